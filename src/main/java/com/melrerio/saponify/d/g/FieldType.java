/*
 * Two value kinds, text or double, that RecipeField assigns to each of its fields.
 */
package com.melrerio.saponify.d.g;

public enum FieldType {
    STRING,
    DOUBLE,
}
