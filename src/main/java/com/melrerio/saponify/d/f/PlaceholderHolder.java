/*
 * Calling execute always ends in a NullPointerException, because throw null raises one.
 */
package com.melrerio.saponify.d.f;

public class PlaceholderHolder {

    public void execute() {
        throw null;
    }
}
