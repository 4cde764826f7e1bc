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
     * Loaded in onCreate from the "navigation_drawer_learned" preference, default false. Once it becomes
     * true, the preference is not written again.
     */
    private boolean userLearnedDrawer;

    /**
     * True only when the fragment was recreated from a saved Bundle. Together with
     * userLearnedDrawer, it decides whether setUp calls openDrawer.
     */
    private boolean fromSavedInstanceState;

    /**
     * Index into the navigation list, defaulting to the first row. It is saved under
     * "selected_navigation_drawer_position" in onSaveInstanceState and restored in onCreate.
     */
    private int currentSelectedPosition = 0;

    private NavigationDrawerCallbacks callbacks;

    public ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;

    private ListView drawerListView;

    private View fragmentContainerView;

    /**
     * onCreate calls this before setUp has supplied drawerLayout, and onDetach clears callbacks, so both null
     * checks are needed.
     */
    private void selectItem(int position) {
        currentSelectedPosition = position;
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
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
     * fragmentId must resolve through getActivity().findViewById. The view it finds is the one passed to
     * every drawerLayout call in this class.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (!NavigationDrawerFragment.this.isAdded()) {
                    return;
                }

                // Only the first pass writes the preference, and later passes skip the write.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    AppPreferences.getInstance().putBoolean("navigation_drawer_learned", true);
                }
                NavigationDrawerFragment.this.getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!NavigationDrawerFragment.this.isAdded()) {
                    return;
                }
                NavigationDrawerFragment.this.getActivity().supportInvalidateOptionsMenu();
            }
        };
        // openDrawer is called only when the drawer has never been learned and the fragment is not being
        // restored from saved state.
        if (!userLearnedDrawer && !fromSavedInstanceState) {
            this.drawerLayout.openDrawer(fragmentContainerView);
        }
        // Posted rather than called directly, so syncState() runs on a later pass of the UI thread's queue
        // instead of during setUp.
        this.drawerLayout.post(new Runnable() {

            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        NavigationAdapter navigationAdapter = new NavigationAdapter(getActivity().getBaseContext(), NavItem.RECIPE_LIST.getTitles(getActivity()), NavItem.RECIPE_LIST.getIconResList());
        drawerListView.setAdapter(navigationAdapter);
        // The list view is new each time the view is created, so the kept position has to be
        // reapplied.
        drawerListView.setItemChecked(currentSelectedPosition, true);

        view.findViewById(R.id.fragmentNavigationDrawerNewAppLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MigrationActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // selectItem checks for null, so a selection after this point just skips the callback.
        callbacks = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Needs setUp to have run first, because drawerToggle is null until then.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putInt("selected_navigation_drawer_position", currentSelectedPosition);
    }
}
