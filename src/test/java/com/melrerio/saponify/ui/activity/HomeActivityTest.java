/*
 * Robolectric tests that start HomeActivity and check which fragment sits in its frame layout,
 * which drawer row is checked, and the action bar's navigation mode and title for each drawer
 * screen. They also check that the drawer's new-app row starts MigrationActivity. The start helper
 * builds and sets up the activity, then drains the main looper, so fragment transactions committed
 * during setup are applied before shown looks the fragment up by container id.
 */
package com.melrerio.saponify.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.melrerio.saponify.R;
import com.melrerio.saponify.ui.fragment.AboutFragment;
import com.melrerio.saponify.ui.fragment.MasterClassFragment;
import com.melrerio.saponify.ui.fragment.OilsListFragment;
import com.melrerio.saponify.ui.fragment.RecipeListFragment;
import com.melrerio.saponify.ui.fragment.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Fragment transactions and posted work wait on the main looper; without this idle,
        // findFragmentById could still find nothing in the frame layout.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Fragment shown(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activityHomeFrameLayout);
    }

    @Test
    public void startsOnTheRecipeListWithItsEmptyTextAndSortList() {
        HomeActivity activity = start();

        assertTrue(shown(activity) instanceof RecipeListFragment);
        TextView empty = activity.findViewById(R.id.viewNothingFoundTextView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.nothing_found_recipe_list), empty.getText().toString());
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, activity.getSupportActionBar().getNavigationMode());
    }

    @Test
    public void eachDrawerRowOpensItsScreen() {
        HomeActivity activity = start();
        ListView drawer = activity.findViewById(R.id.fragmentNavigationDrawerListView);
        assertEquals(5, drawer.getAdapter().getCount());

        Class<?>[] screens = {OilsListFragment.class, MasterClassFragment.class, SettingsFragment.class,
                AboutFragment.class, RecipeListFragment.class};
        // Rows run 1 to 4 and then 0, so the last click comes back to the recipe list from another
        // screen. This checks that list navigation is restored, not just that it was there at
        // start.
        int[] rows = {1, 2, 3, 4, 0};
        // Zero marks the recipe list, which uses list navigation and has no title to compare; each
        // other row expects standard mode and its string as the title.
        int[] titles = {R.string.oils, R.string.master_classes, R.string.settings, R.string.about, 0};
        for (int i = 0; i < rows.length; i++) {
            // The click passes the laid-out row view, its position and an id of 0, and the looper
            // is idled so the fragment swap commits before the checks.
            drawer.performItemClick(drawer.getChildAt(rows[i]), rows[i], 0);
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(screens[i].isInstance(shown(activity)));
            // Each click must also move the drawer's checked position, so the highlighted row
            // follows the shown screen, including the return to row 0.
            assertEquals(rows[i], drawer.getCheckedItemPosition());
            ActionBar actionBar = activity.getSupportActionBar();
            if (titles[i] != 0) {
                assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, actionBar.getNavigationMode());
                assertEquals(activity.getString(titles[i]), actionBar.getTitle().toString());
            } else {
                assertEquals(ActionBar.NAVIGATION_MODE_LIST, actionBar.getNavigationMode());
            }
        }
    }

    @Test
    public void newAppRowOpensMigration() {
        HomeActivity activity = start();
        activity.findViewById(R.id.fragmentNavigationDrawerNewAppLayout).performClick();

        // Robolectric only records the started intent, so the test compares its component class
        // name rather than a running MigrationActivity.
        assertEquals(MigrationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
