/*
 * Drives HomeActivity's recipe list under Robolectric against recipes inserted straight into the
 * database. Each test seeds rows with save, then builds the activity with start, which keeps
 * running the main looper through until the list shows the expected number of cards. Cards are
 * read through titles, text and amounts, and database rows through stored. Preferences are reset
 * around every test; home holds the activity of the latest start, so a second start is a fresh
 * launch that sees what the first one stored.
 */
package com.melrerio.saponify.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.SearchView;

import com.melrerio.saponify.R;
import com.melrerio.saponify.d.AppPreferences;
import com.melrerio.saponify.d.g.CalculationMode;
import com.melrerio.saponify.d.g.LyeType;
import com.melrerio.saponify.d.g.ScreenMode;
import com.melrerio.saponify.db.DBManager;
import com.melrerio.saponify.db.DbContract;
import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.model.RecipeEntry;
import com.melrerio.saponify.ui.activity.HomeActivity;
import com.melrerio.saponify.ui.activity.MigrationActivity;
import com.melrerio.saponify.ui.activity.PreviewRecipeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The recipe list as HomeActivity shows it at start, on recipes of 60% coconut and 40% olive oil,
 * NaOH, 5% super fat and liquid 38% of the oils.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeListFragmentTest {

    private HomeActivity home;

    /** AppPreferences outlives a test. */
    @Before
    @After
    public void resetPreferences() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putInt("selected_units", 0);
        prefs.putBoolean("show_new_saponify_banner", true);
        prefs.putInt("rate_launches", 0);
        prefs.putInt("rate_since_day", 0);
        prefs.putBoolean("rate_postponed", false);
        prefs.putBoolean("rate_done", false);
    }

    /**
     * Builds a recipe like the one in the class comment and inserts it; grams is the total oil
     * weight, so 1000 gives 600 g coconut and 400 g olive.
     */
    private static Recipe save(String title, double grams, int rating, long timestamp) {
        Recipe recipe = new Recipe();
        recipe.title = title;
        recipe.lyeType = LyeType.NAOH;
        recipe.superFatPercent = 5;
        recipe.liquid = new RecipeEntry(CalculationMode.LIQUID_PERCENT);
        recipe.liquid.update(CalculationMode.LIQUID_PERCENT, 38, 0);
        for (String oil : new String[]{"Coconut Oil", "Olive Oil"}) {
            // Each oil is read from the oils table by exact title; moveToFirst's result is not
            // checked, so the oil must exist there.
            try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(DbContract.oilsUri,
                    null, "title = ?", new String[]{oil}, null)) {
                row.moveToFirst();
                recipe.oils.add(new Oil(row));
            }
        }
        // Indices follow the loop order above, so coconut gets 60% and olive 40%.
        recipe.oils.get(0).setPercentAndTotal(60, grams);
        recipe.oils.get(1).setPercentAndTotal(40, grams);
        // Recalculating before the insert means the stored row already holds the derived liquid,
        // lye and super fat.
        recipe.recalculate();
        recipe.rating = rating;
        recipe.timestamp = timestamp;
        DBManager.getInstance().insertRecipe(recipe);
        return recipe;
    }

    /** Runs the main looper until the list, loaded in the background, is as expected. */
    private static void until(BooleanSupplier done) {
        // At most 1000 rounds of 10 ms, about ten seconds; on timeout it returns quietly and the
        // caller's own assertion reports the failure.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Sleeping gives the background load time to finish; idle then runs what it posted to
            // the main thread.
            LockSupport.parkNanos(10_000_000);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Builds, creates, starts and resumes a new HomeActivity; with cards 0 the wait ends at once,
     * because a missing or empty adapter already gives zero titles.
     */
    private void start(int cards) {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        until(() -> titles().length == cards);
    }

    private ListView list() {
        return home.findViewById(R.id.fragmentRecipeListListView);
    }

    private View card(int position) {
        // Asks the adapter for a fresh view with nothing to recycle, so it works for any position
        // whether or not the ListView has laid that row out.
        return list().getAdapter().getView(position, null, list());
    }

    private String[] titles() {
        ListAdapter adapter = list().getAdapter();
        // Before the adapter is set, the list counts as empty rather than failing.
        String[] titles = new String[adapter == null ? 0 : adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = text(card(i), R.id.rowRecipeListTitleTextView);
        }
        return titles;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Each oil with its weight, then liquid, lye, super fat and total. */
    private static String amounts(View card) {
        // Each oil row adds "title weight, ", so the string lists the oils in card order before
        // the four summary values.
        ViewGroup oils = card.findViewById(R.id.rowRecipeListOilsLayout);
        StringBuilder amounts = new StringBuilder();
        for (int i = 0; i < oils.getChildCount(); i++) {
            amounts.append(text(oils.getChildAt(i), R.id.viewOilWeightTitleTextView)).append(' ')
                    .append(text(oils.getChildAt(i), R.id.viewOilWeightValueTextView)).append(", ");
        }
        for (int id : new int[]{R.id.rowRecipeListLiquidUnitsTextView, R.id.rowRecipeListLyeUnitsTextView,
                R.id.rowRecipeListSuperFatUnitsTextView}) {
            amounts.append(text(card, id)).append(", ");
        }
        return amounts.append(text(card, R.id.rowRecipeListTotalUnitsTextView)).toString();
    }

    /** The stored value of the recipe's column, or null when it is not stored. */
    private Double stored(Recipe recipe, String column) {
        try (Cursor row = home.getContentResolver().query(DbContract.recipesUri, null, "recipes._id = ?",
                new String[]{String.valueOf(recipe.id)}, null)) {
            // Values are read with getDouble, so integer columns such as rating compare as
            // doubles; no matching row gives null, which is how a deleted recipe shows.
            return row.moveToFirst() ? row.getDouble(row.getColumnIndex(column)) : null;
        }
    }

    @Test
    public void cardShowsTheRecipeInGrams() {
        // GregorianCalendar counts months from zero while the card prints them from one, so the
        // date assertion also covers that offset.
        save("Castile", 1000, 0, new GregorianCalendar(2024, 2, 5, 12, 0).getTimeInMillis());
        start(1);
        assertEquals(View.GONE, home.findViewById(R.id.viewNothingFoundTextView).getVisibility());
        View card = card(0);
        assertEquals("Castile", text(card, R.id.rowRecipeListTitleTextView));
        assertEquals(home.getString(R.string.lye_naoh), text(card, R.id.rowRecipeListLyeTitleTextView));
        assertEquals("05/03/2024", text(card, R.id.rowRecipeListDateTextView));
        // The oils split 60/40 of the 1000 g total, liquid is 38% of it (380 g) and super fat 5%
        // (50 g); the lye figure comes from recalculate.
        assertEquals("Coconut Oil 600 g, Olive Oil 400 g, 380 g, 155.61 g, 50 g, 1000 g", amounts(card));
    }

    @Test
    public void sortListOrdersByUseDateAndWeight() {
        // Ratings 5, 1, 3, timestamps 2000, 3000, 1000 and weights 500, 1500, 1000 give each sort
        // a different order.
        save("Light", 500, 5, 2000);
        save("Heavy", 1500, 1, 3000);
        save("Old", 1000, 3, 1000);
        start(3);
        // Per navigation item: 0 orders by rating high to low, 1 by timestamp oldest first, 2 by
        // weight heaviest first.
        String[][] orders = {{"Light", "Old", "Heavy"}, {"Old", "Light", "Heavy"}, {"Heavy", "Old", "Light"}};
        assertArrayEquals(orders[0], titles());
        // Visiting 1, then 2, then back to 0 checks that returning to the first sort reloads it as
        // well.
        for (int position : new int[]{1, 2, 0}) {
            home.getSupportActionBar().setSelectedNavigationItem(position);
            until(() -> Arrays.equals(orders[position], titles()));
            assertArrayEquals(orders[position], titles());
        }
    }

    @Test
    public void searchShowsMatchingTitlesIgnoringCase() {
        save("Castile", 1000, 0, 0);
        save("Baker's Bar", 1000, 0, 0);
        save("Coconut CASTILE blend", 1000, 0, 0);
        start(3);
        // Clicking the menu icon expands its SearchView; setQuery with submit true runs the
        // search.
        ActionMenuItemView icon = home.findViewById(R.id.action_search);
        icon.performClick();
        SearchView search = (SearchView) icon.getItemData().getActionView();
        // A lowercase query finds both "Castile" and "CASTILE", and matches inside a longer title
        // too.
        search.setQuery("castile", true);
        until(() -> titles().length == 2);
        assertArrayEquals(new String[]{"Castile", "Coconut CASTILE blend"}, titles());
        search.setQuery("baker's", true);
        until(() -> titles().length == 1);
        assertArrayEquals(new String[]{"Baker's Bar"}, titles());
        // Another sort keeps the search.
        Object before = list().getAdapter();
        home.getSupportActionBar().setSelectedNavigationItem(2);
        until(() -> list().getAdapter() != before);
        assertArrayEquals(new String[]{"Baker's Bar"}, titles());
    }

    @Test
    public void bannerTriesTheNewAppAndClosesForGood() {
        start(0);
        // Trying the new app starts MigrationActivity but leaves the banner showing.
        home.findViewById(R.id.fragmentRecipeListTryButton).performClick();
        assertEquals(MigrationActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        View banner = home.findViewById(R.id.fragmentRecipeListBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        home.findViewById(R.id.fragmentRecipeListCloseBanner).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // The fresh activity reads the closed state back, since preferences are only reset between
        // tests.
        start(0);
        assertEquals(View.GONE, home.findViewById(R.id.fragmentRecipeListBanner).getVisibility());
    }

    @Test
    public void ratePromptComesOnTheSeventhLaunchAfterAWeek() {
        AppPreferences.getInstance().putInt("rate_launches", 5);
        // Milliseconds divided by 86400000 give whole days since the epoch; minus 7 puts the
        // counted start a week back, so the first start shows no prompt and the second one does.
        AppPreferences.getInstance().putInt("rate_since_day", (int) (System.currentTimeMillis() / 86400000L) - 7);
        start(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        start(0);
        assertEquals(home.getString(R.string.rate_up),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Taps the card's remove and answers the question with the button. */
    private void remove(int position, int button) {
        // The remove view is clicked on an adapter-built card, and the question appears as the
        // latest dialog.
        card(position).findViewById(R.id.rowRecipeListRemoveTextView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.remove_recipe), text(dialog.getWindow().getDecorView(),
                R.id.dialogTwoButtonsQuestion));
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void removeAsksAndYesDeletesTheRecipe() {
        // Rating 2 puts Kept above Gone in the default sort, so Gone sits at position 1.
        save("Kept", 1000, 2, 0);
        Recipe gone = save("Gone", 1000, 1, 0);
        start(2);
        remove(1, R.id.dialogTwoButtonsButtonNo);
        assertArrayEquals(new String[]{"Kept", "Gone"}, titles());

        remove(1, R.id.dialogTwoButtonsButtonYes);
        assertArrayEquals(new String[]{"Kept"}, titles());
        // Null means the row is gone from the database, not only from the list.
        assertNull(stored(gone, "rating"));
        remove(0, R.id.dialogTwoButtonsButtonYes);
        assertEquals(0, titles().length);
        // Removing the last recipe brings up the nothing-found text.
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewNothingFoundTextView).getVisibility());
    }

    @Test
    public void totalPickedInOuncesReweighsShowsAndSavesTheRecipe() {
        // Unit setting 3 makes the cards show ounces, as the amounts below confirm.
        AppPreferences.getInstance().putInt("selected_units", 3);
        Recipe recipe = save("Castile", 1000, 4, 0);
        start(1);
        // Clicks go to the laid-out row rather than a card built by the adapter.
        list().getChildAt(0).findViewById(R.id.rowRecipeListTotalLayout).performClick();
        // Idling runs the posted work that shows the picker dialog.
        shadowOf(getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.numberPickerInput)).setText("50");
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A 50 oz total scales the 1000 g recipe by 50/1000 in ounces: 30 and 20 oz of oil, 19 oz
        // liquid, 7.78 oz lye (155.61 × 0.05) and 2.5 oz super fat.
        assertEquals("Coconut Oil 30 oz, Olive Oil 20 oz, 19 oz, 7.78 oz, 2.5 oz, 50 oz", amounts(list().getChildAt(0)));
        // The total is stored in grams: 50 × 28.349523 ≈ 1417.48.
        assertEquals(50 * 28.349523, stored(recipe, "total_weight"), 1e-6);
        // Saved with 4, the rating column now holds 5, so picking a total adds one to it.
        assertEquals(5, stored(recipe, "rating"), 0);
    }

    @Test
    public void cardOpensTheRecipeForEditingAndTakesBackTheEditedOne() {
        Recipe recipe = save("Castile", 1000, 4, 0);
        start(1);
        ListAdapter before = list().getAdapter();
        list().getChildAt(0).findViewById(R.id.card_view).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PreviewRecipeActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(ScreenMode.EDIT, preview.intent.getSerializableExtra("screen_mode"));
        // Opening the card adds one to the rating column before any result comes back, 4 to 5.
        assertEquals(5, stored(recipe, "rating"), 0);

        // The use count's write reloads the list.
        until(() -> list().getAdapter() != before);
        Recipe edited = preview.intent.getParcelableExtra("recipe");
        // The recipe handed to the editor comes back with its total doubled, and every amount on
        // the card doubles with it: 1200 and 800 g oil, 760 g liquid, 311.22 g lye, 100 g super
        // fat.
        edited.totalWeight = 2000;
        shadowOf(home).receiveResult(preview.intent, Activity.RESULT_OK, new Intent().putExtra("recipe", edited));
        assertEquals("Coconut Oil 1200 g, Olive Oil 800 g, 760 g, 311.22 g, 100 g, 2000 g", amounts(list().getChildAt(0)));
    }
}
