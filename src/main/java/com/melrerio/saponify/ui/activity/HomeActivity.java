package com.melrerio.saponify.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melrerio.saponify.R;
import com.melrerio.saponify.c.b.HomeNavigator;
import com.melrerio.saponify.ui.fragment.NavigationDrawerFragment;

/**
 * The start screen: the navigation drawer and the frame where HomeNavigator shows the chosen
 * screen.
 */
public class HomeActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    private HomeNavigator navigator;
    private NavigationDrawerFragment navigationDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The drawer fragment reports its first selection while it is created, so the navigator
        // must exist before the fragments are.
        navigator = new HomeNavigator(getSupportFragmentManager(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activityHomeNavigationDrawer);
        navigationDrawerFragment.setUp(R.id.activityHomeNavigationDrawer,
                (DrawerLayout) findViewById(R.id.activityHomeDrawerLayout));
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        navigator.navigateTo(position);
    }

    /**
     * Checks the row in the drawer and leaves the recipe list's sort list, which only that screen
     * sets again.
     */
    public void selectItem(int position) {
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.setCheckedPosition(position);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return navigationDrawerFragment.drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
