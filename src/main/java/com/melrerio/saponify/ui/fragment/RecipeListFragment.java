/*
 * Lists saved recipes with search, sorting and a dismissible banner. Each sort choice from the
 * action-bar drop-down and each submitted search query restarts loader 1 with both values in a
 * bundle. onCreateLoader turns these into an order clause and an uppercase LIKE filter on the
 * recipes URI. A non-empty cursor is handed to RecipeCursorLoader together with messageCallback,
 * whose handler builds a new RecipeListAdapter from a "recipe_list" array. An empty cursor clears
 * the list and shows the empty message instead. sortPosition and searchQuery are shared by the
 * listeners, so each reload keeps the other setting.
 */
package com.melrerio.saponify.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.melrerio.saponify.R;
import com.melrerio.saponify.db.DbContract;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.ui.activity.CreateRecipeActivity;
import com.melrerio.saponify.ui.activity.MigrationActivity;
import com.melrerio.saponify.d.AppPreferences;
import com.melrerio.saponify.dialog.RateDialog;
import com.melrerio.saponify.loader.RecipeCursorLoader;
import com.melrerio.saponify.d.g.MeasureUnit;
import com.melrerio.saponify.adapter.RecipeListAdapter;

import java.util.ArrayList;

public class RecipeListFragment extends AppFragment implements View.OnClickListener {

    /**
     * Null until messageCallback has handled the first non-empty result.
     */
    private RecipeListAdapter adapter;
    private ListView listView;
    private TextView emptyTextView;
    private SearchView searchView;
    /**
     * Index of the chosen sort option, passed to Recipe.orderClause through the loader bundle.
     */
    private int sortPosition;
    /**
     * Last submitted search text. It starts empty, so sort changes match every title until a query
     * is submitted.
     */
    private String searchQuery = "";

    /**
     * Reads the recipes from the message data under "recipe_list" and replaces the adapter on each
     * load instead of updating the old one.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ArrayList<Recipe> recipes = msg.getData().getParcelableArrayList("recipe_list");
            adapter = new RecipeListAdapter(RecipeListFragment.this, recipes, getChildFragmentManager(), listView);
            listView.setAdapter(adapter);
            return false;
        }
    };

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
            // The sort position defaults to 0 when it is missing from the bundle.
            String sort = Recipe.orderClause(bundle.getInt("recipe_sort_position", 0));
            String condition = null;
            String title = bundle.getString("recipe_query_title_string");
            // An empty or null title leaves condition null, so every recipe is queried. For
            // example, "ann's" becomes recipe_title_capital LIKE '%ANN''S%'.
            if (!TextUtils.isEmpty(title)) {
                // Single quotes are doubled so the title stays inside the SQL string literal
                condition = "recipe_title_capital LIKE '%" + title.toUpperCase().replace("'", "''") + "%'";
            }
            // Selection arguments are null because the title is written into condition itself.
            return new CursorLoader(getActivity(), DbContract.recipesUri, null, condition, null, sort);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // Results are applied only while isVisible() returns true; otherwise the views are left as
            // they were.
            if (cursor.getCount() > 0 && isVisible()) {
                // Rows are filled later through messageCallback; only the empty label is hidden
                // here.
                RecipeCursorLoader.loadRecipes(cursor, messageCallback);
                emptyTextView.setVisibility(View.GONE);
            } else if (cursor.getCount() == 0 && isVisible()) {
                // Removing the adapter clears rows left over from an earlier, non-empty result.
                listView.setAdapter(null);
                emptyTextView.setVisibility(View.VISIBLE);
            }
        }
    };
    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting the same text again does not restart the loader.
            if (!searchQuery.equals(query)) {
                loadRecipes(sortPosition, query);
            }
            searchQuery = query;
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Typing alone never triggers a search; only submission does.
            return false;
        }
    };
    private View banner;
    private ActionBar.OnNavigationListener sortListener = new ActionBar.OnNavigationListener() {
        @Override
        public boolean onNavigationItemSelected(int itemPosition, long itemId) {
            // The selected index is stored, and the reload keeps the current search text.
            sortPosition = itemPosition;
            loadRecipes(sortPosition, searchQuery);
            return false;
        }
    };

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.fragmentRecipeListListView);
        view.findViewById(R.id.fragmentRecipeListButtonAdd).setOnClickListener(this);
        emptyTextView = (TextView) view.findViewById(R.id.viewNothingFoundTextView);
        emptyTextView.setText(R.string.nothing_found_recipe_list);
        emptyTextView.setOnClickListener(this);
        // The banner preference defaults to true and is set to false when the close button is
        // pressed.
        boolean showNewSaponifyBanner = AppPreferences.getInstance().getBoolean("show_new_saponify_banner", true);
        banner = view.findViewById(R.id.fragmentRecipeListBanner);
        banner.setVisibility(showNewSaponifyBanner ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.fragmentRecipeListTryButton)
                .setOnClickListener(this);
        view.findViewById(R.id.fragmentRecipeListCloseBanner)
                .setOnClickListener(this);
    }

    /**
     * Reusing loader id 1 with restartLoader replaces any earlier query for this fragment with one
     * built from the new bundle.
     */
    private void loadRecipes(int sortPosition, String query) {
        Bundle args = new Bundle();
        args.putInt("recipe_sort_position", sortPosition);
        args.putString("recipe_query_title_string", query);
        LoaderManager.getInstance(this).restartLoader(1, args, loaderCallbacks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recipe_list, container, false);
        initViews(view);
        return view;
    }

