/*
 * Gives seven soap properties a fixed integer range. getRangeText renders the range as min, then "
 * - ", then max, so HARDNESS yields "29 - 54".
 */
package com.melrerio.saponify.d.g;

import com.melrerio.saponify.R;

public enum PropertyRange {
    INS(R.string.ins, 136, 165),
    HARDNESS(R.string.hardness, 29, 54),
    CLEANSING(R.string.cleansing, 12, 22),
    CONDITION(R.string.condition, 44, 69),
    BUBBLY(R.string.bubbly, 14, 46),
    CREAMY(R.string.creamy, 16, 48),
    IODINE(R.string.iodine, 41, 70);

    private int min, max;

    PropertyRange(int titleRes, int min, int max) {
        this.min = min;
        this.max = max;
    }

    public String getRangeText() {
        return min + " - " + max;
    }
}
