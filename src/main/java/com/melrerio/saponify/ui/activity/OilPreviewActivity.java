package com.melrerio.saponify.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrerio.saponify.R;
import com.melrerio.saponify.adapter.OilPreviewAdapter;
import com.melrerio.saponify.model.Oil;

/**
 * Shows one oil: its title in the action bar and a row per RecipeField with the oil's value. A
 * row's icon shows or hides that field's description.
 */
public class OilPreviewActivity extends AppCompatActivity {

    private static final String EXTRA_OIL = "oil";

    public static void start(Activity activity, Oil oil) {
        Intent intent = new Intent(activity, OilPreviewActivity.class);
        intent.putExtra(EXTRA_OIL, oil);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_preview);

        Oil oil = getIntent().getParcelableExtra(EXTRA_OIL);
        getSupportActionBar().setTitle(oil.getLocalizedTitle());

        ListView listView = findViewById(R.id.activityOilPreviewListView);
        listView.setAdapter(new OilPreviewAdapter(oil, this));
    }
}
