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

import androidx.appcompat.widget.SearchView;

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

/**
 * Lists saved recipes with sorting, title search and a dismissible banner. The sort position and
 * search text are kept in fields between loads.
 */
public class RecipeListFragment extends AppFragment implements View.OnClickListener {

    private RecipeListAdapter adapter;
    private ListView listView;
    private TextView emptyTextView;
    private SearchView searchView;
    private int sortPosition;
    private String searchQuery = "";

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each delivered list gets a new adapter, which replaces the previous one and its
            // recipes.
            ArrayList<Recipe> recipes = msg.getData().getParcelableArrayList("recipe_list");
            adapter = new RecipeListAdapter(RecipeListFragment.this, recipes, p(), listView);
            listView.setAdapter(adapter);
            return false;
        }
    };

    private b.k.a.a_2.a_3<Cursor> loaderCallbacks = new b.k.a.a_2.a_3<Cursor>() {
        @Override
        public b.k.b.c_2<Cursor> b(int id, Bundle bundle) {
            // A bundle without a sort position falls back to position 0.
            String sort = Recipe.orderClause(bundle.getInt("recipe_sort_position", 0));
            String condition = null;
            String title = bundle.getString("recipe_query_title_string");
            // A null or empty title means no condition, so all recipes load. The title is
            // upper-cased to compare against the capitalised column, which makes the search ignore
            // case.
            if (!TextUtils.isEmpty(title)) {
                // Single quotes are doubled so the title stays inside the SQL string literal
                condition = "recipe_title_capital LIKE '%" + title.toUpperCase().replace("'", "''") + "%'";
            }
            return new b.k.b.b_2(j(), DbContract.recipesUri, null, condition, null, sort);
        }

        @Override
        public void c(b.k.b.c_2<Cursor> loader) {

        }

        @Override
        public void a(b.k.b.c_2<Cursor> loader, Cursor cursor) {
            // Results are applied only while U() returns true; otherwise the views are left as
            // they were.
            if (cursor.getCount() > 0 && U()) {
                RecipeCursorLoader.loadRecipes(cursor, messageCallback);
                emptyTextView.setVisibility(View.GONE);
            } else if (cursor.getCount() == 0 && U()) {
                // Dropping the adapter clears rows from an earlier load that would otherwise stay
                // visible.
                listView.setAdapter(null);
                emptyTextView.setVisibility(View.VISIBLE);
            }
        }
    };
    private SearchView.l searchListener = new SearchView.l() {
        @Override
        public boolean a(String query) {
            // Only a changed query restarts loading; the query is stored either way.
            if (!searchQuery.equals(query)) {
                loadRecipes(sortPosition, query);
            }
            searchQuery = query;
            return false;
        }

        @Override
        public boolean b(String newText) {
            return false;
        }
    };
    private View banner;
    private androidx.appcompat.app.a_2.c_2 sortListener = new androidx.appcompat.app.a_2.c_2() {
        @Override
        public boolean a(int itemPosition, long itemId) {
            sortPosition = itemPosition;
            loadRecipes(sortPosition, "");
            return false;
        }
    };

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.fragmentRecipeListListView);
        view.findViewById(R.id.fragmentRecipeListButtonAdd).setOnClickListener(this);
        emptyTextView = (TextView) view.findViewById(R.id.viewNothingFoundTextView);
        emptyTextView.setText(R.string.nothing_found_recipe_list);
        emptyTextView.setOnClickListener(this);
        // The banner shows by default until the close button saves false.
        boolean showNewSaponifyBanner = AppPreferences.getInstance().getBoolean("show_new_saponify_banner", true);
        banner = view.findViewById(R.id.fragmentRecipeListBanner);
        banner.setVisibility(showNewSaponifyBanner ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.fragmentRecipeListTryButton)
                .setOnClickListener(this);
        view.findViewById(R.id.fragmentRecipeListCloseBanner)
                .setOnClickListener(this);
    }

    private void loadRecipes(int sortPosition, String query) {
        Bundle args = new Bundle();
        args.putInt("recipe_sort_position", sortPosition);
        args.putString("recipe_query_title_string", query);
        j().r().d(1, args, loaderCallbacks);
    }

    @Override
    public View h0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recipe_list, container, false);
        initViews(view);
        return view;
    }

    public void showEmptyView() {
        emptyTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void X(Bundle savedInstanceState) {
        super.X(savedInstanceState);
        // Each time this runs, the sort returns to the first option and the title filter is
        // cleared.
        sortPosition = 0;
        loadRecipes(sortPosition, "");

        androidx.appcompat.app.a_2 ab = ((androidx.appcompat.app.e) j()).A();
        ab.u(true);
        ab.C("");
        ab.z(1);
        ArrayAdapter<String> list = new ArrayAdapter<>(ab.k(),
                R.layout.row_dropdown_recipe_list, android.R.id.text1, D().getStringArray(R.array.recipe_sort_options));
        ab.y(list, sortListener);
        k1(true);
        showRateDialog();
    }

    private void showRateDialog() {
        RateDialog session = new RateDialog(j());
        session.s(7, 7, 10, 30);
        session.n(J(R.string.rate_up));
        session.o(J(R.string.rate_up_title));
        session.r(J(R.string.sure));
        session.q(J(R.string.not_now));
        session.p(J(R.string.never));
        session.m();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.fragmentRecipeListButtonAdd:
                intent = CreateRecipeActivity.createIntent(j());
                break;
            case R.id.fragmentRecipeListTryButton:
                intent = new Intent(j(), MigrationActivity.class);
                break;
            case R.id.fragmentRecipeListCloseBanner:
                if (banner != null) {
                    banner.setVisibility(View.GONE);
                    // The preference is written only when the banner view was found.
                    AppPreferences.getInstance().putBoolean("show_new_saponify_banner", false);
                }
                // Close and unknown ids return here, so no activity is started.
                return;
            default:
                return;
        }
        u1(intent);
    }

    @Override
    public void Y(int requestCode, int resultCode, Intent data) {
        super.Y(requestCode, resultCode, data);
        // Only a successful result for request 1002 that carries a "recipe" extra is handled.
        if (requestCode == 1002 && j() != null && resultCode == Activity.RESULT_OK &&
                data != null && data.hasExtra("recipe")) {
            Recipe recipe = data.getParcelableExtra("recipe");
            // Rows are matched by id and replaced in place, and only those rows are refreshed
            // instead of reloading the list. Every matching row is updated.
            for (int i = 0; i < adapter.recipes.size(); i++) {
                if (adapter.recipes.get(i).id == recipe.id) {
                    adapter.recipes.set(i, recipe);
                    adapter.refreshRow(i);
                }
            }
        }
    }

    @Override
    public void y0() {
        super.y0();
        if (adapter != null) {
            // Same ordinal lookup as elsewhere: the stored int must index MeasureUnit.values().
            MeasureUnit newUnits = MeasureUnit.values()[AppPreferences.getInstance().getInt("selected_units")];
            // Rows are redrawn only when the selected units differ from the adapter's units.
            if (newUnits != adapter.getUnits()) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void d0(Bundle savedInstanceState) {
        super.d0(savedInstanceState);
        k1(true);
    }

    @Override
    public void g0(Menu menu, MenuInflater inflater) {
        super.g0(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_recipe_list, menu);
        searchView = (SearchView) menu
                .findItem(R.id.action_search)
                .getActionView();
        searchView.setOnQueryTextListener(searchListener);
    }
}
