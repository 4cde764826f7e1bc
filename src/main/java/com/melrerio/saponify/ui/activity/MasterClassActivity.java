package com.melrerio.saponify.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melrerio.saponify.R;
import com.melrerio.saponify.d.g.HowToGuide;
import com.melrerio.saponify.ui.fragment.HowToFragment;

/**
 * Shows one master class: HowToFragment under the guide's title. The intent extras are the
 * arguments built by buildArguments and go to HowToFragment unchanged.
 */
public class MasterClassActivity extends AppCompatActivity {

    private static final String TITLE_RES_ID = "title_res_id";

    /**
     * "text_res_id" and "image_res_id" are the keys HowToPagesFactory reads; the title is read
     * here.
     */
    public static Bundle buildArguments(HowToGuide guide) {
        Bundle args = new Bundle(3);
        args.putInt(TITLE_RES_ID, guide.titleRes);
        args.putInt("text_res_id", guide.textRes);
        args.putInt("image_res_id", guide.imagesRes);
        return args;
    }

    public static void start(Activity activity, Bundle args) {
        Intent intent = new Intent(activity, MasterClassActivity.class);
        intent.putExtras(args);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_class);

        Bundle args = getIntent().getExtras();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(args.getInt(TITLE_RES_ID));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activityMasterClassFrameLayout, HowToFragment.newInstance(args))
                    .commit();
        }
    }

    /**
     * No parent activity is declared, so up simply closes the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
