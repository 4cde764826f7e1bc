package com.melrerio.saponify.d.g;

/**
 *
 * Defines the mode in which opened the screen where user create or modify the data.
 */
public enum FormMode {
    /**
     * Same constants as ScreenMode, but a separate type; values don't convert.
     */
    CREATE,
    EDIT
}
