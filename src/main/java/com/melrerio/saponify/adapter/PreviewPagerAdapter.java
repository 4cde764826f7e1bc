/*
 * Serves a fixed list of fragments to a pager, one page per fragment, and gives the first three
 * pages upper-cased titles taken from string resources.
 */
package com.melrerio.saponify.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melrerio.saponify.R;

import java.util.ArrayList;
import java.util.Locale;

public class PreviewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private Context context;

    public PreviewPagerAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Upper-casing uses the device's default locale so that titles follow local casing rules.
        Locale locale = Locale.getDefault();
        switch (position) {
            case 0:
                return context.getString(R.string.recipe).toUpperCase(locale);
            case 1:
                return context.getString(R.string.qualities).toUpperCase(locale);
            case 2:
                return context.getString(R.string.fatty_acids).toUpperCase(locale);
        }
        // Any page after the third has no title.
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
