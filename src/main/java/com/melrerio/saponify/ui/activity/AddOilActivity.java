package com.melrerio.saponify.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melrerio.saponify.R;
import com.melrerio.saponify.adapter.OilListAdapter;
import com.melrerio.saponify.d.g.RecipeField;
import com.melrerio.saponify.db.DBManager;
import com.melrerio.saponify.model.Oil;

/**
 * Creates a custom oil. The title is typed above the list, and OilListAdapter writes every other
 * field into the new Oil. Saving is refused while the title or a required field is empty.
 */
public class AddOilActivity extends AppCompatActivity {

    private EditText titleEditText;

    private Oil oil = new Oil();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AddOilActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_oil);

        titleEditText = findViewById(R.id.activityAddOilTitleEditText);
        ListView listView = findViewById(R.id.activityAddOilListView);
        listView.setAdapter(new OilListAdapter(oil, this, getSupportFragmentManager(), listView));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_oil, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_oil) {
            saveOil();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the oil and closes the screen, or shows why it cannot be stored and stays.
     */
    private void saveOil() {
        String title = titleEditText.getText().toString().trim();
        if (title.isEmpty()) {
            Toast.makeText(this, R.string.add_oil_title_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        for (RecipeField field : RecipeField.SAP_NAOH.getVisibleFields()) {
            if (field.isRequired() && isEmpty(oil.getPropertyValue(field))) {
                Toast.makeText(this, getString(R.string.add_oil_field_empty, getString(field.getTitleRes())),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        oil.title = title;
        DBManager.getInstance().insertOil(oil);
        finish();
    }

    /**
     * Required fields are numeric, so a value of 0 counts as not filled in.
     */
    private static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value) || Double.parseDouble(value.replace(',', '.')) == 0;
    }
}
