/*
 * Checks the content provider from end to end: recipes and oils are written through DBManager,
 * then read back with ContentResolver queries on DbContract's oil and recipe URIs. The selections,
 * sorts and row readers are the ones the screens use: Oil's cursor constructor and
 * RecipeCursorLoader.readRecipes. searchOils and readOils read oils, readRecipes reads recipes,
 * and recipe builds a two-oil recipe whose percents come from its weights. The counts the tests
 * assert expect each test to start with no recipes and no user-added oils.
 */
package com.melrerio.saponify.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;

import com.melrerio.saponify.d.g.CalculationMode;
import com.melrerio.saponify.d.g.LyeType;
import com.melrerio.saponify.db.contract.DbColumns;
import com.melrerio.saponify.loader.RecipeCursorLoader;
import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.model.RecipeEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads go through the ContentResolver with the arguments the screens pass, writes through
 * DBManager, as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class SoapContentProviderTest {

    /**
     * Every read goes through this resolver and not the database helper, so the provider's URI
     * matching, selection and sort are part of what is tested.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** The query OilsListFragment builds for a submitted search. */
    private List<Oil> searchOils(String query) {
        // The text is upper-cased and wrapped in wildcards, so "coco" becomes "%COCO%" and matches
        // any title containing it, wherever it sits.
        return readOils(SoapDatabaseHelper.getTitleColumn() + " LIKE ?",
                new String[]{"%" + query.toUpperCase() + "%"});
    }

    /**
     * A null selection returns every oil. Rows come in getOrderClause order, and each one becomes
     * an Oil through its cursor constructor.
     */
    private List<Oil> readOils(String selection, String[] selectionArgs) {
        List<Oil> oils = new ArrayList<>();
        // try-with-resources closes the cursor even when building an Oil throws.
        try (Cursor cursor = resolver.query(DbContract.oilsUri, DbColumns.projection, selection,
                selectionArgs, SoapDatabaseHelper.getOrderClause())) {
            while (cursor.moveToNext()) oils.add(new Oil(cursor));
        }
        return oils;
    }

    private List<Recipe> readRecipes(String condition, String sort) {
        // A null projection asks for every column, and the condition is raw SQL with no arguments.
        try (Cursor cursor = resolver.query(DbContract.recipesUri, null, condition, null, sort)) {
            // readRecipes turns the provider's rows into Recipe objects with their oils attached,
            // which is what the two-oils-per-recipe assertions check.
            return RecipeCursorLoader.readRecipes(cursor);
        }
    }

    /**
     * Sets the same KOH, ratio 2 to 1, 5% super fat settings each time; only title, rating, oils
     * and weights vary.
     */
    private Recipe recipe(String title, int rating, Oil first, double firstGrams, Oil second, double secondGrams) {
        Recipe recipe = new Recipe();
        recipe.title = title;
        recipe.notes = "Cure six weeks";
        recipe.lyeType = LyeType.KOH;
        recipe.liquid = new RecipeEntry(CalculationMode.LIQUID_LYE_RATIO);
        recipe.liquid.update(CalculationMode.LIQUID_LYE_RATIO, 2, 1);
        recipe.superFatPercent = 5;
        recipe.rating = rating;
        // The Oil objects passed in are changed in place, so reusing an oil for a later recipe
        // overwrites the weight it had in an earlier one.
        first.weightGrams = firstGrams;
        second.weightGrams = secondGrams;
        recipe.oils = new ArrayList<>(Arrays.asList(first, second));
        recipe.recalculate();
        // This has to follow recalculate, which gives totalWeight. For 300 g and 700 g the total
        // is 1000 and the percents are 30 and 70.
        for (Oil oil : recipe.oils) oil.percentInRecipe = oil.getPercentInRecipe(recipe.totalWeight);
        return recipe;
    }

    @Test
    public void savedRecipeComesBackWithItsOilsFollowingTheTotal() {
        Oil coconut = searchOils("coconut").get(0);
        Oil olive = searchOils("olive").get(0);
        Recipe saved = recipe("Bastille", 3, coconut, 300, olive, 700);
        DBManager.getInstance().insertRecipe(saved);
        // Same rating: the sort ties, and each recipe's rows must still stay together.
        DBManager.getInstance().insertRecipe(
                recipe("Palm bar", 3, searchOils("palm oil").get(0), 100, searchOils("castor").get(0), 100));
        DBManager.getInstance().insertRecipe(recipe("Plain", 1, coconut, 50, olive, 50));

        // With orderClause(0), "Plain", the only recipe rated 1, has to come after the two recipes
        // rated 3.
        List<Recipe> all = readRecipes(null, Recipe.orderClause(0));
        assertEquals(3, all.size());
        assertEquals("Plain", all.get(2).title);
        for (Recipe recipe : all) assertEquals(2, recipe.oils.size());

        List<Recipe> found = readRecipes("recipe_title_capital LIKE '%BAST%'", Recipe.orderClause(2));
        assertEquals(1, found.size());
        Recipe read = found.get(0);
        assertEquals(saved.id, read.id);
        assertEquals("Bastille", read.title);
        assertEquals("Cure six weeks", read.notes);
        assertEquals(LyeType.KOH, read.lyeType);
        assertEquals(CalculationMode.LIQUID_LYE_RATIO, read.liquid.category);
        assertEquals(2, read.liquid.minValue, 0);
        assertEquals(1, read.liquid.maxValue, 0);
        assertEquals(5, read.superFatPercent, 0);
        assertEquals(3, read.rating);
        // 300 g coconut plus 700 g olive.
        assertEquals(1000, read.totalWeight, 1e-9);
        assertEquals(Arrays.asList(coconut, olive), read.oils);
        assertEquals("Coconut Oil", read.oils.get(0).title);
        // The SAP value comes from the built-in oil row, not from anything this test wrote.
        assertEquals(0.183, read.oils.get(0).sapNaoh, 1e-9);
        assertEquals(30, read.oils.get(0).percentInRecipe, 1e-9);
        assertEquals(300, read.oils.get(0).weightGrams, 1e-9);
        assertEquals(70, read.oils.get(1).percentInRecipe, 1e-9);
        assertEquals(700, read.oils.get(1).weightGrams, 1e-9);
    }

    @Test
    public void searchFindsOnlyMatchingOilsAndCustomSelectsAddedOnes() {
        List<Oil> found = searchOils("coco");
        assertTrue(found.contains(searchOils("coconut oil").get(0)));
        for (Oil oil : found) assertTrue(oil.title, oil.title.toUpperCase().contains("COCO"));
        int builtIn = readOils(null, null).size();
        // Needs at least 12 built-in oils, and the "coco" search must return fewer rows than the
        // full list.
        assertTrue(builtIn >= 12 && found.size() < builtIn);
        // The bare selection "custom" picks only oils the user added: none before the insert, and
        // just the added one after it.
        assertEquals(0, readOils("custom", null).size());

        Oil added = new Oil();
        added.title = "Babassu Oil";
        added.sapNaoh = 0.175;
        // insertOil returns the new row's id, which the read-back oilId must equal.
        long id = DBManager.getInstance().insertOil(added);

        assertEquals(Arrays.asList(added), readOils("custom", null));
        Oil read = searchOils("babassu").get(0);
        assertEquals(id, read.oilId);
        assertEquals(0.175, read.sapNaoh, 0);
        assertEquals(builtIn + 1, readOils(null, null).size());
    }

    @Test
    public void updateBumpAndDeleteAreSeenAndNotifiedToOpenCursors() {
        Oil coconut = searchOils("coconut").get(0);
        Oil shea = searchOils("shea").get(0);
        Recipe recipe = recipe("Bar", 2, coconut, 200, shea, 200);
        // "Kept" is inserted before the cursor opens, so its insert is not among the counted
        // changes.
        Recipe kept = recipe("Kept", 0, coconut, 10, shea, 10);
        DBManager.getInstance().insertRecipe(kept);

        // Left open on purpose, so the notifications a registered cursor receives can be counted.
        Cursor open = resolver.query(DbContract.recipesUri, null, null, null, Recipe.orderClause(1));
        // A one-element array, because the anonymous observer can only reach effectively final
        // locals.
        int[] changes = {0};
        // With a null handler, onChange runs directly on the notifying thread, so the count can be
        // checked right after each write.
        open.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });

        DBManager.getInstance().insertRecipe(recipe);
        assertEquals(1, changes[0]);

        DBManager.getInstance().bumpRecipeUse(recipe);
        // 'BAR' has no wildcards, so it matches only the title "Bar", in any case. Its rating goes
        // from 2 to 3.
        assertEquals(3, readRecipes("recipe_title_capital LIKE 'BAR'", null).get(0).rating);

        recipe.title = "Shea bar";
        recipe.oils.remove(coconut);
        // Shea alone is now 100% of a 400 g total.
        shea.setPercentAndTotal(100, 400);
        DBManager.getInstance().updateRecipe(recipe.id, recipe);
        Recipe read = readRecipes("recipe_title_capital LIKE 'SHEA BAR'", null).get(0);
        assertEquals(recipe.id, read.id);
        // The update leaves the bumped rating of 3 in place.
        assertEquals(3, read.rating);
        assertEquals(Arrays.asList(shea), read.oils);
        assertEquals(100, read.oils.get(0).percentInRecipe, 0);

        DBManager.getInstance().deleteRecipe(recipe.id);
        List<Recipe> left = readRecipes(null, null);
        assertEquals(1, left.size());
        assertEquals(kept.id, left.get(0).id);
        // One notification each for the insert, bump, update and delete.
        assertEquals(4, changes[0]);
        open.close();
    }
}
