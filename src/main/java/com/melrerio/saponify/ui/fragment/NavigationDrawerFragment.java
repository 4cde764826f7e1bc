package com.melrerio.saponify.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melrerio.saponify.R;
import com.melrerio.saponify.adapter.NavigationAdapter;
import com.melrerio.saponify.ui.activity.MigrationActivity;
import com.melrerio.saponify.d.AppPreferences;
import com.melrerio.saponify.d.g.NavItem;

/**
 * Navigation drawer fragment. The host activity must implement NavigationDrawerCallbacks, or
 * onAttach throws ClassCastException.
 */
public class NavigationDrawerFragment extends AppFragment {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);

    }

    /**
     * Loaded in d0 from the "navigation_drawer_learned" preference, default false. Once it becomes
     * true, the preference is not written again.
     */
    private boolean userLearnedDrawer;

    /**
     * True only when the fragment was recreated from a saved Bundle. Together with
     * userLearnedDrawer, it decides whether setUp calls M.
     */
    private boolean fromSavedInstanceState;

    /**
     * Index into the navigation list, defaulting to the first row. It is saved under
     * "selected_navigation_drawer_position" in z0 and restored in d0.
     */
    private int currentSelectedPosition = 0;

    private NavigationDrawerCallbacks callbacks;

    public ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;

    private ListView drawerListView;

    private View fragmentContainerView;

    /**
     * d0 calls this before setUp has supplied drawerLayout, and l0 clears callbacks, so both null
     * checks are needed.
     */
    private void selectItem(int position) {
        currentSelectedPosition = position;
        if (drawerLayout != null) {
            drawerLayout.f(fragmentContainerView);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.D(fragmentContainerView);
    }

    /**
     * Updates the checked row without notifying callbacks. If the list view does not exist yet,
     * the position is still kept, and setUpViews applies it later.
     */
    public void setCheckedPosition(int position) {
        currentSelectedPosition = position;
        if (drawerListView != null) {
            drawerListView.setItemChecked(position, true);
        }
    }

    /**
     * fragmentId must resolve through j().findViewById. The view it finds is the one passed to
     * every drawerLayout call in this class.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        fragmentContainerView = j().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        this.drawerLayout.U(R.drawable.drawer_shadow, Gravity.START);

        ActionBar actionBar = ((AppCompatActivity) j()).A();
        actionBar.s(true);
        actionBar.x(true);
        drawerToggle = new ActionBarDrawerToggle(j(), this.drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void b(View drawerView) {
                super.b(drawerView);

                if (!NavigationDrawerFragment.this.P()) {
                    return;
                }

                // Only the first pass writes the preference, and later passes skip the write.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    AppPreferences.getInstance().putBoolean("navigation_drawer_learned", true);
                }
                NavigationDrawerFragment.this.j().y();
            }

            @Override
            public void d(View drawerView) {
                super.d(drawerView);
                if (!NavigationDrawerFragment.this.P()) {
                    return;
                }
                NavigationDrawerFragment.this.j().y();
            }
        };
        // M is called only when the drawer has never been learned and the fragment is not being
        // restored from saved state.
        if (!userLearnedDrawer && !fromSavedInstanceState) {
            this.drawerLayout.M(fragmentContainerView);
        }
        // Posted rather than called directly, so k() runs on a later pass of the UI thread's queue
        // instead of during setUp.
        this.drawerLayout.post(new Runnable() {

            @Override
            public void run() {
                drawerToggle.k();
            }
        });
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void X(Bundle savedInstanceState) {
        super.X(savedInstanceState);
        k1(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message that names the required interface.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }


    @Override
    public void d0(Bundle savedInstanceState) {
        super.d0(savedInstanceState);
        userLearnedDrawer = AppPreferences.getInstance().getBoolean("navigation_drawer_learned", false);

        if (savedInstanceState != null) {
            currentSelectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            fromSavedInstanceState = true;
        }

        // Runs even without saved state, so callbacks are told about position 0 at creation.
        selectItem(currentSelectedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        setUpViews(view);
        return view;
    }

    private void setUpViews(View view) {
        drawerListView = (ListView) view.findViewById(R.id.fragmentNavigationDrawerListView);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                selectItem(position);
            }
        });
        NavigationAdapter navigationAdapter = new NavigationAdapter(j().getBaseContext(), NavItem.RECIPE_LIST.getTitles(j()), NavItem.RECIPE_LIST.getIconResList());
        drawerListView.setAdapter(navigationAdapter);
        // The list view is new each time the view is created, so the kept position has to be
        // reapplied.
        drawerListView.setItemChecked(currentSelectedPosition, true);

        view.findViewById(R.id.fragmentNavigationDrawerNewAppLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(j(), MigrationActivity.class);
                u1(intent);
            }
        });
    }

    @Override
    public void l0() {
        super.l0();
        // selectItem checks for null, so a selection after this point just skips the callback.
        callbacks = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Needs setUp to have run first, because drawerToggle is null until then.
        drawerToggle.f(newConfig);
    }

    @Override
    public void z0(Bundle outState) {
        super.z0(outState);
        // The key must match the one read back in d0.
        outState.putInt("selected_navigation_drawer_position", currentSelectedPosition);
    }
}
