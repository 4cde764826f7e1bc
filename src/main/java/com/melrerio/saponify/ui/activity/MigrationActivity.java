package com.melrerio.saponify.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melrerio.saponify.R;
import com.melrerio.saponify.ui.fragment.MigrationFragment;

/**
 * Hosts MigrationFragment, which moves this app's data to the calculator app.
 */
public class MigrationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activityMigrationFrameLayout, new MigrationFragment())
                    .commit();
        }
    }
}
