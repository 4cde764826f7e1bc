/*
 * Lists oils from the content provider and supports search by name. loadOils restarts loader 1
 * with a query bundle. onCreateLoader turns that query into a LIKE filter on the title column, and
 * onLoadFinished sets a new adapter on the list. A submitted search reloads the list only when it
 * differs from the last submitted query. The floating button opens AddOilActivity.
 */
package com.melrerio.saponify.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.melrerio.saponify.R;
import com.melrerio.saponify.adapter.ManagerOilCursorAdapter;
import com.melrerio.saponify.db.DbContract;
import com.melrerio.saponify.db.SoapDatabaseHelper;
import com.melrerio.saponify.db.contract.DbColumns;
import com.melrerio.saponify.ui.activity.AddOilActivity;

public class OilsListFragment extends AppFragment implements View.OnClickListener {

	private ListView listView;
	private ManagerOilCursorAdapter adapter;
	private SearchView searchView;
	/**
	 * The last submitted query; starting empty matches the initial load, which uses an empty
	 * query.
	 */
	private String query = "";

	private LoaderManager.LoaderCallbacks<Cursor> oilsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			String selection = null;
			String[] selectionArgs = null;
			if (args != null) {
				String oilNameQuery = args.getString("oils_query_title_string");
				// A null or empty query adds no selection, so all oils are loaded.
				if (!TextUtils.isEmpty(oilNameQuery)) {
					selection = SoapDatabaseHelper.getTitleColumn() + " LIKE ?";
					// The query is upper-cased and wrapped in wildcards for a substring match, so
					// "olive" becomes "%OLIVE%". It is bound through selectionArgs rather than
					// concatenated into the SQL.
					selectionArgs = new String[]{"%" + oilNameQuery.toUpperCase() + "%"};
				}
			}
			return new CursorLoader(getActivity(), DbContract.oilsUri, DbColumns.projection,
					selection, selectionArgs, SoapDatabaseHelper.getOrderClause());
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader,
				Cursor data) {
			// Each load finish creates a new adapter over the new cursor and replaces the list's
			// adapter.
			adapter = new ManagerOilCursorAdapter(getActivity(), data);
			listView.setAdapter(adapter);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fragmentOilsListFloatingButton) {
			AddOilActivity.start(getActivity());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load uses an empty query, which lists every oil.
		loadOils("");

		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.oils);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu is not called and the search view is never set
		// up.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_fragment_oils_list, menu);

		MenuItem searchItem = menu.findItem(R.id.action_search_oils);
		searchView = (SearchView) searchItem.getActionView();
		searchView.setOnQueryTextListener(queryListener);
	}

	private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			// Submitting "olive" twice reloads only once. Clearing the text does not reload,
			// because onQueryTextChange does nothing.
			if (!OilsListFragment.this.query.equals(query)) {
				loadOils(query);
			}
			OilsListFragment.this.query = query;
			// Returning false leaves the SearchView's default submit handling in place.
			return false;
		}

		@Override
		public boolean onQueryTextChange(String s) {
			return false;
		}
	};

	private void loadOils(String query) {
		Bundle args = new Bundle();
		args.putString("oils_query_title_string", query);
		// restartLoader discards the previous loader with id 1, so the new query arguments take
		// effect; the loader manager belongs to this fragment.
		LoaderManager.getInstance(this).restartLoader(1, args, oilsLoaderCallbacks);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_oils_list, container, false);
		setupViews(v);
		return v;
	}

	private void setupViews(View v) {
		listView = v.findViewById(R.id.fragmentOilsListListView);
		// The fragment itself handles the click and checks the view id in onClick.
		v.findViewById(R.id.fragmentOilsListFloatingButton).setOnClickListener(this);
	}
}
