/*
 * Swaps the home screen's content fragments inside a single frame layout of HomeActivity.
 * navigateTo takes a menu position, tells the activity to mark that item and rebuild its options
 * menu, then builds a fresh fragment for that position; the public show methods skip the activity
 * update. Every fragment goes through showFragment, which registers this navigator as the
 * fragment's listener and replaces whatever the frame layout held.
 */
package com.melrerio.saponify.c.b;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melrerio.saponify.R;
import com.melrerio.saponify.ui.activity.HomeActivity;
import com.melrerio.saponify.ui.fragment.AboutFragment;
import com.melrerio.saponify.ui.fragment.AppFragment;
import com.melrerio.saponify.ui.fragment.MasterClassFragment;
import com.melrerio.saponify.ui.fragment.OilsListFragment;
import com.melrerio.saponify.ui.fragment.RecipeListFragment;
import com.melrerio.saponify.ui.fragment.SettingsFragment;

public class HomeNavigator {

    private final FragmentManager fragmentManager;
    private HomeActivity activity;

    public HomeNavigator(FragmentManager fragmentManager, HomeActivity activity) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    /**
     * Using replace rather than add keeps at most one of these fragments in the container; when a
     * back-stack entry is requested, it is named after the fragment's class.
     */
    private void showFragment(AppFragment fragment, boolean addToBackStack) {
        fragment.setListener(this);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.activityHomeFrameLayout, fragment);
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        // An IllegalStateException from commit() is printed and dropped, so the current screen stays as
        // it is.
        try {
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void showAboutFragment() {
        showFragment(new AboutFragment(), false);
    }

    private void showSettingsFragment() {
        showFragment(new SettingsFragment(), false);
    }

    /**
     * The activity is updated before the switch, so a position outside 0 to 4 still reaches
     * selectItem before the IllegalArgumentException is thrown. The cases follow the NavItem
     * order: 0 recipes, 1 oils, 2 master class, 3 settings, 4 about.
     */
    public void navigateTo(int position) {
        activity.selectItem(position);
        activity.invalidateOptionsMenu();
        switch (position) {
            case 0:
                showRecipesFragment();
                break;
            case 1:
                showOilsFragment();
                break;
            case 2:
                showMasterClassFragment();
                break;
            case 3:
                showSettingsFragment();
                break;
            case 4:
                showAboutFragment();
                break;
            default:
                throw new IllegalArgumentException("No launch option for position: " + position);
        }
    }

    public void showMasterClassFragment() {
        showFragment(new MasterClassFragment(), false);
    }

    public void showOilsFragment() {
        showFragment(new OilsListFragment(), false);
    }

    public void showRecipesFragment() {
        showFragment(new RecipeListFragment(), false);
    }
}
