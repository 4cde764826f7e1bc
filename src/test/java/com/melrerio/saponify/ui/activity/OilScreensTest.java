/*
 * Robolectric tests of the oil screens: the drawer's oils list and its search, the oil preview,
 * adding an oil in AddOilActivity, and choosing oils for a recipe in OilsListActivity with the
 * choice handed back to CreateRecipeActivity. Robolectric does not launch started activities, so
 * each test builds the next activity from the recorded intent and returns results by hand through
 * receiveResult. Lists fill from background loaders, so titlesWhen polls the adapter rows,
 * sleeping and draining the main looper, until a check on the titles passes. The home field set by
 * openOilsScreen is what storedTitles and the started-intent lookups read.
 */
package com.melrerio.saponify.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.melrerio.saponify.R;
import com.melrerio.saponify.db.DBManager;
import com.melrerio.saponify.db.DbContract;
import com.melrerio.saponify.db.SoapDatabaseHelper;
import com.melrerio.saponify.model.Oil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class OilScreensTest {

    /**
     * Set by openOilsScreen; storedTitles and the recorded-intent lookups read it, so tests that
     * use them open the oils screen first.
     */
    private HomeActivity home;

    @Test
    public void oilsScreenListsEveryOilAndSearchesTitles() {
        insert("My COCOnut blend");
        insert("Sunflower Test");
        ListView list = openOilsScreen();
        List<String> all = storedTitles();

        // Waits until the list equals the stored titles in the same order, so the list must follow
        // the ordering given by getOrderClause.
        assertEquals(all, titlesWhen(list, R.id.rowManagerOilsTextView, all::equals));
        assertTrue(all.contains("My COCOnut blend") && all.contains("Sunflower Test"));

        ((SearchView) menu(home).findItem(R.id.action_search_oils).getActionView()).setQuery("coco", true);
        List<String> coco = new ArrayList<>(all);
        // The expected result is built from the stored titles with a lower-case contains. The size
        // check proves the filter really removed some rows.
        coco.removeIf(t -> !t.toLowerCase().contains("coco"));
        assertTrue(coco.contains("My COCOnut blend") && coco.size() < all.size());
        assertEquals(coco, titlesWhen(list, R.id.rowManagerOilsTextView, coco::equals));
    }

    @Test
    public void oilOpensToItsProperties() {
        insert("Testing Babassu");
        ListView list = openOilsScreen();
        // The position is found by title because other stored oils share the list and their order
        // comes from the database.
        int position = titlesWhen(list, R.id.rowManagerOilsTextView, t -> t.contains("Testing Babassu"))
                .indexOf("Testing Babassu");
        list.getAdapter().getView(position, null, list).findViewById(R.id.rowManagerOilsLinearLayout).performClick();

        OilPreviewActivity preview = Robolectric.buildActivity(OilPreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Testing Babassu", preview.getSupportActionBar().getTitle());
        ListView fields = preview.findViewById(R.id.activityOilPreviewListView);
        // Row 1 of the preview list is the NaOH SAP value; insert gives every test oil 0.18, which
        // shows as "0.18".
        View sapRow = fields.getAdapter().getView(1, null, fields);
        assertEquals(preview.getString(R.string.sap_naoh), text(sapRow, R.id.rowOilPreviewValueTitleTextView));
        assertEquals("0.18", text(sapRow, R.id.rowOilPreviewValueTextView));
        View description = sapRow.findViewById(R.id.rowOilPreviewDescriptionEditText);
        // The description editor stays hidden until the row's image is clicked.
        assertEquals(View.GONE, description.getVisibility());
        sapRow.findViewById(R.id.rowOilPreviewImageView).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
    }

    @Test
    public void addedOilIsListedAndSelectableAndIncompleteOneRefused() {
        ListView list = openOilsScreen();
        int stored = storedTitles().size();
        home.findViewById(R.id.fragmentOilsListFloatingButton).performClick();
        AddOilActivity add = Robolectric.buildActivity(AddOilActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView fields = add.findViewById(R.id.activityAddOilListView);

        // Fills the row 1 value but leaves the title empty, so saving must be refused with the
        // empty-title toast.
        pick(add, fields, 1, "0.18");
        menu(add).performIdentifierAction(R.id.action_save_oil, 0);
        assertEquals(add.getString(R.string.add_oil_title_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.activityAddOilTitleEditText)).setText("Testing Tamanu");
        // Row 2 is the KOH value; a value of 0 is refused with the field-empty toast naming that
        // field, so zero counts as not filled in.
        pick(add, fields, 2, "0");
        menu(add).performIdentifierAction(R.id.action_save_oil, 0);
        assertEquals(add.getString(R.string.add_oil_field_empty, add.getString(R.string.sap_koh)),
                ShadowToast.getTextOfLatestToast());
        // After both refusals the add screen stays open and no oil has been stored.
        assertFalse(add.isFinishing());
        assertEquals(stored, storedTitles().size());

        pick(add, fields, 2, "0.25");
        menu(add).performIdentifierAction(R.id.action_save_oil, 0);
        assertTrue(add.isFinishing());
        // The oils screen opened at the start of the test is still live and picks up the new oil
        // through its loader.
        assertTrue(titlesWhen(list, R.id.rowManagerOilsTextView, t -> t.contains("Testing Tamanu"))
                .contains("Testing Tamanu"));

        CreateRecipeActivity recipe = Robolectric.buildActivity(CreateRecipeActivity.class).setup().get();
        OilsListActivity choose = openSelection(recipe);
        ListView oils = choose.findViewById(R.id.activityOilsListListView);
        // Clicking the row's icon marks the oil as chosen; back then finishes the selection
        // screen, and deliver hands its result to the recipe.
        check(oils, "Testing Tamanu").performClick();
        choose.onBackPressed();
        deliver(recipe, choose);
        assertEquals(List.of("Testing Tamanu"), recipeOils(recipe));
    }

    @Test
    public void chosenOilsGoBackToTheRecipeOilsPage() {
        insert("Testing Argan");
        insert("Testing Jojoba");
        CreateRecipeActivity recipe = Robolectric.buildActivity(CreateRecipeActivity.class).setup().get();
        OilsListActivity choose = openSelection(recipe);
        ListView oils = choose.findViewById(R.id.activityOilsListListView);
        check(oils, "Testing Argan").performClick();
        check(oils, "Testing Jojoba").performClick();
        // The done action must finish the selection screen with RESULT_OK before the result is
        // delivered.
        menu(choose).performIdentifierAction(R.id.action_done_oils, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        deliver(recipe, choose);
        assertEquals(List.of("Testing Argan", "Testing Jojoba"), recipeOils(recipe));

        choose = openSelection(recipe);
        oils = choose.findViewById(R.id.activityOilsListListView);
        // On reopening, an oil already in the recipe shows the minus icon; clicking it switches to
        // plus and removes the oil, so the second delivery leaves only Jojoba.
        assertEquals(R.drawable.ic_minus_pink, icon(oils, "Testing Argan"));
        check(oils, "Testing Argan").performClick();
        assertEquals(R.drawable.ic_plus_green, icon(oils, "Testing Argan"));
        menu(choose).performIdentifierAction(R.id.action_done_oils, 0);
        deliver(recipe, choose);
        assertEquals(List.of("Testing Jojoba"), recipeOils(recipe));
    }

    /**
     * Every test oil gets SAP values of 0.18 for NaOH and 0.25 for KOH; the preview test reads the
     * NaOH value back.
     */
    private static void insert(String title) {
        Oil oil = new Oil();
        oil.title = title;
        oil.sapNaoh = 0.18;
        oil.sapKoh = 0.25;
        DBManager.getInstance().insertOil(oil);
    }

    private ListView openOilsScreen() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drawer position 1 shows OilsListFragment, the same mapping HomeActivityTest checks.
        home.onNavigationDrawerItemSelected(1);
        idle();
        return home.findViewById(R.id.fragmentOilsListListView);
    }

    private List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        // Queries the content provider with the app's own order clause, so the result can be
        // compared element by element with the list rows.
        try (Cursor c = home.getContentResolver().query(DbContract.oilsUri, new String[]{"title"},
                null, null, SoapDatabaseHelper.getOrderClause())) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return titles;
    }

    private static Menu menu(Activity activity) {
        idle();
        // Idles first so pending menu setup runs; the menu comes from the toolbar that serves as
        // the action bar, and items are fired with performIdentifierAction.
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    /** Sets a numeric row of the add screen through its number picker. */
    private static void pick(AddOilActivity add, ListView fields, int row, String number) {
        // Clicking the laid-out row's value field opens a number picker dialog; its positive
        // button writes the entered number back to the row.
        fields.getChildAt(row).findViewById(R.id.rowOilAddValueEditText).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.numberPickerInput)).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the oil selection from the recipe's oils page, as its add button does. */
    private static OilsListActivity openSelection(CreateRecipeActivity recipe) {
        recipe.findViewById(R.id.fragmentCreateRecipeOilsButton).performClick();
        // Peeking leaves the record in place, so deliver can later take it with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(recipe).peekNextStartedActivityForResult().intent;
        OilsListActivity choose = Robolectric.buildActivity(OilsListActivity.class, intent).setup().get();
        // Waits until the selection list has rows with non-empty titles, so check can find oils by
        // title right away.
        titlesWhen(choose.findViewById(R.id.activityOilsListListView), R.id.rowOilsTextView, t -> !t.isEmpty());
        return choose;
    }

    private static void deliver(CreateRecipeActivity recipe, OilsListActivity choose) {
        // The selection screen must have finished; its result code and intent are then replayed to
        // the recipe under the request that started it.
        assertTrue(choose.isFinishing());
        shadowOf(recipe).receiveResult(shadowOf(recipe).getNextStartedActivityForResult().intent,
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        idle();
    }

    /** The plus or minus icon of the oil's row. */
    private static ImageView check(ListView oils, String title) {
        // Builds a fresh row view from the adapter at the title's position, rather than relying on
        // which rows happen to be laid out.
        int position = titles(oils, R.id.rowOilsTextView).indexOf(title);
        return oils.getAdapter().getView(position, null, oils).findViewById(R.id.rowOilsImageViewCheck);
    }

    private static int icon(ListView oils, String title) {
        // Reads the drawable resource the icon was created from, which the tests compare with
        // ic_minus_pink and ic_plus_green.
        return shadowOf(check(oils, title).getDrawable()).getCreatedFromResId();
    }

    private static List<String> recipeOils(CreateRecipeActivity recipe) {
        return titles(recipe.findViewById(R.id.fragmentCreateRecipeOilsListView), R.id.rowSelectedOilsTextView);
    }

    /** Lets the loaders run until the list's titles pass the check, and returns them. */
    private static List<String> titlesWhen(ListView list, int textId, Predicate<List<String>> check) {
        List<String> titles = titles(list, textId);
        // At most 1000 rounds of 10 ms, about ten seconds. If the check never passes, the last
        // titles are returned and the caller's assertion reports the mismatch.
        for (int i = 0; i < 1000 && !check.test(titles); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
            idle();
            titles = titles(list, textId);
        }
        return titles;
    }

    private static List<String> titles(ListView list, int textId) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list without an adapter yields an empty title list, so titlesWhen can keep polling
        // until the loader sets one.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(text(adapter.getView(i, null, list), textId));
        }
        return titles;
    }

    private static String text(View row, int textId) {
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
