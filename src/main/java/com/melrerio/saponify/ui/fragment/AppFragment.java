/*
 * Common fragment base whose setListener ignores the HomeNavigator unless a subclass overrides it.
 */
package com.melrerio.saponify.ui.fragment;

import androidx.fragment.app.Fragment;

import com.melrerio.saponify.c.b.HomeNavigator;

public abstract class AppFragment extends Fragment {
    public void setListener(HomeNavigator listener) {
        // do nothing
    }
}
