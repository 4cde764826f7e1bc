/*
 * Edits the list of oils for a recipe. onCreateView reads the stored unit and builds the list, the
 * adapter, the weight picker and the animations. It then copies the argument recipe's oils into
 * selectedOils, which is the list the adapter shows. The add button sends a copy of that list to
 * OilsListActivity, and the returned selection is merged back in onActivityResult. The unit switch
 * toggles between the stored weight unit and percent mode, where a picked total is passed to the
 * adapter in grams. validateOils checks the list and, on success, stores the oils that have a
 * weight.
 */
package com.melrerio.saponify.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerio.saponify.R;
import com.melrerio.saponify.adapter.OilListAdapter2;
import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.model.ValidationMessage;
import com.melrerio.saponify.ui.activity.OilsListActivity;
import com.melrerio.saponify.ui.view.MultiSwitchView;
import com.melrerio.saponify.ui.view.swipe.SwipeToDeleteTouchListener;
import com.melrerio.saponify.ui.view.weight_picker.WeightPickerDialog;
import com.melrerio.saponify.ui.view.weight_picker.WeightPickerFragment;
import com.melrerio.saponify.d.AppPreferences;
import com.melrerio.saponify.d.TextFormatter;
import com.melrerio.saponify.d.UnitConverter;
import com.melrerio.saponify.d.g.MeasureUnit;

import java.util.ArrayList;

public class RecipeOilsFragment extends AppFragment implements View.OnClickListener {

    private MultiSwitchView weightSwitch;
    private ListView oilsListView;
    private WeightPickerDialog weightPicker;
    private OilListAdapter2 oilsAdapter;
    private TextView totalWeightTextView;
    private TextView emptyTextView;

    /**
     * baseUnit comes from the "selected_units" preference and is the unit shown in the total
     * label. weightUnit equals it, except that it becomes PERCENTS once the picker sets a total.
     */
    private MeasureUnit baseUnit;
    private MeasureUnit weightUnit;

    /**
     * The same list is handed to the adapter's constructor and later assigned to oilsAdapter.oils.
     */
    private ArrayList<Oil> selectedOils = new ArrayList<Oil>();

    /**
     * When showAnimation ends, animationListener updates the label text and then plays
     * hideAnimation.
     */
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * The recipe is stored under "recipe". onCreateView reads it only while selectedOils is still
     * empty.
     */
    public static RecipeOilsFragment newInstance(Recipe recipe) {
        RecipeOilsFragment fragment = new RecipeOilsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("recipe", recipe);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * weightUnit and baseUnit must already be set before this runs, because the switch and
     * updateTotalWeight read them here.
     */
    private void initViews(View view) {
        weightSwitch = (MultiSwitchView) view.findViewById(R.id.fragmentCreateRecipeOilsWeightSwitch);
        weightSwitch.setValues(0, weightUnit.getCapitalRes());
        weightSwitch.setOnSwitchListener(weightSwitchListener);
        view.findViewById(R.id.fragmentCreateRecipeOilsButton).setOnClickListener(this);
        oilsListView = (ListView) view.findViewById(R.id.fragmentCreateRecipeOilsListView);
        oilsAdapter = new OilListAdapter2(getActivity(), selectedOils, getFragmentManager(), weightUnit);
        oilsAdapter.setChangeListener(oilsAdapterListener);
        oilsListView.setAdapter(oilsAdapter);

        // Totals entered in the picker have at most four digits, no decimal part and a minimum of
        // 1.
        WeightPickerDialog weightPickerDialog = new WeightPickerDialog();
        weightPickerDialog.setFragmentManager(getChildFragmentManager());
        weightPickerDialog.setStyle(R.style.BetterPickersDialogFragment_Light);
        weightPickerDialog.setMaxDigits(4);
        weightPickerDialog.setDecimalDigits(0);
        weightPickerDialog.setOnWeightSetListener(weightPickerListener);
        weightPickerDialog.setOnPickerDismissListener(weightPickerDismissListener);
        weightPickerDialog.setMinValue(1.0);
        weightPickerDialog.setTitle(getString(R.string.total_oil_weight));
        weightPicker = weightPickerDialog;

        totalWeightTextView = (TextView) view.findViewById(R.id.fragmentCreateRecipeOilsTotalTextView);

        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_go_up);
        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_go_down);
        showAnimation.setAnimationListener(animationListener);

