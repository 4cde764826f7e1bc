/*
 * Holds one guide, COLD_PROCESS, as three resource ids exposed as public fields: a title string,
 * an image array and a text array.
 */
package com.melrerio.saponify.d.g;

import com.melrerio.saponify.R;

public enum HowToGuide {

    COLD_PROCESS(R.string.cold_process_mc, R.array.how_to_images, R.array.how_to_text);

    public int titleRes, imagesRes, textRes;
    
    HowToGuide(int titleRes, int imagesRes, int textRes) {
        this.titleRes = titleRes;
        this.imagesRes = imagesRes;
        this.textRes = textRes;
    }
}
