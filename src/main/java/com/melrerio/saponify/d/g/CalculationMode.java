/*
 * Names three calculation modes, each tied to a string resource and a code from 0 to 2 that
 * getCode returns.
 */
package com.melrerio.saponify.d.g;

import com.melrerio.saponify.R;

public enum CalculationMode {

    LIQUID_PERCENT(R.string.liquid_as_oils_percentage, 0),
    LYE_PERCENT(R.string.lye_concentration, 1),
    LIQUID_LYE_RATIO(R.string.liquid_lye_ratio, 2),;

    private int code;

    CalculationMode(int titleRes, int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
