/*
 * Writes an Oil as one flat JsonObject: its id and title, both saponification values as they are,
 * and each quality and fatty-acid figure rounded to a whole number. A null oil gives null.
 */
package com.melrerio.saponify.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.melrerio.saponify.model.Oil;

import java.lang.reflect.Type;

import kotlin.math.MathKt;

public final class OilJsonSerializer implements JsonSerializer<Oil> {

    @Override
    public JsonElement serialize(Oil oil, Type typeOfSrc, JsonSerializationContext context) {
        if (oil == null) {
            return null;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", oil.oilId);
        jsonObject.addProperty("title", oil.title);
        // The saponification values go out unrounded and keep their fractional part, unlike the
        // figures below.
        jsonObject.addProperty("sap_naoh", oil.sapNaoh);
        jsonObject.addProperty("sap_koh", oil.sapKoh);
        // Kotlin's roundToInt rounds to the nearest integer with ties going up, so 12.5 becomes 13
        // and 12.4 becomes 12. It throws on NaN and clamps values outside the Int range.
        jsonObject.addProperty("ins", MathKt.roundToInt(oil.ins));
        jsonObject.addProperty("bubbly", MathKt.roundToInt(oil.bubbly));
        jsonObject.addProperty("cleansing", MathKt.roundToInt(oil.cleansing));
        jsonObject.addProperty("condition", MathKt.roundToInt(oil.condition));
        jsonObject.addProperty("creamy", MathKt.roundToInt(oil.creamy));
        jsonObject.addProperty("hardness", MathKt.roundToInt(oil.hardness));
        jsonObject.addProperty("iodine", MathKt.roundToInt(oil.iodine));
        jsonObject.addProperty("lauric", MathKt.roundToInt(oil.lauric));
        jsonObject.addProperty("linoleic", MathKt.roundToInt(oil.linoleic));
        jsonObject.addProperty("linolenic", MathKt.roundToInt(oil.linolenic));
        jsonObject.addProperty("myristic", MathKt.roundToInt(oil.myristic));
        jsonObject.addProperty("oleic", MathKt.roundToInt(oil.oleic));
        jsonObject.addProperty("palmitic", MathKt.roundToInt(oil.palmitic));
        jsonObject.addProperty("ricinoleic", MathKt.roundToInt(oil.ricinoleic));
        jsonObject.addProperty("stearic", MathKt.roundToInt(oil.stearic));
        jsonObject.addProperty("recommended_percentage", oil.description);
        jsonObject.addProperty("description", oil.description);
        return jsonObject;
    }
}
