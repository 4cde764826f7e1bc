package com.melrerio.saponify.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melrerio.saponify.R;
import com.melrerio.saponify.adapter.PreviewPagerAdapter;
import com.melrerio.saponify.d.g.ScreenMode;
import com.melrerio.saponify.db.DBManager;
import com.melrerio.saponify.dialog.ConfirmDialogFragment;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.ui.fragment.PreviewRecipeOilsFragment;
import com.melrerio.saponify.ui.fragment.PreviewRecipeQualitiesFragment;
import com.melrerio.saponify.ui.fragment.PreviewRecipeSettingsFragment;

import java.util.ArrayList;

/**
 * Shows a recipe on three pages: its amounts, its qualities and its fatty acids. In CREATE mode
 * leaving asks whether to save the new recipe; in EDIT mode a changed total is saved on leaving.
 */
public class PreviewRecipeActivity extends AppCompatActivity {

    private Recipe recipe;
    private ScreenMode mode;
    /**
     * Total weight in grams when the screen opened; EDIT mode saves only when it differs on
     * leaving.
     */
    private double initialTotalWeight;
    /**
     * Its total picker changes the recipe held in its arguments.
     */
    private PreviewRecipeSettingsFragment settingsFragment;

    public static Intent createIntent(Context context, Recipe recipe, ScreenMode mode) {
        Intent intent = new Intent(context, PreviewRecipeActivity.class);
        intent.putExtra("recipe", recipe);
        intent.putExtra("screen_mode", mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_recipe);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recipe = getIntent().getParcelableExtra("recipe");
        mode = (ScreenMode) getIntent().getSerializableExtra("screen_mode");
        initialTotalWeight = recipe.totalWeight;

        settingsFragment = PreviewRecipeSettingsFragment.newInstance(recipe);
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(settingsFragment);
        pages.add(PreviewRecipeQualitiesFragment.newInstance(recipe));
        pages.add(PreviewRecipeOilsFragment.newInstance(recipe));

        ViewPager viewPager = findViewById(R.id.activityPreviewRecipeViewPager);
        viewPager.setAdapter(new PreviewPagerAdapter(getSupportFragmentManager(), this, pages));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            leave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    private void leave() {
        // The recipe page edits (its total picker) the very object its "recipe" argument holds.
        recipe = settingsFragment.getArguments().getParcelable("recipe");
        if (mode == ScreenMode.CREATE) {
            askToSave();
            return;
        }
        if (recipe.totalWeight != initialTotalWeight) {
            DBManager.getInstance().updateRecipe(recipe.id, recipe);
            setResult(Activity.RESULT_OK, new Intent().putExtra("recipe", recipe));
        }
        finish();
    }

    private void askToSave() {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.configure(0, getString(R.string.save_recipe_title), getString(R.string.save_recipe_question),
                getString(R.string.save_recipe), getString(R.string.keep_editing_recipe), getString(R.string.discard_recipe),
                new ConfirmDialogFragment.DialogListener() {
                    @Override
                    public void onPositive() {
                        DBManager.getInstance().insertRecipe(recipe);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onNeutral() {
                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        dialog.show(getSupportFragmentManager(), "save_recipe");
    }
}
