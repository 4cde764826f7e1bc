package com.melrerio.saponify.ui.fragment;

import android.os.Bundle;

/**
 * Both overrides only call super and add no behaviour of their own.
 */
public abstract class LegacyBaseFragment extends LegacyFragment {

    @Override
    public void d0(Bundle savedInstanceState) {
        super.d0(savedInstanceState);
    }

    @Override
    public void y0() {
        super.y0();
    }

}
