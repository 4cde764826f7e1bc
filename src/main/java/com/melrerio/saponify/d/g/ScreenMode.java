package com.melrerio.saponify.d.g;

/**
 *
 * Defines the mode in which opened the screen where user create or modify the data.
 */
public enum ScreenMode {
    /**
     * Mirrors FormMode's constants; the two types aren't interchangeable.
     */
    CREATE,
    EDIT
}
