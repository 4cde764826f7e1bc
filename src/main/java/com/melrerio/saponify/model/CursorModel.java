package com.melrerio.saponify.model;

import android.database.Cursor;

/**
 * A model that can be read from the current row of a cursor.
 */
public abstract class CursorModel {

    public CursorModel() {
    }

    /**
     * Runs before the subclass's field initializers, so a subclass must not give initial values
     * to the fields fillFromCursor sets.
     */
    public CursorModel(Cursor cursor) {
        fillFromCursor(cursor);
    }

    /**
     * Reads the cursor's current row. The cursor must already sit on that row.
     */
    protected abstract void fillFromCursor(Cursor cursor);
}
