package com.melrerio.saponify.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.melrerio.saponify.model.Oil;

import java.lang.reflect.Type;

/**
 * Writes the full oil record. Renaming a key changes the output format.
 */
public final class OilJsonSerializer implements JsonSerializer<Oil> {

    @Override
    public JsonElement serialize(Oil oil, Type typeOfSrc, JsonSerializationContext context) {
        // Null in, null out.
        if (oil == null) {
            return null;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", oil.oilId);
        jsonObject.addProperty("title", oil.title);
        // SAP values are written unchanged. The properties below all go through the same call.
        jsonObject.addProperty("sap_naoh", oil.sapNaoh);
        jsonObject.addProperty("sap_koh", oil.sapKoh);
        jsonObject.addProperty("ins", d.g.a_2.a(oil.ins));
        jsonObject.addProperty("bubbly", d.g.a_2.a(oil.bubbly));
        jsonObject.addProperty("cleansing", d.g.a_2.a(oil.cleansing));
        jsonObject.addProperty("condition", d.g.a_2.a(oil.condition));
        jsonObject.addProperty("creamy", d.g.a_2.a(oil.creamy));
        jsonObject.addProperty("hardness", d.g.a_2.a(oil.hardness));
        jsonObject.addProperty("iodine", d.g.a_2.a(oil.iodine));
        jsonObject.addProperty("lauric", d.g.a_2.a(oil.lauric));
        jsonObject.addProperty("linoleic", d.g.a_2.a(oil.linoleic));
        jsonObject.addProperty("linolenic", d.g.a_2.a(oil.linolenic));
        jsonObject.addProperty("myristic", d.g.a_2.a(oil.myristic));
        jsonObject.addProperty("oleic", d.g.a_2.a(oil.oleic));
        jsonObject.addProperty("palmitic", d.g.a_2.a(oil.palmitic));
        jsonObject.addProperty("ricinoleic", d.g.a_2.a(oil.ricinoleic));
        jsonObject.addProperty("stearic", d.g.a_2.a(oil.stearic));
        jsonObject.addProperty("recommended_percentage", oil.description);
        jsonObject.addProperty("description", oil.description);
        return jsonObject;
    }
}
