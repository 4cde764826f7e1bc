/*
 * Shows a recipe's settings list and its total weight in the user's chosen unit, and lets the user
 * tap the total to enter a new weight. onCreateView first finds the views and prepares the number
 * picker, then takes the recipe from the arguments and the unit from preferences and fills the
 * list. A number entered in the picker is converted to grams, applied to the recipe and
 * recalculated. The result is then pushed back into the adapter and the total label. The recipe
 * total is read as grams and converted only for display and entry.
 */
package com.melrerio.saponify.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.melrerio.saponify.R;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.d.AppPreferences;
import com.melrerio.saponify.d.TextFormatter;
import com.melrerio.saponify.d.UnitConverter;
import com.melrerio.saponify.d.g.MeasureUnit;
import com.melrerio.saponify.adapter.RecipeSettingsAdapter;

public class PreviewRecipeSettingsFragment extends AppFragment implements View.OnClickListener {


	private TextView totalTextView;
	private TextView notesTextView;
	private RecipeSettingsAdapter settingsAdapter;
	private ListView settingsListView;
	private NumberPickerBuilder quantityPickerDialog;
	private Recipe recipe;
	private MeasureUnit units;
	/**
	 * The picker reports fullNumber in the current display unit, so it is converted to grams
	 * before applyTotalWeight. recalculate runs before the adapter gets the recipe and before the
	 * total text is redrawn.
	 */
	private NumberPickerDialogFragment.NumberPickerDialogHandler quantityPickerCallback = new NumberPickerDialogFragment.NumberPickerDialogHandler() {
		@Override
		public void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber) {
			recipe.applyTotalWeight(UnitConverter.convertToGrams(fullNumber, units));
			recipe.recalculate();
			settingsAdapter.setRecipe(recipe);
			settingsAdapter.notifyDataSetChanged();
			updateTotalText();
		}
	};


	public static PreviewRecipeSettingsFragment newInstance(Recipe recipe) {
		PreviewRecipeSettingsFragment fragment = new PreviewRecipeSettingsFragment();
		Bundle args = new Bundle();
		args.putParcelable("recipe", recipe);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_preview_recipe_settings, container, false);
		// Views and the picker are set up before the argument check, so they exist even when no
		// recipe is supplied.
		initViews(view);
		Bundle arguments = getArguments();
		if (arguments == null || !arguments.containsKey("recipe")) {
			return view;
		}
		recipe = arguments.getParcelable("recipe");
		// The stored preference is used as an index into MeasureUnit.values(), so it must lie
		// within the enum's range.
		units = MeasureUnit.values()[AppPreferences.getInstance().getInt("selected_units")];
		setUpList();
		// The notes line is shown only for non-empty notes, prefixed by the localised notes label
		// and a space.
		if (!TextUtils.isEmpty(recipe.notes)) {
			notesTextView.setVisibility(View.VISIBLE);
			notesTextView.setText(getString(R.string.notes_colon) + " " + recipe.notes);
		}
		return view;
	}

	private void initViews(View view) {
		settingsListView = (ListView) view.findViewById(R.id.fragmentPreviewRecipeSettingsListView);
		totalTextView = (TextView) view.findViewById(R.id.fragmentPreviewRecipeSettingsTotalTextView);
		totalTextView.setOnClickListener(this);
		notesTextView = (TextView) view.findViewById(R.id.fragmentPreviewRecipeSettingsNotesTextView);
		NumberPickerBuilder npd = new NumberPickerBuilder();
		npd.setFragmentManager(getChildFragmentManager());
		npd.setStyleResId(R.style.BetterPickersDialogFragment_Light);
		npd.setPlusMinusVisibility(View.INVISIBLE);
		npd.addNumberPickerDialogHandler(quantityPickerCallback);
		npd.setLabelText(getString(R.string.total_oil_weight));
		// The minimum of 1 bounds the entered total from below, and the sign toggle is hidden on
		// the line above.
		npd.setMinNumber(1);
		quantityPickerDialog = npd;
	}

	private void setUpList() {
		recipe.recalculate();
		settingsAdapter = new RecipeSettingsAdapter(getActivity(), recipe, units);
		settingsListView.setAdapter(settingsAdapter);
		updateTotalText();
	}

	private void updateTotalText() {
		// The gram total is converted into the chosen unit, formatted, and followed by a space and
		// that unit's short label string.
		double weight = UnitConverter.convertFromGrams(recipe.totalWeight, units);
		String total = TextFormatter.format(weight)
				+ " " + getString(units.getShortRes());
		totalTextView.setText(total);
	}

	@Override
	public void onClick(View view) {
		// Only the total label is registered with this listener; any other id falls through
		// without action.
		switch (view.getId()) {
			case R.id.fragmentPreviewRecipeSettingsTotalTextView:
				quantityPickerDialog.show();
				break;

			default:
				break;
		}
	}
}
