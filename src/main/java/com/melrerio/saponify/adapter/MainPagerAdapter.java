/*
 * Serves a caller-supplied list of fragments to a view pager and titles the first two tabs with
 * the uppercased settings and oils strings.
 */
package com.melrerio.saponify.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melrerio.saponify.R;

import java.util.ArrayList;
import java.util.Locale;

public class MainPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private Context context;
    private ArrayList<Fragment> pages;

    public MainPagerAdapter(FragmentManager fm, Context context, ArrayList<Fragment> pages) {
        super(fm);

        this.context = context;
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uppercasing uses the device's default locale, so titles follow its casing rules;
        // positions other than 0 and 1 get a null title.
        Locale locale = Locale.getDefault();
        switch (position) {
            case 0:
                return context.getString(R.string.settings).toUpperCase(locale);
            case 1:
                return context.getString(R.string.oils).toUpperCase(locale);
        }
        return null;
    }
}
