/*
 * Reads recipes and oils from a Cursor into model lists and delivers them to a Handler.Callback.
 * Each load method posts a Runnable to a Handler bound to the calling thread's Looper, so the
 * cursor is read later on that same thread. It then sends a Message whose data Bundle holds the
 * list under "oils_list" or "recipe_list". readRecipes groups consecutive joined rows into
 * recipes, and addOil attaches each row's oil to the most recent recipe.
 */
package com.melrerio.saponify.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;

import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.model.Recipe;

import java.util.ArrayList;

public class RecipeCursorLoader {

    /**
     * Always attaches to the last recipe in the list, so the list must not be empty; readRecipes
     * adds a recipe before its first call. The oil gets its percentage plus that recipe's total
     * weight.
     */
    private static void addOil(final Cursor cursor, ArrayList<Recipe> recipesList) {
        final Oil oil = new Oil(cursor);
        oil.setPercentAndTotal(oil.percentInRecipe, recipesList.get(recipesList.size() - 1).totalWeight);
        recipesList.get(recipesList.size() - 1).oils.add(oil);
    }

    public static void loadOils(final Cursor cursor, Handler.Callback callback) {
        // new Handler(callback) uses the current thread's Looper and throws on a thread that has
        // none.
        final Handler handler = new Handler(callback);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Oil> oils = new ArrayList<>();
                // An empty cursor fails moveToFirst, so an empty list is still sent.
                if (cursor.moveToFirst()) {
                    do {
                        oils.add(new Oil(cursor));
                    } while (cursor.moveToNext());
                }

                // The callback reads the list back with getData().getSerializable("oils_list");
                // ArrayList is Serializable.
                Bundle bundle = new Bundle(1);
                bundle.putSerializable("oils_list", oils);
                Message message = new Message();
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }

    // Consecutive rows with the same id belong to one recipe; every row adds one oil to it.
    public static ArrayList<Recipe> readRecipes(Cursor cursor) {
        int columnRecipeId;
        ArrayList<Recipe> recipeList = new ArrayList<>();

        // If there is no _ID column this is -1, and every row's id is then taken as -1.
        columnRecipeId = cursor.getColumnIndex(BaseColumns._ID);

        long newRecipeId;
        if (cursor.moveToFirst()) {
            Recipe recipe = null;
            do{
                newRecipeId = -1;
                if (columnRecipeId != -1) {
                    newRecipeId = cursor.getLong(columnRecipeId);
                }

                // Rows with ids 5, 5, 7 give recipe 5 with two oils and recipe 7 with one. Rows
                // with the same id must be adjacent, because a repeat after a different id starts
                // a second recipe with that id.
                if (recipe == null || newRecipeId != recipe.id) {
                    recipe = new Recipe(cursor);
                    recipeList.add(recipe);
                }

                // Runs for every row, so every row adds exactly one oil.
                addOil(cursor, recipeList);
            } while (cursor.moveToNext());
        }
        return recipeList;
    }

    /**
     * Same post-then-send flow as loadOils, using readRecipes and the "recipe_list" key.
     */
    public static void loadRecipes(final Cursor cursor, Handler.Callback callback) {
        final Handler handler = new Handler(callback);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Recipe> list = readRecipes(cursor);

                Bundle bundle = new Bundle(1);
                bundle.putSerializable("recipe_list",list);
                Message message = new Message();
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }
}
