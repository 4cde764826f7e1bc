/*
 * Lists saved recipes as cards showing the title, lye type, oil breakdown, liquid, lye, superfat
 * and total amounts in the user's selected unit, and the date. Three areas on each card are wired
 * to RecipeRowClickListener: the card opens the recipe for editing, the remove label asks for
 * confirmation and then deletes the recipe from the database and the list, and the total area
 * opens a number picker. The picker's handler rescales the recipe to the entered total,
 * recalculates, saves it and redraws only that row through refreshRow. The unit is read from
 * preferences when the adapter is built and read again on every notifyDataSetChanged.
 */
package com.melrerio.saponify.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.melrerio.saponify.R;
import com.melrerio.saponify.d.AppPreferences;
import com.melrerio.saponify.d.DateFormatter;
import com.melrerio.saponify.d.TextFormatter;
import com.melrerio.saponify.d.UnitConverter;
import com.melrerio.saponify.d.g.MeasureUnit;
import com.melrerio.saponify.d.g.ScreenMode;
import com.melrerio.saponify.db.DBManager;
import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.ui.activity.PreviewRecipeActivity;
import com.melrerio.saponify.ui.fragment.RecipeListFragment;
import com.melrerio.saponify.ui.view.OilWeightView;

import java.util.ArrayList;

public class RecipeListAdapter extends ArrayAdapter {

    private RecipeListFragment fragment;

    public ArrayList<Recipe> recipes;
    private LayoutInflater inflater;
    private NumberPickerBuilder pickerDialog;
    private MeasureUnit units;
    private String unitLabel;
    private ListView listView;

    public RecipeListAdapter(RecipeListFragment fragment, ArrayList<Recipe> recipes, FragmentManager fragmentManager, ListView listView) {
        super(fragment.getActivity(), R.layout.row_recipe_list, recipes);

        this.fragment = fragment;
        this.recipes = recipes;
        this.inflater = LayoutInflater.from(fragment.getActivity());
        // The stored preference is used as an index into MeasureUnit's values, so it must be a
        // valid ordinal or the lookup throws.
        this.units = MeasureUnit.values()[AppPreferences.getInstance().getInt("selected_units")];
        this.unitLabel = fragment.getActivity().getString(units.getShortRes());
        this.listView = listView;

        NumberPickerBuilder pickerDialog = new NumberPickerBuilder();
        pickerDialog.setFragmentManager(fragmentManager);
        pickerDialog.setStyleResId(R.style.BetterPickersDialogFragment_Light);
        // The sign button is hidden and the minimum is 1, so a total of zero or below cannot be
        // confirmed.
        pickerDialog.setPlusMinusVisibility(View.INVISIBLE);
        pickerDialog.addNumberPickerDialogHandler(pickerListener);
        pickerDialog.setLabelText(fragment.getActivity().getString(R.string.total_oil_weight));
        pickerDialog.setMinNumber(1);
        this.pickerDialog = pickerDialog;
    }

    public MeasureUnit getUnits() {
        return units;
    }

    /**
     * One instance is made per clickable view on each bind; onClick dispatches on the clicked
     * view's id.
     */
    private class RecipeRowClickListener implements View.OnClickListener {
        private long recipeId;
        private int position;

