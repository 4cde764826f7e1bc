package com.melrerio.saponify.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melrerio.saponify.db.contract.DbColumns;
import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.model.Recipe;

/**
 * Every write to the database goes through here, and each one notifies the content URI it changes
 * so that open cursors reload. SoapContentProvider reads through the same helper.
 */
public class DBManager {

    private static DBManager INSTANCE;

    /**
     * The recipe columns, then the oil's id and percent and the oil's own columns, one row per
     * recipe and oil. Recipes without oils have no rows.
     */
    private static final String RECIPES_SELECT;

    static {
        StringBuilder select = new StringBuilder(
                "SELECT recipes.*, recipe_oils.oil_id, recipe_oils.oil_in_recipe_percents");
        // projection[0] is the oil's _id, which would hide the recipe's.
        for (int i = 1; i < DbColumns.projection.length; i++) {
            select.append(", oils.").append(DbColumns.projection[i]);
        }
        select.append(" FROM recipes"
                + " JOIN recipe_oils ON recipe_oils.recipe_id = recipes._id"
                + " JOIN oils ON oils._id = recipe_oils.oil_id");
        RECIPES_SELECT = select.toString();
    }

    private final Context context;
    private final SoapDatabaseHelper helper;

    private DBManager(Context context) {
        this.context = context;
        helper = new SoapDatabaseHelper(context);
    }

    /**
     * Called by the Application. A later call replaces the instance, so it always follows the
     * current application context.
     */
    public static synchronized void init(Context context) {
        INSTANCE = new DBManager(context.getApplicationContext());
    }

    /**
     * Throws until init() has run.
     */
    public static synchronized DBManager getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException(DBManager.class.getSimpleName() +
                    " is not initialized, call init(..) method first.");
        }
        return INSTANCE;
    }

    Cursor queryOils(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query("oils", projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    /**
     * sortOrder is a whole " ORDER BY ..." clause, as Recipe.orderClause gives it. The recipe id
     * and the link id are appended to it, so a recipe's rows stay consecutive and its oils keep
     * the order they were saved in.
     */
    Cursor queryRecipes(String selection, String[] selectionArgs, String sortOrder) {
        String sql = RECIPES_SELECT
                + (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection)
                + (TextUtils.isEmpty(sortOrder) ? " ORDER BY " : sortOrder + ", ")
                + "recipes._id, recipe_oils._id";
        return helper.getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Writes the recipe and one row per oil, sets recipe.id and returns it.
     */
    public long insertRecipe(Recipe recipe) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            recipe.id = db.insertOrThrow("recipes", null, recipe.toContentValues());
            insertRecipeOils(db, recipe.id, recipe);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyRecipes();
        return recipe.id;
    }

    /**
     * Overwrites the recipe's row with id and replaces its oil rows with recipe's oils.
     */
    public void updateRecipe(long id, Recipe recipe) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = {String.valueOf(id)};
        db.beginTransaction();
        try {
            db.update("recipes", recipe.toContentValues(), "_id = ?", args);
            db.delete("recipe_oils", "recipe_id = ?", args);
            insertRecipeOils(db, id, recipe);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyRecipes();
    }

    private void insertRecipeOils(SQLiteDatabase db, long recipeId, Recipe recipe) {
        for (int i = 0; i < recipe.oils.size(); i++) {
            db.insertOrThrow("recipe_oils", null, recipe.buildOilValues(i, recipeId));
        }
    }

    /**
     * Removes the recipe and its oil rows.
     */
    public void deleteRecipe(long id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = {String.valueOf(id)};
        db.beginTransaction();
        try {
            db.delete("recipe_oils", "recipe_id = ?", args);
            db.delete("recipes", "_id = ?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyRecipes();
    }

    /**
     * Counts one more use of the recipe: its stored rating, which the first sort option orders by,
     * goes up by one, and so does the object's, so a later updateRecipe keeps it.
     */
    public void bumpRecipeUse(Recipe recipe) {
        helper.getWritableDatabase().execSQL("UPDATE recipes SET rating = rating + 1 WHERE _id = ?",
                new Object[]{recipe.id});
        recipe.rating++;
        notifyRecipes();
    }

    /**
     * Stores the oil as a custom one, sets oil.oilId and returns it.
     */
    public long insertOil(Oil oil) {
        ContentValues values = oil.toContentValues();
        values.put("custom", 1);
        oil.oilId = helper.getWritableDatabase().insertOrThrow("oils", null, values);
        context.getContentResolver().notifyChange(DbContract.oilsUri, null);
        return oil.oilId;
    }

    private void notifyRecipes() {
        context.getContentResolver().notifyChange(DbContract.recipesUri, null);
    }
}
