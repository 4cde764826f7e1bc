/*
 * Abstract AppFragment whose onCreate and onResume only call the superclass and add nothing.
 */
package com.melrerio.saponify.ui.fragment;

import android.os.Bundle;

public abstract class LegacyBaseFragment extends AppFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
