/*
 * Robolectric tests of PreviewRecipeActivity on a fixed two-oil recipe from recipe, opened through
 * createIntent in CREATE or EDIT mode. They check the amounts, qualities and fatty acids shown on
 * its pages in grams and ounces. They also check the save question asked when leaving a new
 * recipe, and that a changed total on a stored recipe is written to the database and returned in
 * the result intent. The selected_units preference is written before open, so the screen shows
 * amounts in that unit. Stored rows are read back through the content resolver.
 */
package com.melrerio.saponify.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrerio.saponify.R;
import com.melrerio.saponify.d.AppPreferences;
import com.melrerio.saponify.d.g.CalculationMode;
import com.melrerio.saponify.d.g.LyeType;
import com.melrerio.saponify.d.g.PropertyRange;
import com.melrerio.saponify.d.g.ScreenMode;
import com.melrerio.saponify.db.DBManager;
import com.melrerio.saponify.db.DbContract;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.model.RecipeEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The recipe preview, opened as the new-recipe form (CREATE) and the recipe list (EDIT) open it,
 * for 1000 g of oils: 60% coconut and 40% olive, NaOH, 5% super fat, liquid 38% of the oils.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewRecipeActivityTest {

    private PreviewRecipeActivity activity;

    private static Recipe recipe(String title) {
        Recipe recipe = new Recipe();
        recipe.title = title;
        recipe.notes = "Cure 6 weeks";
        recipe.lyeType = LyeType.NAOH;
        recipe.superFatPercent = 5;
        recipe.liquid = new RecipeEntry(CalculationMode.LIQUID_PERCENT);
        // Sets the liquid to 38 percent of the oils, which shows on the settings page as 380 g of
        // the 1000 g.
        recipe.liquid.update(CalculationMode.LIQUID_PERCENT, 38, 0);
        recipe.oils.add(CreateRecipeActivityTest.oil("Coconut Oil"));
        recipe.oils.add(CreateRecipeActivityTest.oil("Olive Oil"));
        // Weights are set against a 1000 g total, giving 600 g coconut and 400 g olive, before
        // recalculate derives the other amounts.
        recipe.oils.get(0).setPercentAndTotal(60, 1000);
        recipe.oils.get(1).setPercentAndTotal(40, 1000);
        recipe.recalculate();
        return recipe;
    }

    private void open(Recipe recipe, ScreenMode mode) {
        // Replaces the activity field, so column, text and stored act on the most recently opened
        // screen.
        activity = Robolectric.buildActivity(PreviewRecipeActivity.class,
                PreviewRecipeActivity.createIntent(RuntimeEnvironment.getApplication(), recipe, mode)).setup().get();
    }

    /** The texts of one column of a page's rows. */
    private String[] column(int listId, int textId) {
        ListView list = activity.findViewById(listId);
        String[] texts = new String[list.getAdapter().getCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString();
        }
        return texts;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Leaves the screen and answers the question with the button. */
    private void leaveAnswering(int button) {
        // Back on this screen shows an AlertDialog; the first idle lets it appear before its
        // button is clicked, and the second lets the answer take effect.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The stored rows, one per oil, of the recipes with the title. */
    private Cursor stored(String title) {
        // A saved two-oil recipe gives a cursor of two rows; an unsaved one gives zero.
        return activity.getContentResolver().query(DbContract.recipesUri, null, "recipe_title = ?",
                new String[]{title}, null);
    }

    @Test
    public void pagesShowAmountsQualitiesAndAcidsInTheChosenUnits() {
        // 50 g is the 5% super fat and 380 g the 38% liquid of 1000 g of oils, and 600 g and 400 g
        // are the two oils; the second line gives the same rows in ounces.
        String[][] amounts = {
                {"50 g", "155.61 g", "380 g", "600 g", "400 g"},
                {"1.76 oz", "5.49 oz", "13.4 oz", "21.16 oz", "14.11 oz"}};
        String[] totals = {"1000 g", "35.27 oz"};
        // Preference values 0 and 3 select grams and ounces, so the 1000 g total reads 35.27 oz.
        int[] units = {0, 3};
        for (int u = 0; u < 2; u++) {
            AppPreferences.getInstance().putInt("selected_units", units[u]);
            open(recipe("Castile"), ScreenMode.CREATE);
            assertEquals(totals[u], text(R.id.fragmentPreviewRecipeSettingsTotalTextView));
            assertTrue(text(R.id.fragmentPreviewRecipeSettingsNotesTextView).endsWith(" Cure 6 weeks"));
            assertArrayEquals(amounts[u],
                    column(R.id.fragmentPreviewRecipeSettingsListView, R.id.rowRecipePreviewSettingsUnitsTextView));
            // Index 3 is the coconut row, shown at 60 percent.
            assertEquals("60 %", column(R.id.fragmentPreviewRecipeSettingsListView,
                    R.id.rowRecipePreviewSettingsPercentTextView)[3]);
        }
        // INS, hardness, cleansing, conditioning, bubbly, creamy, iodine.
        assertArrayEquals(new String[]{"197", "54", "40", "39", "40", "14", "40"},
                column(R.id.fragmentPreviewRecipeQualitiesListView, R.id.rowRecipePreviewQualitiesUnitsTextView));
        // The percent column of the INS row shows the range text from PropertyRange.INS instead of
        // a percentage.
        assertEquals(PropertyRange.INS.getRangeText(),
                column(R.id.fragmentPreviewRecipeQualitiesListView, R.id.rowRecipePreviewQualitiesPercentTextView)[0]);
        ((ViewPager) activity.findViewById(R.id.activityPreviewRecipeViewPager)).setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        // Lauric, myristic, palmitic, stearic, ricinoleic, oleic, linoleic, linolenic.
        assertArrayEquals(new String[]{"29", "11", "11", "3", "0", "32", "6", "0"},
                column(R.id.fragmentPreviewRecipeOilsListView, R.id.rowRecipePreviewSettingsUnitsTextView));
    }

    @Test
    public void newRecipeIsSavedOnlyWhenTheUserSaysSo() {
        open(recipe("Kept then dropped"), ScreenMode.CREATE);
        // The neutral answer keeps the screen open; the negative one leaves without saving, so no
        // rows are stored under that title.
        leaveAnswering(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(activity.isFinishing());
        leaveAnswering(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(0, stored("Kept then dropped").getCount());

        open(recipe("Saved"), ScreenMode.CREATE);
        // The positive answer saves, finishes with RESULT_OK and stores one row per oil.
        leaveAnswering(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, stored("Saved").getCount());
    }

    @Test
    public void changedTotalOfASavedRecipeIsKeptAndSentBack() {
        AppPreferences.getInstance().putInt("selected_units", 0);
        Recipe saved = recipe("Edited");
        // Inserting first gives the recipe an id, which the recipe sent back must keep.
        DBManager.getInstance().insertRecipe(saved);
        open(saved, ScreenMode.EDIT);
        activity.onBackPressed();
        // Leaving a stored recipe that was not changed finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        open(saved, ScreenMode.EDIT);
        activity.findViewById(R.id.fragmentPreviewRecipeSettingsTotalTextView).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.numberPickerInput)).setText("2000");
        ((androidx.appcompat.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("2000 g", text(R.id.fragmentPreviewRecipeSettingsTotalTextView));
        // Doubling the total doubles the second settings row, from 155.61 g to 311.22 g.
        assertEquals("311.22 g", column(R.id.fragmentPreviewRecipeSettingsListView,
                R.id.rowRecipePreviewSettingsUnitsTextView)[1]);

        // For a stored recipe with a change, back finishes at once with RESULT_OK and no dialog,
        // and sends the recipe in the "recipe" extra.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Recipe sent = shadowOf(activity).getResultIntent().getParcelableExtra("recipe");
        assertEquals(saved.id, sent.id);
        assertEquals(2000, sent.totalWeight, 1e-9);
        Cursor row = stored("Edited");
        row.moveToFirst();
        // The stored row holds the new total too, so the change reaches the database and not only
        // the result intent.
        assertEquals(2000, row.getDouble(row.getColumnIndex("total_weight")), 1e-9);
    }
}
