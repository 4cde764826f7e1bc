/*
 * Describes each field of a record: its title and description strings, whether it is shown,
 * whether it must be filled in, and whether it holds text or a number. getVisibleFields and
 * countVisible scan all constants, so they return the same result whichever constant they are
 * called on.
 */
package com.melrerio.saponify.d.g;

import com.melrerio.saponify.R;

public enum RecipeField {
    DESCRIPTION(R.string.recommended_usage, true, R.string.desc_recommended_usage, false, FieldType.STRING),
    SAP_NAOH(R.string.sap_naoh, true, R.string.desc_sap_naoh, true, FieldType.DOUBLE),
    SAP_KOH(R.string.sap_koh, true, R.string.desc_sap_koh, true, FieldType.DOUBLE),
    HARDNESS(R.string.hardness, true, R.string.desc_hardness, false, FieldType.DOUBLE),
    CLEANSING(R.string.cleansing, true, R.string.desc_cleansing, false, FieldType.DOUBLE),
    CONDITION(R.string.condition, true, R.string.desc_condition, false, FieldType.DOUBLE),
    BUBBLY(R.string.bubbly, true, R.string.desc_bubbly, false, FieldType.DOUBLE),
    CREAMY(R.string.creamy, true, R.string.desc_creamy, false, FieldType.DOUBLE),
    IODINE(R.string.iodine, true, R.string.desc_iodine, false, FieldType.DOUBLE),
    INS(R.string.ins, true, R.string.desc_ins, false, FieldType.DOUBLE),
    LAURIC(R.string.lauric, true, R.string.desc_lauric, false, FieldType.DOUBLE),
    MYRISTIC(R.string.myristic, true, R.string.desc_myristic, false, FieldType.DOUBLE),
    PALMITIC(R.string.palmitic, true, R.string.desc_palmitic, false, FieldType.DOUBLE),
    STEARIC(R.string.stearic, true, R.string.desc_stearic, false, FieldType.DOUBLE),
    RICINOLEIC(R.string.ricinoleic, true, R.string.desc_ricinoleic, false, FieldType.DOUBLE),
    OLEIC(R.string.oleic, true, R.string.desc_oleic, false, FieldType.DOUBLE),
    LINOLEIC(R.string.linoleic, true, R.string.desc_linoleic, false, FieldType.DOUBLE),
    LINOLENIC(R.string.linolenic, true, R.string.desc_linolenic, false, FieldType.DOUBLE);

    private int titleRes;
    private boolean visible;
    private int descRes;
    /**
     * Only SAP_NAOH and SAP_KOH are constructed with required set to true.
     */
    private boolean required;
    /**
     * DESCRIPTION is the only STRING field; every other constant is DOUBLE.
     */
    private FieldType type;

    RecipeField(int titleRes, boolean visible, int descRes, boolean required, FieldType type) {
        this.titleRes = titleRes;
        this.visible = visible;
        this.descRes = descRes;
        this.required = required;
        this.type = type;
    }

    /**
     * Sizes the array with countVisible first, then fills it in declaration order. The two scans
     * must use the same test, or the array would be left with null gaps or overflow. With every
     * constant visible, the result holds all 18 constants, DESCRIPTION first.
     */
    public RecipeField[] getVisibleFields() {
        RecipeField[] fields = new RecipeField[countVisible()];
        int currPosition = 0;
        for (int i = 0; i < values().length; i++) {
            if (values()[i].isVisible()) {
                fields[currPosition] = values()[i];
                currPosition++;
            }
        }

        return fields;
    }

    /**
     * Counts over values() regardless of which constant it is called on, and returns 18 because
     * every constant is built with visible set to true.
     */
    public int countVisible() {
        int count = 0;
        for (RecipeField field : values()) {
            if (field.isVisible()) {
                count++;
            }
        }
        return count;
    }

    public int getDescRes() {
        return descRes;
    }

    public FieldType getType() {
        return type;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isRequired() {
        return required;
    }
}
