/*
 * Robolectric tests of the drawer's master classes, settings and about screens inside
 * HomeActivity. Each screen is opened by calling onNavigationDrawerItemSelected with its position
 * and idling the looper. setUp writes selected_units as 0 before HomeActivity is built, so each
 * test starts from the first unit. Links are checked through the intents Robolectric records; the
 * guide test builds MasterClassActivity from its recorded intent. The settings test also seeds a
 * recipe and reads the recipe list to see the chosen unit applied.
 */
package com.melrerio.saponify.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrerio.saponify.R;
import com.melrerio.saponify.d.AppPreferences;
import com.melrerio.saponify.d.g.HowToGuide;
import com.melrerio.saponify.d.g.CalculationMode;
import com.melrerio.saponify.d.g.LyeType;
import com.melrerio.saponify.db.DBManager;
import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.model.RecipeEntry;
import com.melrerio.saponify.ui.activity.HomeActivity;
import com.melrerio.saponify.ui.activity.MasterClassActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The drawer's master classes, settings and about screens, reached as HomeActivity's drawer does.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        // Written before the activity is built, so the settings test can expect row 0 checked.
        AppPreferences.getInstance().putInt("selected_units", 0);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Returns the frame layout holding the chosen screen. Positions 2, 3 and 4 are master classes,
     * settings and about, and 0 is the recipe list.
     */
    private View open(int drawerPosition) {
        home.onNavigationDrawerItemSelected(drawerPosition);
        shadowOf(getMainLooper()).idle();
        return home.findViewById(R.id.activityHomeFrameLayout);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent clickFor(View root, int id) {
        root.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertView(String address, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(address), intent.getData());
    }

    @Test
    public void guideOpensItsPagesWithDotsAndPartnerLink() {
        ListView list = open(2).findViewById(R.id.fragmentMasterClassListView);
        // The list has one row per HowToGuide constant, and its first row is the cold process
        // guide.
        assertEquals(HowToGuide.values().length, list.getCount());
        View row = list.getChildAt(0);
        assertEquals(home.getString(R.string.cold_process_mc), text(row, R.id.rowMasterClassTextView));

        row.findViewById(R.id.rowMasterClassLinearLayout).performClick();
        MasterClassActivity guide = Robolectric.buildActivity(MasterClassActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Idles so the guide's pager and its page fragments are set up before they are read.
        shadowOf(getMainLooper()).idle();
        assertEquals(guide.getString(R.string.cold_process_mc), guide.getSupportActionBar().getTitle().toString());

        ViewPager pager = guide.findViewById(R.id.fragmentHowToViewPager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        String[] texts = guide.getResources().getStringArray(R.array.how_to_text);
        TypedArray images = guide.getResources().obtainTypedArray(R.array.how_to_images);
        // The dots widget keeps its dot views in its first child, and the test expects one dot per
        // page text.
        ViewGroup dots = (ViewGroup) ((ViewGroup) guide.findViewById(R.id.dots_indicator)).getChildAt(0);
        assertEquals(texts.length, pages.getCount());
        assertEquals(texts.length, dots.getChildCount());
        for (int i = 0; i < texts.length; i++) {
            // Moves without smooth scrolling and idles, so the selected page and its dot update
            // before they are read.
            pager.setCurrentItem(i, false);
            shadowOf(getMainLooper()).idle();
            View page = pages.getItem(i).getView();
            assertEquals(texts[i], text(page, R.id.fragmentHowToPageTextView));
            ImageView image = page.findViewById(R.id.fragmentHowToPageImageView);
            // Each page's image must come from the same index of how_to_images as its text comes
            // from how_to_text.
            assertEquals(images.getResourceId(i, -1), shadowOf(image.getDrawable()).getCreatedFromResId());
            // The dot of the shown page is the widened one.
            for (int d = 0; d < texts.length; d++) {
                ViewGroup.LayoutParams dot = dots.getChildAt(d).findViewById(com.tbuonomo.viewpagerdotsindicator.R.id.dot).getLayoutParams();
                // Only the current page's dot is wider than it is tall.
                assertEquals(d == i, dot.width > dot.height);
            }
        }

        guide.findViewById(R.id.fragmentHowToPartnerTextView).performClick();
        assertView(guide.getString(R.string.camila_partner_link), shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void chosenUnitIsShownAndUsedByTheRecipeList() throws InterruptedException {
        ListView units = open(3).findViewById(R.id.fragmentSettingsUnitsListView);
        // Row 0 is checked after setUp; row 1 is the pounds entry the test picks next.
        assertEquals(0, units.getCheckedItemPosition());
        assertEquals(home.getString(R.string.pounds_capital_start), ((TextView) units.getChildAt(1)).getText().toString());

        Oil oil = new Oil();
        oil.title = "Lard";
        DBManager.getInstance().insertOil(oil);
        // The weight is set after insertOil, as 100 percent of a 1000 g total, so the one-oil
        // recipe holds 1000 g.
        oil.setPercentAndTotal(100, 1000);
        Recipe recipe = new Recipe();
        recipe.title = "Plain";
        recipe.lyeType = LyeType.NAOH;
        recipe.liquid = new RecipeEntry(CalculationMode.LIQUID_PERCENT);
        recipe.totalWeight = 1000;
        recipe.oils.add(oil);
        DBManager.getInstance().insertRecipe(recipe);

        // Choosing row 1 switches the stored unit to pounds, which the recipe list reads when it
        // loads.
        units.performItemClick(units.getChildAt(1), 1, 1);

        // The recipe list reads the unit when its rows arrive from the background load.
        ListView recipes = open(0).findViewById(R.id.fragmentRecipeListListView);
        // Polls up to 1000 times, 10 ms apart, until the background load gives the list a row.
        for (int i = 0; i < 1000 && recipes.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // The recipe's total must end with a space and the short pounds label.
        assertTrue(text(recipes.getChildAt(0), R.id.rowRecipeListTotalUnitsTextView)
                .endsWith(" " + home.getString(R.string.pounds_short)));

        units = open(3).findViewById(R.id.fragmentSettingsUnitsListView);
        // Reopening settings shows row 1 checked, so the choice was kept.
        assertEquals(1, units.getCheckedItemPosition());
    }

    @Test
    public void aboutShowsVersionAndOpensEachAddress() {
        View about = open(4);
        // The version line joins the version label and the version name with one space.
        assertEquals(home.getString(R.string.version) + " 2.0.8", text(about, R.id.fragmentSettingVersionTextView));
        int[] rows = {R.id.fragmentSettingGoogleLayout, R.id.fragmentSettingTwitterLayout,
                R.id.fragmentSettingFacebookLayout, R.id.fragmentSettingVkLayout};
        int[] addresses = {R.string.google_group, R.string.twitter_group, R.string.facebook_group, R.string.vk_group};
        // Each row's click must record an ACTION_VIEW intent for its own string resource address.
        for (int i = 0; i < rows.length; i++) {
            assertView(home.getString(addresses[i]), clickFor(about, rows[i]));
        }

        // The mail row wraps a mailto SENDTO intent in a chooser, so the checks unwrap it through
        // EXTRA_INTENT.
        Intent chooser = clickFor(about, R.id.fragmentSettingMail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
    }
}
