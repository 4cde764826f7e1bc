/*
 * Describes the five navigation-menu entries in the same order as the positions
 * HomeNavigator.navigateTo accepts. Each entry has a title string and an icon selector resource.
 */
package com.melrerio.saponify.d.g;

import android.content.Context;

import com.melrerio.saponify.R;

import java.util.ArrayList;

public enum NavItem {

    RECIPE_LIST(0, R.string.my_recipes, R.drawable.selector_nav_recipes),
    OILS_LIST(1, R.string.oils, R.drawable.selector_nav_oils),
    MASTER_CLASS(2, R.string.master_classes, R.drawable.selector_nav_class),
    SETTINGS(3, R.string.settings, R.drawable.selector_nav_settings),
    ABOUT(4, R.string.about, R.drawable.selector_nav_about);

    int titleRes;
    int iconRes;

    NavItem(int position, int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    /**
     * Reads every constant, not just this one, so any NavItem returns the same list in declaration
     * order.
     */
    public ArrayList<Integer> getIconResList() {
        final ArrayList<Integer> iconPairs = new ArrayList<>(NavItem.values().length);
        for (int i = 0; i < NavItem.values().length; i++) {
            final NavItem item = NavItem.values()[i];
            iconPairs.add(item.getIconRes());
        }
        return iconPairs;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Like getIconResList, this covers every constant. Each title is resolved through the given
     * Context, so the text follows that Context's current language configuration.
     */
    public ArrayList<String> getTitles(Context context) {
        final ArrayList<String> titles = new ArrayList<>(NavItem.values().length);
        for (int i = 0; i < NavItem.values().length; i++) {
            final NavItem item = NavItem.values()[i];
            titles.add(context.getString(item.getTitleRes()));
        }
        return titles;
    }
}