    public void showEmptyView() {
        emptyTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each activity creation resets the sort to the first option and loads with empty search
        // text.
        sortPosition = 0;
        loadRecipes(sortPosition, "");

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle("");
        // List navigation mode turns the action bar into the sort drop-down, and each row position
        // reaches sortListener as itemPosition.
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        ArrayAdapter<String> list = new ArrayAdapter<>(ab.getThemedContext(),
                R.layout.row_dropdown_recipe_list, android.R.id.text1, getResources().getStringArray(R.array.recipe_sort_options));
        ab.setListNavigationCallbacks(list, sortListener);
        setHasOptionsMenu(true);
        // The rate dialog is configured with thresholds and labels, then onLaunch is called on
        // each activity creation.
        showRateDialog();
    }

    private void showRateDialog() {
        RateDialog rateDialog = new RateDialog(getActivity());
        rateDialog.setThresholds(7, 7, 10, 30);
        rateDialog.setMessage(getString(R.string.rate_up));
        rateDialog.setTitle(getString(R.string.rate_up_title));
        rateDialog.setRateLabel(getString(R.string.sure));
        rateDialog.setLaterLabel(getString(R.string.not_now));
        rateDialog.setNeverLabel(getString(R.string.never));
        rateDialog.onLaunch();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Only the add and try buttons reach startActivity. Closing the banner and any other id,
        // including the empty label, return early.
        switch (view.getId()) {
            case R.id.fragmentRecipeListButtonAdd:
                intent = CreateRecipeActivity.createIntent(getActivity());
                break;
            case R.id.fragmentRecipeListTryButton:
                intent = new Intent(getActivity(), MigrationActivity.class);
                break;
            case R.id.fragmentRecipeListCloseBanner:
                // Hiding the banner and storing false keeps initViews from showing it on later
                // views.
                if (banner != null) {
                    banner.setVisibility(View.GONE);
                    AppPreferences.getInstance().putBoolean("show_new_saponify_banner", false);
                }
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned recipe replaces each list entry that has the same id, and only those rows are
        // redrawn.
        if (requestCode == 1002 && getActivity() != null && resultCode == Activity.RESULT_OK &&
                data != null && data.hasExtra("recipe")) {
            Recipe recipe = data.getParcelableExtra("recipe");
            for (int i = 0; i < adapter.recipes.size(); i++) {
                if (adapter.recipes.get(i).id == recipe.id) {
                    adapter.recipes.set(i, recipe);
                    adapter.refreshRow(i);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // The list is redrawn only when the stored unit differs from the one the adapter
            // reports.
            MeasureUnit newUnits = MeasureUnit.values()[AppPreferences.getInstance().getInt("selected_units")];
            if (newUnits != adapter.getUnits()) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is enabled here and again in onActivityCreated.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_recipe_list, menu);
        // The search view is taken from the freshly inflated menu and wired to searchListener each
        // time the menu is created.
        searchView = (SearchView) menu
                .findItem(R.id.action_search)
                .getActionView();
        searchView.setOnQueryTextListener(searchListener);
    }
}
