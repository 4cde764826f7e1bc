package com.melrerio.saponify.db.contract;

import android.provider.BaseColumns;

/**
 * Columns of the oils table that make up an oil, as Oil(Cursor) reads them.
 */
public class DbColumns {

    /**
     * _id first, as CursorAdapter needs it. The recipes join selects the same columns without _id.
     */
    public static final String[] projection = {
            BaseColumns._ID,
            "title",
            "description",
            "sap_naoh",
            "sap_koh",
            "ins",
            "bubbly",
            "cleansing",
            "condition",
            "creamy",
            "hardness",
            "iodine",
            "lauric",
            "linoleic",
            "linolenic",
            "myristic",
            "oleic",
            "palmitic",
            "ricinoleic",
            "stearic"
    };
}
