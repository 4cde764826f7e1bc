package com.melrerio.saponify.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrerio.saponify.R;
import com.melrerio.saponify.d.g.RecipeField;
import com.melrerio.saponify.model.Oil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Three tables: oils (built-in and custom), recipes, and recipe_oils, which links a recipe to each
 * of its oils with the oil's percent. The built-in oils come from res/raw/oils.csv when the
 * database is created.
 */
public class SoapDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "saponify.db";
    private static final int DATABASE_VERSION = 1;

    private final Context context;

    public SoapDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The upper-cased copy of the oil title, for case-insensitive LIKE searches. Compare it with
     * upper-cased text.
     */
    public static String getTitleColumn() {
        return "title_capital";
    }

    /**
     * Oils sort by title, ignoring case.
     */
    public static String getOrderClause() {
        return "title_capital ASC";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE oils ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title TEXT NOT NULL, "
                + "title_capital TEXT NOT NULL, "
                + "custom INTEGER NOT NULL DEFAULT 0, "
                + "description TEXT, "
                + "sap_naoh REAL, sap_koh REAL, "
                + "ins REAL, bubbly REAL, cleansing REAL, condition REAL, creamy REAL, hardness REAL, iodine REAL, "
                + "lauric REAL, linoleic REAL, linolenic REAL, myristic REAL, oleic REAL, palmitic REAL, "
                + "ricinoleic REAL, stearic REAL)");
        db.execSQL("CREATE TABLE recipes ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "recipe_title TEXT NOT NULL, "
                + "recipe_title_capital TEXT NOT NULL, "
                + "notes TEXT, "
                + "timestamp INTEGER, "
                + "lye_type INTEGER, "
                + "sap REAL, "
                + "total_weight REAL, "
                + "liquid_type INTEGER, "
                + "liquid_first_value REAL, "
                + "liquid_second_value REAL, "
                + "super_fat_percents REAL, "
                + "rating INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE recipe_oils ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "recipe_id INTEGER NOT NULL REFERENCES recipes(_id), "
                + "oil_id INTEGER NOT NULL REFERENCES oils(_id), "
                + "oil_in_recipe_percents REAL)");
        db.execSQL("CREATE INDEX recipe_oils_recipe ON recipe_oils(recipe_id)");
        insertBuiltInOils(db);
    }

    /**
     * The first line of oils.csv names the columns: title, then RecipeField names, DESCRIPTION
     * last so that a description may hold commas. Each further line is one oil.
     */
    private void insertBuiltInOils(SQLiteDatabase db) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.oils), StandardCharsets.UTF_8))) {
            String[] columns = reader.readLine().split(",");
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(",", columns.length);
                Oil oil = new Oil();
                oil.title = fields[0];
                for (int i = 1; i < columns.length; i++) {
                    oil.setPropertyValue(RecipeField.valueOf(columns[i]), fields[i]);
                }
                ContentValues values = oil.toContentValues();
                values.put("custom", 0);
                db.insert("oils", null, values);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Can't read the built-in oils", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}
