/*
 * Builds a recipe JsonObject from the recipe's header fields, a liquid object produced by
 * LiquidJsonSerializer and an array of oil references. The result is null when the recipe is null,
 * its liquid serializes to null, or it has no oils, so a partial recipe is never produced.
 */
package com.melrerio.saponify.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.model.Recipe;

import java.lang.reflect.Type;

public final class RecipeJsonSerializer implements JsonSerializer<Recipe> {

    /**
     * Passes null type and context, which LiquidJsonSerializer never reads; it returns null for a
     * null liquid or a null category.
     */
    private final JsonObject toLiquidJson(Recipe recipe) {
        return new LiquidJsonSerializer().serialize(recipe.liquid, null, null);
    }

    /**
     * Each entry holds only the oil id and its weight in grams, not the full oil data. An empty
     * list returns null instead of an empty array, which makes serialize drop the whole recipe.
     * recipe.oils must be non-null.
     */
    private final JsonArray toOilsJson(Recipe recipe) {

        if (recipe.oils.isEmpty()) {
            return null;
        }

        JsonArray oils = new JsonArray();
        for (Oil oil : recipe.oils) {
            JsonObject oilObj = new JsonObject();
            oilObj.addProperty("id", oil.oilId);
            oilObj.addProperty("weight", oil.weightGrams);
            oils.add(oilObj);
        }

        return oils;
    }

    @Override
    public JsonElement serialize(Recipe src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return null;
        }

        JsonObject liquid = toLiquidJson(src);
        // Stays null unless both the liquid and the oils checks pass.
        JsonObject jsonRecipe = null;
        if (liquid != null) {
            JsonArray oils = toOilsJson(src);
            if (oils != null) {
                jsonRecipe = new JsonObject();
                jsonRecipe.addProperty("id", src.id);
                jsonRecipe.addProperty("title", src.title);
                jsonRecipe.addProperty("notes", src.notes);
                // lyeType must be non-null; name() writes the enum constant's name.
                jsonRecipe.addProperty("lye_type", src.lyeType.name());
                jsonRecipe.addProperty("super_fat_percents", src.superFatPercent);
                jsonRecipe.add("liquid", liquid);
                jsonRecipe.add("oils", oils);
            }
        }

        return jsonRecipe;
    }
}
