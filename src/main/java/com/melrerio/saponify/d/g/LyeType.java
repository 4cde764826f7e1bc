package com.melrerio.saponify.d.g;

import com.melrerio.saponify.R;

/**
 * The type of lye.
 * 0 - NaOH (sodium hydroxide)
 * 1 - KOH (potassium hydroxide)
 */
public enum LyeType {
    /**
     * Indexes are explicit and match the header; reordering constants doesn't change getIndex().
     */
    NAOH(R.string.lye_naoh, 0),
    KOH(R.string.lye_koh, 1);

    private int nameRes;
    private int index;

    LyeType(int nameRes, int index) {
        this.nameRes = nameRes;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getNameRes() {
        return nameRes;
    }
}
