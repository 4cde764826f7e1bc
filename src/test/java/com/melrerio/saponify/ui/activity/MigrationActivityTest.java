/*
 * Robolectric tests of MigrationActivity's install, login and sync buttons, with the calculator
 * app simulated by registering its launcher activity and intent filters in the shadow package
 * manager. Buttons are pressed through click, which returns the intent the activity recorded
 * rather than starting anything. Tests change the package state partway through and then pause and
 * resume the controller, because the screen reads whether the app is installed when it resumes.
 * The sync test seeds custom oils and recipes through DBManager and parses the JSON strings
 * carried in the sync intent's extras.
 */
package com.melrerio.saponify.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrerio.saponify.R;
import com.melrerio.saponify.d.g.CalculationMode;
import com.melrerio.saponify.d.g.LyeType;
import com.melrerio.saponify.db.DBManager;
import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.model.RecipeEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * MigrationActivity as the drawer starts it; the calculator app is a package manager entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationActivityTest {

    /**
     * Package name of the calculator app; the store address and the login and sync actions are all
     * built from it.
     */
    private static final String CALCULATOR = "app.saponify.calculator";
    private static final Uri STORE = Uri.parse("market://details?id=" + CALCULATOR);

    /**
     * JUnit makes a new instance for each test, so each test drives its own activity; a test must
     * call setup on it before click uses controller.get().
     */
    private final ActivityController<MigrationActivity> controller = Robolectric.buildActivity(MigrationActivity.class);

    /**
     * Registers a MainActivity under the calculator package with a launcher filter, so the package
     * counts as installed. It also adds default-category filters for the login and sync actions,
     * so implicit intents with those actions resolve to it. The screen only notices after a pause
     * and resume.
     */
    private static void installCalculator() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(CALCULATOR, CALCULATOR + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        for (String action : new String[]{CALCULATOR + ".login", CALCULATOR + ".sync"}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    /**
     * Returns null when the click started nothing, since getNextStartedActivity then has no record
     * to hand back.
     */
    private Intent click(int id) {
        Activity activity = controller.get();
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void installOpensStoreAndReadsInstalledOnResume() {
        controller.setup();
        MaterialButton install = controller.get().findViewById(R.id.fragmentMigrationInstallButton);
        assertEquals(controller.get().getString(R.string.install_app), install.getText().toString());
        assertNull(install.getIcon());
        // Robolectric records a start that nothing resolves, so the web page fallback is not seen.
        Intent store = click(R.id.fragmentMigrationInstallButton);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getData());

        installCalculator();
        // The pause and resume make the screen re-read the package state, so the install button
        // switches to the installed text and gains an icon.
        controller.pause().resume();
        assertEquals(controller.get().getString(R.string.app_installed), install.getText().toString());
        assertNotNull(install.getIcon());
    }

    @Test
    public void loginOpensStoreWithoutCalculatorAndMarksButtonOnOkResult() {
        controller.setup();
        // Without the calculator, login falls back to the same store intent as the install button.
        assertEquals(STORE, click(R.id.fragmentMigrationLoginButton).getData());

        installCalculator();
        controller.pause().resume();
        MaterialButton login = controller.get().findViewById(R.id.fragmentMigrationLoginButton);
        assertNull(login.getIcon());
        // With the calculator installed, login starts an implicit intent carrying the package's
        // login action.
        Intent started = click(R.id.fragmentMigrationLoginButton);
        assertEquals(CALCULATOR + ".login", started.getAction());
        // Only request 100 marks the button; the result reaches the fragment under that code.
        shadowOf(controller.get()).receiveResult(started, Activity.RESULT_OK, new Intent());
        assertNotNull(login.getIcon());
    }

    /**
     * Stores an oil with only a title and INS value; the later checks rely on insertOil setting
     * oilId, since the recipe copies and the JSON are compared against it.
     */
    private static Oil customOil(String title, double ins) {
        Oil oil = new Oil();
        oil.title = title;
        oil.ins = ins;
        DBManager.getInstance().insertOil(oil);
        return oil;
    }

    /** A 1000 g recipe of copies of both oils, the first at firstPercent. */
    private static Recipe recipe(Oil[] oils, double firstPercent) {
        Recipe recipe = new Recipe();
        recipe.title = "Soap " + firstPercent;
        recipe.lyeType = LyeType.NAOH;
        recipe.liquid = new RecipeEntry(CalculationMode.LIQUID_PERCENT);
        recipe.totalWeight = 1000;
        for (Oil oil : oils) {
            Oil inRecipe = new Oil();
            inRecipe.oilId = oil.oilId;
            // Each copy carries only the stored oil's id and its share. For example, a
            // firstPercent of 70 gives the first copy 70 and the second 30, both against a total
            // of 1000.
            inRecipe.setPercentAndTotal(oil == oils[0] ? firstPercent : 100 - firstPercent, 1000);
            recipe.oils.add(inRecipe);
        }
        DBManager.getInstance().insertRecipe(recipe);
        return recipe;
    }

    @Test
    public void syncSendsCustomOilsAndRecipesAsJson() throws InterruptedException {
        Oil[] oils = {customOil("My olive", 104.6), customOil("My shea", 116.2)};
        Recipe[] recipes = {recipe(oils, 70), recipe(oils, 40)};
        installCalculator();
        controller.setup();

        // The lists load in the background; a click before both arrive leaves out an extra.
        Intent sync = null;
        // Tries up to 1000 times, 10 ms apart (about ten seconds at most). Each round idles the
        // looper and clicks again until the recorded intent has both extras. If that never
        // happens, sync keeps the last incomplete intent and the assertions below fail.
        for (int i = 0; i < 1000 && (sync == null || !sync.hasExtra("RECIPES_EXTRA") || !sync.hasExtra("OILS_EXTRA")); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            sync = click(R.id.fragmentMigrationSyncButton);
        }
        assertEquals(CALCULATOR + ".sync", sync.getAction());
        JsonArray oilsJson = JsonParser.parseString(sync.getStringExtra("OILS_EXTRA")).getAsJsonArray();
        JsonArray recipesJson = JsonParser.parseString(sync.getStringExtra("RECIPES_EXTRA")).getAsJsonArray();
        assertEquals(2, oilsJson.size());
        assertEquals(2, recipesJson.size());
        for (int i = 0; i < 2; i++) {
            JsonObject oil = oilsJson.get(i).getAsJsonObject();
            assertEquals(oils[i].oilId, oil.get("id").getAsLong());
            // INS goes out as a rounded whole-number string: 104.6 becomes "105" and 116.2 becomes
            // "116".
            assertEquals(i == 0 ? "105" : "116", oil.get("ins").getAsString());

            JsonObject recipe = recipesJson.get(i).getAsJsonObject();
            // Oils and recipes are expected in insertion order, so index i matches the arrays
            // built at the top of the test.
            assertEquals(recipes[i].id, recipe.get("id").getAsLong());
            JsonArray recipeOils = recipe.getAsJsonArray("oils");
            assertEquals(2, recipeOils.size());
            for (int j = 0; j < 2; j++) {
                JsonObject recipeOil = recipeOils.get(j).getAsJsonObject();
                assertEquals(oils[j].oilId, recipeOil.get("id").getAsLong());
                // The weight sent for each recipe oil must equal the weightGrams that
                // setPercentAndTotal gave the in-recipe copy, within 1e-9.
                assertEquals(recipes[i].oils.get(j).weightGrams, recipeOil.get("weight").getAsDouble(), 1e-9);
            }
        }
    }
}
