/*
 * Lists the units amounts can be shown in, each with an index and long and short name string
 * resources. fromIndex maps a stored index back to its unit.
 */
package com.melrerio.saponify.d.g;

import com.melrerio.saponify.R;

public enum MeasureUnit {

    GRAMS(0, R.string.grams_capital_start, R.string.grams_short),
    PERCENTS(1, R.string.percents, R.string.percents),
    POUNDS(2, R.string.pounds_capital_start, R.string.pounds_short),
    OUNCES(3, R.string.ounces_capital_start, R.string.ounces_short);

    private int index;
    private int shortRes;
    private int capitalRes;

    MeasureUnit(int index, int unitNameCapital, int unitNameShort) {
        this.index = index;
        this.shortRes = unitNameShort;
        this.capitalRes = unitNameCapital;
    }

    /**
     * Only mass units come back. Index 1 (PERCENTS) and any other unlisted value throw
     * IllegalArgumentException, so fromIndex(PERCENTS.getIndex()) fails.
     */
    public static MeasureUnit fromIndex(int index) {
        switch (index) {
            case 0:
                return GRAMS;
            case 2:
                return POUNDS;
            case 3:
                return OUNCES;
            default:
                throw new IllegalArgumentException("No values for: " + index);
        }
    }

    public int getIndex() {
        return index;
    }

    public int getCapitalRes() {
        return capitalRes;
    }

    public int getShortRes() {
        return shortRes;
    }
}
