package com.melrerio.saponify.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.m;

import java.util.List;

/**
 * Pages come from the given list in its order. The list is kept by reference, so the caller's
 * later changes alter the pages.
 */
public class FragmentPageAdapter extends m {

    private List<Fragment> fragments;

    public FragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment s(int position) {
        return fragments.get(position);
    }

    @Override
    public int d() {
        return fragments.size();
    }
}
