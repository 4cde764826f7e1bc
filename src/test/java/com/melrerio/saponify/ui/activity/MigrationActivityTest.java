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
 * MigrationActivity as the drawer starts it. The calculator app is simulated through the package
 * manager: a launcher activity of app.saponify.calculator that also answers login and sync.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationActivityTest {

    private static final String CALCULATOR = "app.saponify.calculator";
    private static final Uri STORE = Uri.parse("market://details?id=" + CALCULATOR);

    private final ActivityController<MigrationActivity> controller = Robolectric.buildActivity(
            MigrationActivity.class, new Intent(RuntimeEnvironment.getApplication(), MigrationActivity.class));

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
        Intent store = click(R.id.fragmentMigrationInstallButton);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getData());

        installCalculator();
        controller.pause().resume();
        assertEquals(controller.get().getString(R.string.app_installed), install.getText().toString());
        assertNotNull(install.getIcon());
    }

    @Test
    public void loginOpensStoreWithoutCalculatorAndMarksButtonOnOkResult() {
        controller.setup();
        assertEquals(STORE, click(R.id.fragmentMigrationLoginButton).getData());

        installCalculator();
        controller.pause().resume();
        MaterialButton login = controller.get().findViewById(R.id.fragmentMigrationLoginButton);
        assertNull(login.getIcon());
        Intent started = click(R.id.fragmentMigrationLoginButton);
        assertEquals(CALCULATOR + ".login", started.getAction());
        shadowOf(controller.get()).receiveResult(started, Activity.RESULT_OK, new Intent());
        assertNotNull(login.getIcon());
    }

    private static Oil customOil(String title, double ins) {
        Oil oil = new Oil();
        oil.title = title;
        oil.sapNaoh = 0.135;
        oil.ins = ins;
        DBManager.getInstance().insertOil(oil);
        return oil;
    }

    /**
     * Each recipe holds its own copies of the oils, at firstPercent and the rest of 1000 g.
     */
    private static Recipe recipe(String title, Oil first, Oil second, double firstPercent) {
        Recipe recipe = new Recipe();
        recipe.title = title;
        recipe.lyeType = LyeType.NAOH;
        recipe.liquid = new RecipeEntry(CalculationMode.LIQUID_PERCENT);
        recipe.totalWeight = 1000;
        for (Oil oil : new Oil[]{first, second}) {
            Oil inRecipe = new Oil();
            inRecipe.oilId = oil.oilId;
            inRecipe.setPercentAndTotal(oil == first ? firstPercent : 100 - firstPercent, 1000);
            recipe.oils.add(inRecipe);
        }
        DBManager.getInstance().insertRecipe(recipe);
        return recipe;
    }

    @Test
    public void syncSendsCustomOilsAndRecipesAsJson() throws InterruptedException {
        Oil olive = customOil("My olive", 104.6);
        Oil shea = customOil("My shea", 116.2);
        Recipe castile = recipe("Castile", olive, shea, 70);
        Recipe bar = recipe("Bar", olive, shea, 40);
        installCalculator();
        controller.setup();

        Intent sync = null;
        for (int i = 0; i < 200 && (sync == null || !sync.hasExtra("RECIPES_EXTRA") || !sync.hasExtra("OILS_EXTRA")); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            sync = click(R.id.fragmentMigrationSyncButton);
        }
        assertEquals(CALCULATOR + ".sync", sync.getAction());

        JsonArray oils = JsonParser.parseString(sync.getStringExtra("OILS_EXTRA")).getAsJsonArray();
        assertEquals(2, oils.size());
        for (int i = 0; i < 2; i++) {
            Oil oil = i == 0 ? olive : shea;
            JsonObject json = oils.get(i).getAsJsonObject();
            assertEquals(oil.oilId, json.get("id").getAsLong());
            assertEquals(oil.title, json.get("title").getAsString());
            assertEquals(0.135, json.get("sap_naoh").getAsDouble(), 0);
            assertEquals(i == 0 ? "105" : "116", json.get("ins").getAsString());
        }

        JsonArray recipes = JsonParser.parseString(sync.getStringExtra("RECIPES_EXTRA")).getAsJsonArray();
        assertEquals(2, recipes.size());
        for (Recipe recipe : new Recipe[]{castile, bar}) {
            JsonObject json = null;
            for (int i = 0; i < 2; i++) {
                if (recipes.get(i).getAsJsonObject().get("id").getAsLong() == recipe.id) {
                    json = recipes.get(i).getAsJsonObject();
                }
            }
            assertEquals(recipe.title, json.get("title").getAsString());
            JsonArray recipeOils = json.getAsJsonArray("oils");
            assertEquals(2, recipeOils.size());
            for (int i = 0; i < 2; i++) {
                Oil oil = recipe.oils.get(i);
                JsonObject recipeOil = recipeOils.get(i).getAsJsonObject();
                assertEquals(oil.oilId, recipeOil.get("id").getAsLong());
                assertEquals(oil.weightGrams, recipeOil.get("weight").getAsDouble(), 1e-9);
            }
        }
    }
}
