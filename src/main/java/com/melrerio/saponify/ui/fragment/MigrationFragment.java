/*
 * Helps move data to a separate calculator app. On creation it starts two loaders, one for oils
 * and one for recipes; RecipeCursorLoader turns each cursor into a list that is kept in a field.
 * onResume checks whether the other app is installed and updates the install button. The login and
 * sync buttons read that flag when clicked and send intents to the other app's actions. When the
 * flag is false, or when no activity resolves the intent, they open the app's store page instead.
 * Sync sends the loaded lists as JSON produced by the custom serializers.
 */
package com.melrerio.saponify.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrerio.saponify.R;
import com.melrerio.saponify.db.DbContract;
import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.d.CalculatorDetector;
import com.melrerio.saponify.json.OilJsonSerializer;
import com.melrerio.saponify.json.RecipeJsonSerializer;
import com.melrerio.saponify.loader.RecipeCursorLoader;

import java.util.ArrayList;

public final class MigrationFragment extends Fragment {

    /**
     * Refreshed in onResume from CalculatorDetector. The click handlers read it at click time.
     */
    private boolean installed;
    /**
     * Filled by the loader callback when loading finishes and null until then; sync leaves out the
     * oils extra while it is null.
     */
    private ArrayList<Oil> oilsList;
    /**
     * Filled the same way from the recipes loader; sync leaves out the recipes extra while it is
     * null.
     */
    private ArrayList<Recipe> recipesList;
    private final Gson gson;
    private final LoaderManager.LoaderCallbacks<Cursor> oilsLoaderCallbacks;
    private final LoaderManager.LoaderCallbacks<Cursor> recipesLoaderCallbacks;

    public MigrationFragment() {
        // Registering the two serializers makes gson.toJson use them for each Oil and Recipe in
        // the lists.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Oil.class, new OilJsonSerializer());
        gsonBuilder.registerTypeAdapter(Recipe.class, new RecipeJsonSerializer());
        gson = gsonBuilder.create();
        oilsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
                FragmentActivity activity = getActivity();
                // The selection string "custom" is passed unchanged with no arguments; the content
                // provider decides how to apply it.
                return new CursorLoader(activity, DbContract.oilsUri, null,
                        "custom",
                        null, null);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> cursorLoader) {
            }

            @Override
            public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
                RecipeCursorLoader.loadOils(cursor, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        // The key must match the one RecipeCursorLoader puts the oils list under.
                        oilsList = message.getData().getParcelableArrayList("oils_list");
                        return false;
                    }
                });
            }
        };
        recipesLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
                FragmentActivity activity = getActivity();
                // No selection, so the loader queries the full recipes URI.
                return new CursorLoader(activity, DbContract.recipesUri, null,
                        null,
                        null, null);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }

            @Override
            public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
                RecipeCursorLoader.loadRecipes(cursor, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        // The key must match the one RecipeCursorLoader puts the recipe list
                        // under.
                        recipesList = message.getData().getParcelableArrayList("recipe_list");
                        return false;
                    }
                });
            }
        };
    }

    private void openStore() {
        try {
            // The market scheme is tried first; if no app handles it, startActivity throws
            // ActivityNotFoundException and the web address is opened instead.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=app.saponify.calculator"));
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=app.saponify.calculator"));
            startActivity(webIntent);
        }
    }

    /**
     * The installed value comes from the last onResume check. When it is false, or no activity
     * resolves the login action, the store page opens instead.
     */
    private void loginToOldApp(boolean installed) {
        if (installed) {
            Intent intent = new Intent();
            // The extra tells the other app where the login request comes from.
            intent.putExtra("SOURCE_EXTRA", "OLD_APP_SYNC");
            intent.setAction("app.saponify.calculator.login");
            FragmentActivity activity = requireActivity();
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                // Request code 100 must match the check in onActivityResult, which marks the login button on
                // success.
                startActivityForResult(intent, 100);
                return;
            }
        }

        openStore();
    }

    private void syncWithOldApp(boolean installed) {
        if (installed) {
            Intent intent = new Intent();
            intent.setAction("app.saponify.calculator.sync");
            // The field is read once into a local, and the extra is added only when the list has
            // loaded.
            ArrayList<Oil> oils = oilsList;
            if (oils != null) {
                intent.putExtra("OILS_EXTRA", gson.toJson(oils));
            }

            ArrayList<Recipe> recipes = recipesList;
            if (recipes != null) {
                intent.putExtra("RECIPES_EXTRA", gson.toJson(recipes));
            }

            FragmentActivity activity = requireActivity();
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                startActivity(intent);
                return;
            }
        }

        openStore();
    }

    private void updateInstallButton(boolean installed) {
        // getView is null before the view is created and after it is destroyed, so the button is
        // updated only while the view exists.
        View root = getView();
        if (root != null) {
            MaterialButton button = root.findViewById(R.id.fragmentMigrationInstallButton);
            String text = getString(installed ? R.string.app_installed : R.string.install_app);
            button.setText(text);
            // A null icon removes the check mark when the app is not installed.
            Drawable icon = installed ? ContextCompat.getDrawable(requireContext(), R.drawable.ic_baseline_check_24) : null;
            button.setIcon(icon);
        }
    }

    /**
     * Only adds the check icon to the login button; nothing here removes it again.
     */
    private void updateLoginButton() {
        View root = getView();
        MaterialButton button = null;
        if (root != null) {
            button = root.findViewById(R.id.fragmentMigrationLoginButton);
        }

        if (button != null) {
            button.setIconResource(R.drawable.ic_baseline_check_24);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            updateLoginButton();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both loaders use the activity's loader manager with ids 0 and 1. restartLoader replaces
        // any existing loader with the same id, so the data is queried again each time the
        // fragment is created.
        LoaderManager.getInstance(requireActivity()).restartLoader(0, null, oilsLoaderCallbacks);
        LoaderManager.getInstance(requireActivity()).restartLoader(1, null, recipesLoaderCallbacks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_migration, container, false);
        MaterialButton installButton = root.findViewById(R.id.fragmentMigrationInstallButton);
        // The install button always opens the store page, whether or not the app is installed.
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                openStore();
            }
        });
        View loginButton = root.findViewById(R.id.fragmentMigrationLoginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                // The installed field is read when the button is clicked, so the value from the
                // latest onResume is the one used.
                loginToOldApp(installed);
            }
        });
        View button = root.findViewById(R.id.fragmentMigrationSyncButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                syncWithOldApp(installed);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = requireActivity();
        // The assignment stores the detection result in the field and also passes it to the button
        // update.
        updateInstallButton(installed = CalculatorDetector.isCalculatorInstalled(activity));
    }
}
