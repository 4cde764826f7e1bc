/*
 * Works CreateRecipeActivity through its own views under Robolectric. pick touches a field, types
 * a number into the picker dialog it opens and presses OK. selectOils answers the add-oils button
 * with a selection result, and row, amount and setAmounts reach the oil rows. calculate presses
 * the calculate menu item and returns the preview intent it started, and previewAmounts opens
 * PreviewRecipeActivity with that intent to read its super fat, lye and liquid amounts. The main
 * looper is idled after each step, so dialogs, results and list updates are in place before the
 * next assertion.
 */
package com.melrerio.saponify.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.melrerio.saponify.R;
import com.melrerio.saponify.d.AppPreferences;
import com.melrerio.saponify.d.TextFormatter;
import com.melrerio.saponify.d.g.CalculationMode;
import com.melrerio.saponify.d.g.LyeType;
import com.melrerio.saponify.db.DbContract;
import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.ui.fragment.RecipeOilsFragment;
import com.melrerio.saponify.ui.view.MultiSwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The new-recipe form, opened as the recipe list's add button opens it. Coconut oil's NaOH SAP is
 * 0.183, olive oil's 0.135; the form's defaults are 5% super fat and liquid at 38% of the oils.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRecipeActivityTest {

    private ActivityController<CreateRecipeActivity> controller;
    private CreateRecipeActivity activity;

    @Before
    public void setUp() {
        // Units 0 is what makes amounts show in grams, as the " g" texts below expect.
        AppPreferences.getInstance().putInt("selected_units", 0);
        // setup takes the activity through create, start and resume, using the same intent the
        // recipe list builds.
        controller = Robolectric.buildActivity(CreateRecipeActivity.class,
                CreateRecipeActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        activity = controller.get();
    }

    /** Touches the field, types the number into the picker it opens and presses OK. */
    private void pick(View field, String number) {
        // A touch-down at the corner is all it takes: the picker is then found as the latest
        // dialog.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pick(number);
    }

    private void pick(String number) {
        // Lets the picker's dialog fragment be shown before it is looked up.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.numberPickerInput)).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A number the picker refuses leaves its dialog open, so a later pick(String) types into
        // that same dialog.
        shadowOf(getMainLooper()).idle();
    }

    /** Adds oils: the selection screen hands them back. */
    private void selectOils(String... titles) {
        activity.findViewById(R.id.fragmentCreateRecipeOilsButton).performClick();
        // Takes the selection screen's intent so the result can be answered to it.
        Intent selection = shadowOf(activity).getNextStartedActivity();
        ArrayList<Oil> oils = new ArrayList<>();
        for (String title : titles) oils.add(oil(title));
        // Sends back RESULT_OK with the oils under "selected_oils", read from the database just as
        // the selection screen would list them.
        shadowOf(activity).receiveResult(selection, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selected_oils", oils));
        shadowOf(getMainLooper()).idle();
    }

    /** A built-in oil as the database holds it. */
    static Oil oil(String title) {
        // Matches the exact stored title, for example "Olive Oil", and reads all columns.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(DbContract.oilsUri, null,
                "title = ?", new String[]{title}, null);
        cursor.moveToFirst();
        Oil oil = new Oil(cursor);
        cursor.close();
        return oil;
    }

    private View row(int position) {
        ListView list = activity.findViewById(R.id.fragmentCreateRecipeOilsListView);
        // Builds a fresh row from the adapter with no recycled view, so it shows the adapter's
        // current data even if the row is not laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private String amount(int position) {
        return ((TextView) row(position).findViewById(R.id.rowSelectedOilsEditText)).getText().toString();
    }

    private void setAmounts(String... numbers) {
        // Numbers fill rows from the first, so setAmounts("45") changes only row 0 and leaves the
        // others as they were.
        for (int i = 0; i < numbers.length; i++) {
            pick(row(i).findViewById(R.id.rowSelectedOilsEditText), numbers[i]);
        }
    }

    private void percentMode(String total) {
        ((MultiSwitchView) activity.findViewById(R.id.fragmentCreateRecipeOilsWeightSwitch)).getChildAt(1).performClick();
        pick(total);
    }

    /** Presses calculate; returns the preview it opened, or null. */
    private Intent calculate() {
        shadowOf(activity).clickMenuItem(R.id.action_calculate);
        // Null when a check failed and the form stayed open without starting the preview.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The super fat, lye and liquid amounts the preview shows. */
    private static String[] previewAmounts(Intent preview) {
        PreviewRecipeActivity screen = Robolectric.buildActivity(PreviewRecipeActivity.class, preview).setup().get();
        ListView list = screen.findViewById(R.id.fragmentPreviewRecipeSettingsListView);
        String[] amounts = new String[3];
        // The first three settings rows, in order, are super fat, lye and liquid.
        for (int i = 0; i < 3; i++) {
            amounts[i] = ((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.rowRecipePreviewSettingsUnitsTextView)).getText().toString();
        }
        return amounts;
    }

    private static String[] grams(double... values) {
        String[] texts = new String[values.length];
        // Formatted with TextFormatter, as the preview is, so computed doubles compare equal as
        // text.
        for (int i = 0; i < values.length; i++) texts[i] = TextFormatter.format(values[i]) + " g";
        return texts;
    }

    @Test
    public void settingsPageFillsTheRecipe() {
        ((EditText) activity.findViewById(R.id.fragmentCreateRecipeSettingsTitleEditText)).setText("Castile");
        ((EditText) activity.findViewById(R.id.fragmentCreateRecipeSettingsNotesEditText)).setText("Cure 6 weeks");
        ((MultiSwitchView) activity.findViewById(R.id.fragmentCreateRecipeSettingsLyeSwitch)).getChildAt(1).performClick();
        // Super fat goes up to 100: a larger number is refused and the picker stays open.
        pick(activity.findViewById(R.id.fragmentCreateRecipeSettingsSuperFatEditText), "150");
        // The picker is still open after 150.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        pick("7");

        MultiSwitchView water = activity.findViewById(R.id.fragmentCreateRecipeSettingsWaterSwitch);
        ViewAnimator fields = activity.findViewById(R.id.fragmentCreateRecipeSettingsWaterViewSwitcher);
        // Each water mode shows the field page with the same index.
        for (int mode : new int[]{1, 0, 2}) {
            water.getChildAt(mode).performClick();
            assertEquals(mode, fields.getDisplayedChild());
        }
        pick(activity.findViewById(R.id.fragmentCreateRecipeSettingsRatioLiquidEditText), "3");

        selectOils("Olive Oil");
        setAmounts("500");
        Recipe recipe = calculate().getParcelableExtra("recipe");
        assertEquals("Castile", recipe.title);
        assertEquals("Cure 6 weeks", recipe.notes);
        assertEquals(LyeType.KOH, recipe.lyeType);
        assertEquals(7, recipe.superFatPercent, 0);
        assertEquals(CalculationMode.LIQUID_LYE_RATIO, recipe.liquid.category);
        // A ratio of 3 is stored as 3 to 1.
        assertEquals(3, recipe.liquid.minValue, 0);
        assertEquals(1, recipe.liquid.maxValue, 0);
    }

    @Test
    public void oilsPageTakesAmountsByWeightOrByPercentsOfATotal() {
        selectOils("Coconut Oil", "Olive Oil");
        assertEquals("Coconut Oil", ((TextView) row(0).findViewById(R.id.rowSelectedOilsTextView)).getText().toString());
        ImageView icon = row(1).findViewById(R.id.rowSelectedOilsImageView);
        // The row icon is the letter matching the oil's first letter, O for Olive Oil.
        assertEquals(R.drawable.ic_letter_lat_o, shadowOf(icon.getDrawable()).getCreatedFromResId());

        setAmounts("300", "200");
        assertEquals("300 g", amount(0));
        TextView total = activity.findViewById(R.id.fragmentCreateRecipeOilsTotalTextView);
        // The total text changes only after time passes on the main looper; two seconds is enough.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 300 g plus 200 g.
        assertTrue(total.getText().toString().endsWith(" 500 g"));

        percentMode("1000");
        assertEquals("60 %", amount(0));
        assertEquals("40 %", amount(1));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(total.getText().toString().endsWith(" 1000 g"));

        // Tapping a row opens that oil's preview.
        row(0).findViewById(R.id.rowSelectedOilsLinearLayout).performClick();
        assertEquals(OilPreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A row swiped sideways past a third of the list's width is removed, though rows take clicks.
        ListView list = activity.findViewById(R.id.fragmentCreateRecipeOilsListView);
        float y = list.getChildAt(0).getBottom() / 2f;
        // The finger starts at x 10 and ends at 10 plus half the width, more than a third of it,
        // with events 300 ms apart.
        float[] xs = {10, 50, 10 + list.getWidth() / 2f, 10 + list.getWidth() / 2f};
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 300, action, xs[i], y, 0));
        }
        // The swipe must not count as a click, so no preview opens.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Olive Oil", ((TextView) row(0).findViewById(R.id.rowSelectedOilsTextView)).getText().toString());
    }

    @Test
    public void eachCheckShowsItsMessageAndStays() {
        // The first check: no oils added.
        assertNull(calculate());
        assertEquals(activity.getString(R.string.no_oils_added), ShadowToast.getTextOfLatestToast());

        selectOils("Coconut Oil", "Olive Oil");
        // The second: oils with no amounts.
        assertNull(calculate());
        assertEquals(activity.getString(R.string.oils_empty), ShadowToast.getTextOfLatestToast());

        setAmounts("300", "200");
        percentMode("1000");
        // After the switch the rows are 60% and 40%. Setting the first to 45 gives 85%, and the
        // message names the missing 15%.
        setAmounts("45");
        assertNull(calculate());
        assertEquals(activity.getString(R.string.oils_percent_sum_wrong) + " 15%", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calculateOpensThePreviewOfOilsByWeightOrByPercents() {
        selectOils("Coconut Oil", "Olive Oil");
        setAmounts("300", "200");
        Intent preview = calculate();
        // 500 g of oils: 5% super fat is 25 g, lye is 475 g, which is 95% of the oils, times the
        // SAP weighted 60/40, and 38% liquid is 190 g.
        assertArrayEquals(grams(25, 475 * (0.183 / 100 * 60 + 0.135 / 100 * 40), 190), previewAmounts(preview));
        // Saving on the preview closes the form too.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());

        // A second fresh form in the same test, so the percent path starts clean.
        setUp();
        selectOils("Coconut Oil", "Olive Oil");
        percentMode("1000");
        setAmounts("70", "30");
        // A 1000 g total: 50 g super fat, 950 g times the SAP weighted 70/30, and 380 g liquid.
        assertArrayEquals(grams(50, 950 * (0.183 / 100 * 70 + 0.135 / 100 * 30), 380), previewAmounts(calculate()));
    }

    @Test
    public void calculateAfterATurnOpensThePreviewOfWhatTheFormShows() {
        ((EditText) activity.findViewById(R.id.fragmentCreateRecipeSettingsTitleEditText)).setText("Castile");
        selectOils("Olive Oil");
        setAmounts("500");
        // recreate returns a new instance, so the field is reassigned for the helpers that use it.
        activity = controller.recreate().get();
        assertEquals("500 g", amount(0));
        Recipe recipe = calculate().getParcelableExtra("recipe");
        assertEquals("Castile", recipe.title);
        // The amount shown after the turn also reaches the recipe the preview gets.
        assertEquals(500, recipe.oils.get(0).weightGrams, 0);
    }

    @Test
    public void recipeOilsPageListsTheRecipesOilsOnceWhenItsViewIsMadeAgain() {
        Recipe recipe = new Recipe();
        recipe.oils.add(oil("Olive Oil"));
        RecipeOilsFragment page = RecipeOilsFragment.newInstance(recipe);
        FragmentManager manager = activity.getSupportFragmentManager();
        // Adding, detaching and attaching destroys the page's view and makes it again. The list
        // must still hold the single oil, not a second copy of it.
        manager.beginTransaction().add(page, null).commitNow();
        manager.beginTransaction().detach(page).commitNow();
        manager.beginTransaction().attach(page).commitNow();
        ListView list = page.getView().findViewById(R.id.fragmentCreateRecipeOilsListView);
        assertEquals(1, list.getAdapter().getCount());
    }
}