        private RecipeRowClickListener(long recipeId, int position) {
            this.recipeId = recipeId;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_view:
                    // The recipe's use count is bumped before the editor opens; request code 1002
                    // comes back with the editor's result to the fragment.
                    DBManager.getInstance().bumpRecipeUse(recipes.get(position));
                    fragment.startActivityForResult(PreviewRecipeActivity.createIntent(fragment.getActivity(),
                            recipes.get(position),
                            ScreenMode.EDIT), 1002);
                    break;
                case R.id.rowRecipeListRemoveTextView:
                    showRemoveDialog(recipeId);
                    break;
                case R.id.rowRecipeListTotalLayout:
                    // The list position becomes the picker's reference and returns as reference in
                    // onDialogNumberSet.
                    pickerDialog.setReference(position);
                    pickerDialog.show();
                    break;
            }
        }
    }

    /**
     * Deletes from the database first, then finds the row by id rather than position, so positions
     * captured in listeners before earlier removals are not relied on.
     */
    public void showRemoveDialog(final long recipeId) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_two_buttons);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView question = dialog.findViewById(R.id.dialogTwoButtonsQuestion);
        question.setText(R.string.remove_recipe);

        Button removeButton = dialog.findViewById(R.id.dialogTwoButtonsButtonYes);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBManager.getInstance().deleteRecipe(recipeId);
                int positionToRemove = -1;
                for (int i = 0; i < recipes.size(); i++) {
                    // With duplicate ids the last match is the one removed.
                    if (recipes.get(i).id == recipeId) positionToRemove = i;
                }
                if (positionToRemove != -1) {
                    recipes.remove(positionToRemove);
                    notifyDataSetChanged();
                }
                // Runs even when no row matched, so an already empty list still shows the empty
                // view.
                if (recipes.size() == 0) {
                    fragment.showEmptyView();
                }
                dialog.dismiss();
            }
        });

        Button cancelButton = dialog.findViewById(R.id.dialogTwoButtonsButtonNo);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private NumberPickerDialogFragment.NumberPickerDialogHandler pickerListener = new NumberPickerDialogFragment.NumberPickerDialogHandler() {

        @Override
        public void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber) {
            // The value entered in the display unit is converted to grams before it is applied.
            // The recipe is then recalculated, its rating is raised by one and it is saved before
            // the row is redrawn.
            recipes.get(reference).applyTotalWeight(UnitConverter.convertToGrams(fullNumber, units));
            recipes.get(reference).recalculate();
            recipes.get(reference).rating++;
            DBManager.getInstance().updateRecipe(recipes.get(reference).id, recipes.get(reference));
            refreshRow(reference);
        }
    };

    /**
     * Rebinds only the visible child for this position, whose index is the position minus the
     * first visible position. If the row is off screen, getChildAt returns null, so getView
     * inflates a detached view and nothing on screen changes.
     */
    public void refreshRow(int position) {
        View v = listView.getChildAt(position -
                listView.getFirstVisiblePosition());
        getView(position, v, listView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecipeRowHolder holder;
        View row;

        if (convertView == null) {
            holder = new RecipeRowHolder();
            row = inflater.inflate(R.layout.row_recipe_list, parent, false);

            holder.cardView = row.findViewById(R.id.card_view);
            holder.titleView = row.findViewById(R.id.rowRecipeListTitleTextView);
            holder.totalUnitsView = row.findViewById(R.id.rowRecipeListTotalUnitsTextView);
            holder.liquidUnitsView = row.findViewById(R.id.rowRecipeListLiquidUnitsTextView);
            holder.lyeUnitsView = row.findViewById(R.id.rowRecipeListLyeUnitsTextView);
            holder.lyeTitleView = row.findViewById(R.id.rowRecipeListLyeTitleTextView);
            holder.superFatUnitsView = row.findViewById(R.id.rowRecipeListSuperFatUnitsTextView);
            holder.dateView = row.findViewById(R.id.rowRecipeListDateTextView);
            holder.removeView = row.findViewById(R.id.rowRecipeListRemoveTextView);
            holder.oilsLayout = row.findViewById(R.id.rowRecipeListOilsLayout);
            holder.totalLayout = row.findViewById(R.id.rowRecipeListTotalLayout);

            row.setTag(holder);
        } else {
            holder = (RecipeRowHolder) convertView.getTag();
            row = convertView;
        }

        holder.titleView.setText(recipes.get(position).title);
        holder.lyeTitleView.setText(recipes.get(position).lyeType.getNameRes());
        // Oil views are rebuilt on every bind, because a recycled card still holds the previous
        // recipe's oils.
        holder.oilsLayout.removeAllViewsInLayout();
        for (Oil oil : recipes.get(position).oils) {
            // Each oil's weight is recomputed from its percentage and the recipe's total, so the
            // shown amounts match the current total, e.g. after the picker has rescaled it.
            oil.setPercentAndTotal(oil.percentInRecipe, recipes.get(position).totalWeight);
            OilWeightView oilView = new OilWeightView(getContext(), oil, units);
            holder.oilsLayout.addView(oilView);
        }
        // Recalculation must come before the liquid, lye and superfat amounts below are read.
        recipes.get(position).recalculate();
        holder.liquidUnitsView.setText(TextFormatter.format(UnitConverter.convertFromGrams(recipes.get(position).liquidAmount, units)) + " " + unitLabel);
        holder.lyeUnitsView.setText(TextFormatter.format(UnitConverter.convertFromGrams(recipes.get(position).lyeAmount, units)) + " " + unitLabel);
        holder.superFatUnitsView.setText(TextFormatter.format(UnitConverter.convertFromGrams(recipes.get(position).superFatAmount, units)) + " " + unitLabel);
        holder.totalUnitsView.setText(TextFormatter.format(UnitConverter.convertFromGrams(recipes.get(position).totalWeight, units)) + " " + unitLabel);
        holder.removeView.setOnClickListener(new RecipeRowClickListener(recipes.get(position).id, position));
        holder.totalLayout.setOnClickListener(new RecipeRowClickListener(recipes.get(position).id, position));
        holder.cardView.setOnClickListener(new RecipeRowClickListener(recipes.get(position).id, position));
        // The date is shown as day/month/year.
        holder.dateView.setText(DateFormatter.formatDate(recipes.get(position).timestamp, "dd/MM/yyyy"));

        return row;
    }

    @Override
    public void notifyDataSetChanged() {
        // units and unitLabel are refreshed after the base call; the list rebinds its rows in a
        // later layout pass, by which time the new unit is in place.
        super.notifyDataSetChanged();
        units = MeasureUnit.values()[AppPreferences.getInstance().getInt("selected_units")];
        unitLabel = getContext().getString(units.getShortRes());
    }

    static class RecipeRowHolder {
        CardView cardView;
        TextView titleView;
        TextView totalUnitsView;
        TextView liquidUnitsView;
        TextView lyeUnitsView;
        TextView lyeTitleView;
        TextView superFatUnitsView;
        TextView dateView;
        TextView removeView;
        LinearLayout oilsLayout;
        LinearLayout totalLayout;
    }
}
