package com.melrerio.saponify.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.melrerio.saponify.R;
import com.melrerio.saponify.adapter.OilCursorAdapter;
import com.melrerio.saponify.db.DbContract;
import com.melrerio.saponify.db.SoapDatabaseHelper;
import com.melrerio.saponify.db.contract.DbColumns;
import com.melrerio.saponify.model.Oil;

import java.util.ArrayList;

/**
 * Lets the user choose a recipe's oils from every stored oil. The list starts with the caller's
 * oils marked, and the chosen oils go back as "selected_oils" with RESULT_OK when the screen is
 * left through the done action or back.
 */
public class OilsListActivity extends AppCompatActivity {

    private static final String EXTRA_SELECTED_OILS = "selected_oils";

    private static final int REQUEST_SELECT_OILS = 1;

    private OilCursorAdapter adapter;

    private LoaderManager.LoaderCallbacks<Cursor> oilsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new CursorLoader(OilsListActivity.this, DbContract.oilsUri, DbColumns.projection,
                    null, null, SoapDatabaseHelper.getOrderClause());
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // The loader owns and closes the cursors, so they are swapped in, not changed.
            adapter.swapCursor(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            adapter.swapCursor(null);
        }
    };

    /**
     * The result comes back to fragment's onActivityResult with request code 1.
     */
    public static void startForSelection(Fragment fragment, ArrayList<Oil> selectedOils) {
        Intent intent = new Intent(fragment.getActivity(), OilsListActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_OILS, selectedOils);
        fragment.startActivityForResult(intent, REQUEST_SELECT_OILS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oils_list);
        getSupportActionBar().setTitle(R.string.select_oils);

        ArrayList<Oil> selectedOils = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_OILS);
        adapter = new OilCursorAdapter(this, null);
        adapter.setSelectedOils(selectedOils);
        ListView listView = findViewById(R.id.activityOilsListListView);
        listView.setAdapter(adapter);

        LoaderManager.getInstance(this).initLoader(1, null, oilsLoaderCallbacks);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_oils_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done_oils) {
            finishWithSelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finishWithSelection();
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_SELECTED_OILS, adapter.getSelectedOils());
        setResult(RESULT_OK, data);
        finish();
    }
}