        // This must come after both oilsAdapter and totalWeightTextView are assigned above.
        updateTotalWeight();

        emptyTextView = (TextView) view.findViewById(R.id.viewNothingFoundTextView);
        emptyTextView.setText(R.string.nothing_found_create_recipe_oils);

        // Swiping a row away removes that oil from the list.
        SwipeToDeleteTouchListener touchListener =
                new SwipeToDeleteTouchListener(
                        oilsListView, new SwipeToDeleteTouchListener.SwipeDeleteCallback() {
                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                        // The positions arrive highest first, so removing one row does not shift
                        // the rows still to be removed. For example, with [3, 1], index 3 goes
                        // first and index 1 still points to the same oil.
                        for (int position : reverseSortedPositions) {
                            Oil item = oilsAdapter.getItem(position);
                            oilsAdapter.remove(item);
                        }
                        oilsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public boolean canDismiss(int position) {
                        // Every row may be swiped away.
                        return true;
                    }
                });
        oilsListView.setOnTouchListener(touchListener);
        // The touch listener's own scroll listener is installed so it is told when the list
        // scrolls.
        oilsListView.setOnScrollListener(touchListener.getScrollListener());
    }

    /**
     * The total is expressed in baseUnit. The flag passed is false only in percent mode. The label
     * reads as the total-weight text, the formatted number and the unit's short name.
     */
    private void updateTotalWeight() {
        double totalWeight = oilsAdapter.getTotalWeight(baseUnit, weightUnit != MeasureUnit.PERCENTS);
        String totalWeightS = TextFormatter.format(totalWeight);
        totalWeightS = getString(R.string.total_oil_weight) + " " + totalWeightS + " " + getString(baseUnit.getShortRes());
        totalWeightTextView.setText(totalWeightS);
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The label text changes only after the show animation ends, so the new value appears
            // before the hide animation plays.
            updateTotalWeight();
            totalWeightTextView.startAnimation(hideAnimation);
        }
    };

    private void startTotalAnimation() {
        totalWeightTextView.startAnimation(showAnimation);
    }

    /**
     * Merges the returned selection while keeping the existing Oil objects, and their entered
     * weights, for oils still chosen. Matching uses Oil.equals. For example, with current [A, B]
     * and returned [B, C], the list first becomes [A, B, C], then A is collected and removed,
     * leaving [B, C] with the original B. Removals are gathered first because removing inside the
     * for-each would throw ConcurrentModificationException.
     */
    private void updateSelectedOils(Intent data) {
        ArrayList<Oil> newSelectedOils = data.getParcelableArrayListExtra("selected_oils");
        for (Oil newSelectedOil : newSelectedOils) {
            if (!selectedOils.contains(newSelectedOil)) {
                selectedOils.add(newSelectedOil);
            }
        }
        ArrayList<Oil> removedOils = new ArrayList<Oil>();
        for (Oil selectedOil : selectedOils) {
            if (!newSelectedOils.contains(selectedOil)) {
                removedOils.add(selectedOil);
            }
        }
        selectedOils.removeAll(removedOils);
        emptyTextView.setVisibility(selectedOils.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The checks run in this order: no oils gives NO_OILS; a zero gram total gives OILS_EMPTY; a
     * percent sum that is not exactly 100 gives OILS_NOT_ENOUGH with the gap. For example, 85
     * gives "15%" and 110 gives "-10%". Otherwise the state Bundle holds under "selected_oils"
     * only the oils whose weightGrams is above zero. Both totals are computed before the empty
     * check.
     */
    public ValidationMessage validateOils() {
        ValidationMessage validationMessage = new ValidationMessage(getActivity());
        double weightTotalGrams = oilsAdapter.getTotalWeight(MeasureUnit.GRAMS, weightUnit != MeasureUnit.PERCENTS);
        double percentsTotal = oilsAdapter.getTotalPercent();
        if (selectedOils == null || selectedOils.size() == 0) {
            validationMessage.show(null, ValidationMessage.ValidationError.NO_OILS);
        } else if (weightTotalGrams == 0) {
            validationMessage.show(null, ValidationMessage.ValidationError.OILS_EMPTY);
        } else if (percentsTotal != 100) {
            validationMessage.show(TextFormatter.format(100 - percentsTotal) + "%", ValidationMessage.ValidationError.OILS_NOT_ENOUGH);
        } else {
            ArrayList<Oil> oils = new ArrayList<>();
            for (Oil oil : selectedOils) {
                if (oil.weightGrams > 0) {
                    oils.add(oil);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("selected_oils", oils);
            validationMessage.setState(bundle);
        }
        return validationMessage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request code 1 is handled. Any other result leaves the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                updateSelectedOils(data);
                // The adapter is pointed back at the merged selectedOils before it is refreshed.
                oilsAdapter.oils = selectedOils;
                oilsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_recipe_oils, container, false);
        // The stored int is used as an index into MeasureUnit.values(), so it depends on the
        // enum's declaration order.
        int selectedUnits = AppPreferences.getInstance().getInt("selected_units");
        baseUnit = MeasureUnit.values()[selectedUnits];
        weightUnit = baseUnit;
        initViews(view);

        // The recipe's oils are taken only into an empty list, so a view made again for the same
        // page does not add them twice.
        if (getArguments() != null && selectedOils.isEmpty()) {
            if (getArguments().containsKey("recipe")) {
                Recipe recipe = getArguments().getParcelable("recipe");
                selectedOils.addAll(recipe.oils);
                oilsAdapter.oils = selectedOils;
                oilsAdapter.notifyDataSetChanged();
                updateTotalWeight();
            }
        }

        // The "nothing found" text is visible only while no oils are selected.
        emptyTextView.setVisibility(selectedOils.size() > 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragmentCreateRecipeOilsButton:
                // A copy is passed, so the selection screen does not share selectedOils.
                ArrayList<Oil> data = new ArrayList<Oil>();
                data.addAll(selectedOils);
                OilsListActivity.startForSelection(this, data);
                break;
        }
    }

    private WeightPickerFragment.OnWeightSetListener weightPickerListener = new WeightPickerFragment.OnWeightSetListener() {

        @Override
        public void onWeightSet(int reference, int integerPart, double decimal, boolean isNegative, double weight) {
            // The picked value is rounded to two decimals and converted from baseUnit to grams
            // before the adapter applies it. Setting weightUnit to PERCENTS changes how
            // updateTotalWeight and validateOils total the oils.
            weight = TextFormatter.round(weight, 2);
            weightUnit = MeasureUnit.PERCENTS;
            double currentTotalWeight = oilsAdapter.totalWeightGrams;
            oilsAdapter.applyTotalPercent(UnitConverter.convertToGrams(weight, baseUnit));
            oilsAdapter.notifyDataSetChanged();
            // Animates only when applying the total changed totalWeightGrams.
            if (oilsAdapter.totalWeightGrams != currentTotalWeight) {
                startTotalAnimation();
            }
        }
    };

    private MultiSwitchView.SwitchListener weightSwitchListener = new MultiSwitchView.SwitchListener() {

        @Override
        public void onSwitch(int position) {
            // Percent mode fills the picker with the current total in weightUnit and opens it. The
            // rest of the change happens in weightPickerListener.
            if (position == MeasureUnit.PERCENTS.getIndex()) {
                // percents
                double currentTotal = oilsAdapter.getTotalWeight(weightUnit, false);
                weightPicker.setValue(TextFormatter.format(currentTotal));
                weightPicker.show();

            } else {
                // weight units
                double weightBefore = oilsAdapter.totalWeightGrams;
                oilsAdapter.recalculateTotals();
                int selectedUnits = AppPreferences.getInstance().getInt("selected_units");
                weightUnit = baseUnit = MeasureUnit.values()[selectedUnits];
                if (oilsAdapter.getTotalWeight(MeasureUnit.GRAMS, true) != weightBefore) {
                    startTotalAnimation();
                }
                oilsAdapter.setUnits(weightUnit);
                oilsAdapter.notifyDataSetChanged();
            }
        }
    };

    private OilListAdapter2.OnPercentChangeListener oilsAdapterListener = new OilListAdapter2.OnPercentChangeListener() {
        @Override
        public void onChanged() {
            // Adapter edits animate the total only in weight mode, not in percent mode.
            if (weightUnit != MeasureUnit.PERCENTS) {
                startTotalAnimation();
            }
        }
    };

    private WeightPickerFragment.OnPickerDismissListener weightPickerDismissListener = new WeightPickerFragment.OnPickerDismissListener() {
        @Override
        public void onDismiss() {
            // Dismissing the picker moves the switch back to its first position.
            weightSwitch.setCheckedPosition(0);
        }
    };
}
