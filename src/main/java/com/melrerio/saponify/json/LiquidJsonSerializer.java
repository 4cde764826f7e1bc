/*
 * Turns a recipe's liquid entry into a JsonObject holding a type code and two values, all written
 * as strings. A null entry or null category gives null, and a category not listed in the switch
 * gives an empty object.
 */
package com.melrerio.saponify.json;

import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import com.melrerio.saponify.model.RecipeEntry;

import java.lang.reflect.Type;

public final class LiquidJsonSerializer {

    /**
     * Not a Gson JsonSerializer; it is called directly, and neither the type nor the context
     * argument is read.
     */
    public final JsonObject serialize(RecipeEntry src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return null;
        }

        JsonObject jsonObject = new JsonObject();

        String type;
        if (src.category == null) {
            return null;
        } else {
            switch (src.category) {
                case LIQUID_PERCENT:
                    type = "1";
                    break;
                case LYE_PERCENT:
                    type = "2";
                    break;
                // This is the only case that writes maxValue; for example minValue 1.0 and
                // maxValue 2.5 give "3", "1.0" and "2.5".
                case LIQUID_LYE_RATIO:
                    type = "3";
                    jsonObject.addProperty("liquid_type", type);
                    jsonObject.addProperty("liquid_first_value", String.valueOf(src.minValue));
                    jsonObject.addProperty("liquid_second_value", String.valueOf(src.maxValue));
                    return jsonObject;

                // An empty object, not null, so a caller that only checks for null still accepts
                // it.
                default:
                    return jsonObject;
            }
        }
        // Reached only for the two percent cases, which always send "0.0" as the second value;
        // LIQUID_PERCENT with minValue 38.0 gives "1", "38.0", "0.0".
        jsonObject.addProperty("liquid_type", type);
        jsonObject.addProperty("liquid_first_value", String.valueOf(src.minValue));
        jsonObject.addProperty("liquid_second_value", String.valueOf(0D));

        return jsonObject;
    }
}
