/*
 * Shows a form for a recipe's general settings (title, notes, lye type, superfat and liquid
 * amount), fills it from a Recipe passed under the "recipe" argument, and turns the entered values
 * into a new Recipe through buildRecipe. The water switch picks one of three liquid modes. Its
 * checked position chooses the child shown in the view animator and, through
 * CalculationMode.values(), the mode used when the form is read back. The switch items, the
 * animator children and the enum must therefore be in the same order. Touching a numeric field
 * opens a shared number picker, and the picked value is written back into that field by its view
 * id.
 */
package com.melrerio.saponify.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ViewAnimator;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.melrerio.saponify.R;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.model.RecipeEntry;
import com.melrerio.saponify.ui.view.MultiSwitchView;
import com.melrerio.saponify.d.TextFormatter;
import com.melrerio.saponify.d.g.CalculationMode;
import com.melrerio.saponify.d.g.LyeType;

import java.util.Calendar;

public class CreateRecipeSettingsFragment extends AppFragment implements View.OnTouchListener {

	private EditText titleEditText;
	private EditText notesEditText;
	private EditText liquidOilsEditText;
	private EditText lyeEditText;
	private EditText superFatEditText;
	private EditText ratioLiquidEditText;
	private EditText ratioLyeEditText;

	private MultiSwitchView waterSwitch;
	private ViewAnimator waterViewSwitcher;
	private MultiSwitchView lyeSwitch;

	/**
	 * Built once in bindViews and reused for every numeric field; onTouch changes its minimum and
	 * reference before each show, so those settings carry over from one field to the next.
	 */
	private NumberPickerBuilder numberPicker;

	/**
	 * The checked switch position is used directly as the animator child index, so position 2
	 * shows the third child.
	 */
	private MultiSwitchView.SwitchListener switchListener = new MultiSwitchView.SwitchListener() {
		@Override
		public void onSwitch(int checkedItem) {
			waterViewSwitcher.setDisplayedChild(checkedItem);
		}
	};
	private NumberPickerDialogFragment.NumberPickerDialogHandler pickerListener = new NumberPickerDialogFragment.NumberPickerDialogHandler() {
		@Override
		public void onDialogNumberSet(int viewId, int number, double decimal, boolean isNegative, double fullNumber) {
			// The picker reports the id of the field it was opened for, and the value goes into
			// the view with that id. Only the full number is written, formatted by TextFormatter.
			EditText target = getView().findViewById(viewId);
			target.setText(TextFormatter.format(fullNumber));
		}
	};

	/**
	 * The recipe goes into the arguments so onCreateView can fill the form once the views exist; a
	 * fragment created without arguments starts with an empty form.
	 */
	public static CreateRecipeSettingsFragment newInstance(Recipe recipe) {
		Bundle args = new Bundle();

		args.putParcelable("recipe", recipe);

		CreateRecipeSettingsFragment fragment = new CreateRecipeSettingsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void populateForm(Recipe recipe) {
		titleEditText.setText(recipe.title);
		// Puts the cursor after the last character of the title.
		titleEditText.setSelection(recipe.title.length());
		notesEditText.setText(recipe.notes);
		// buildRecipe turns the position back with LyeType.values()[position], so the lye type
		// only survives a round trip when getIndex equals the enum's ordinal.
		lyeSwitch.setCheckedPosition(recipe.lyeType.getIndex());
		superFatEditText.setText(String.valueOf(recipe.superFatPercent));
		populateLiquid(recipe);
	}

	private void populateLiquid(Recipe recipe) {
		// The same round-trip rule applies here: applyLiquid reads the mode back with
		// CalculationMode.values()[position], so getCode must match that order.
		int position = recipe.liquid.category.getCode();
		waterSwitch.setCheckedPosition(position);
		EditText target;
		double value;
		switch (recipe.liquid.category) {
			case LIQUID_PERCENT:
				target = liquidOilsEditText;
				value = recipe.liquid.minValue;
				break;
			case LYE_PERCENT:
				target = lyeEditText;
				value = recipe.liquid.minValue;
				break;
			// In ratio mode minValue fills the liquid field and maxValue fills the lye field;
			// applyLiquid reads them back in that order as its first and second entries. For
			// example, min 2.0 and max 1.0 show "2.0" and "1.0".
			case LIQUID_LYE_RATIO:
				target = ratioLyeEditText;
				ratioLiquidEditText.setText(String.valueOf(recipe.liquid.minValue));
				value = recipe.liquid.maxValue;
				break;
			default:
				throw new IllegalArgumentException("No such liquid type: " + recipe.liquid.category.name());
		}

		// String.valueOf writes a whole number as "33.0", unlike the picker path, which formats
		// its value through TextFormatter.
		target.setText(String.valueOf(value));
	}

	/**
	 * Builds a {@link Recipe} from the values entered in the form.
	 * @return the new {@link Recipe}
	 */
	public Recipe buildRecipe() {
		Recipe recipe = new Recipe();

		recipe.title = titleEditText.getText().toString();
		recipe.notes = notesEditText.getText().toString();
		// The lye switch position is used as an index into the enum values.
		recipe.lyeType = LyeType.values()[lyeSwitch.getCheckedPosition()];
		// Double.valueOf throws NumberFormatException when the field is empty or not a number, so
		// buildRecipe fails instead of returning a recipe.
		recipe.superFatPercent = Double.valueOf(superFatEditText.getText().toString());
		// The timestamp is the current time in milliseconds at each call, not the time the form
		// was opened.
		recipe.timestamp = Calendar.getInstance().getTimeInMillis();
		applyLiquid(recipe);

		return recipe;
	}

	/**
	 * Only the fields of the selected mode are read; values left in the other modes' fields are
	 * ignored. In the two percent modes the second entry stays 0.0. With ratio mode and fields "3"
	 * and "1", the call is update(LIQUID_LYE_RATIO, 3.0, 1.0).
	 */
	private void applyLiquid(Recipe recipe) {
		CalculationMode calculationMode = CalculationMode.values()[waterSwitch.getCheckedPosition()];
		recipe.liquid = new RecipeEntry(calculationMode);
		double firstInputEntry;
		double secondInputEntry = 0.0;
		EditText target;
		switch (calculationMode) {
			case LIQUID_PERCENT:
				target = liquidOilsEditText;
				firstInputEntry = Double.valueOf(target.getText().toString());
				break;
			case LYE_PERCENT:
				target = lyeEditText;
				firstInputEntry = Double.valueOf(target.getText().toString());
				break;
			case LIQUID_LYE_RATIO:
				firstInputEntry = Double.valueOf(ratioLiquidEditText.getText().toString());
				secondInputEntry = Double.valueOf(ratioLyeEditText.getText().toString());
				break;
			default:
				throw new IllegalArgumentException("No such liquid type: " + calculationMode.name());

		}
		recipe.liquid.update(calculationMode, firstInputEntry, secondInputEntry);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_create_recipe_settings, container, false);
		bindViews(v);
		// The form is filled only when a recipe argument is present; otherwise the views keep
		// their layout defaults.
		if (getArguments() != null && getArguments().containsKey("recipe")) {
			Recipe recipe = getArguments().getParcelable("recipe");
			populateForm(recipe);
		}

		return v;
	}

	private void bindViews(View v) {
		titleEditText = (EditText) v.findViewById(R.id.fragmentCreateRecipeSettingsTitleEditText);
		notesEditText = (EditText) v.findViewById(R.id.fragmentCreateRecipeSettingsNotesEditText);
		liquidOilsEditText = (EditText) v.findViewById(R.id.fragmentCreateRecipeSettingsLiquidOilsEditText);
		superFatEditText = (EditText) v.findViewById(R.id.fragmentCreateRecipeSettingsSuperFatEditText);

		lyeEditText = (EditText) v.findViewById(R.id.fragmentCreateRecipeSettingsLyeEditText);
		ratioLiquidEditText = (EditText) v.findViewById(R.id.fragmentCreateRecipeSettingsRatioLiquidEditText);
		ratioLyeEditText = (EditText) v.findViewById(R.id.fragmentCreateRecipeSettingsRatioLyeEditText);

		// Title and notes get no touch listener and are edited with the keyboard; the five numeric
		// fields open the picker.
		liquidOilsEditText.setOnTouchListener(this);
		superFatEditText.setOnTouchListener(this);

		lyeEditText.setOnTouchListener(this);
		ratioLiquidEditText.setOnTouchListener(this);
		ratioLyeEditText.setOnTouchListener(this);

		lyeSwitch = (MultiSwitchView) v.findViewById(R.id.fragmentCreateRecipeSettingsLyeSwitch);
		waterSwitch = (MultiSwitchView) v.findViewById(R.id.fragmentCreateRecipeSettingsWaterSwitch);
		waterViewSwitcher = (ViewAnimator) v.findViewById(R.id.fragmentCreateRecipeSettingsWaterViewSwitcher);

		waterSwitch.setOnSwitchListener(switchListener);

		NumberPickerBuilder builder = new NumberPickerBuilder();
		builder.setFragmentManager(getFragmentManager());
		builder.setStyleResId(R.style.BetterPickersDialogFragment_Light);
		builder.setPlusMinusVisibility(View.INVISIBLE);
		builder.addNumberPickerDialogHandler(pickerListener);
		// The upper limit of 100 applies to every numeric field, including both ratio fields.
		builder.setMaxNumber(100);
		numberPicker = builder;

		// Slide animations play when the liquid mode changes and the animator switches children.
		Animation in = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
		Animation out = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);

		waterViewSwitcher.setInAnimation(in);
		waterViewSwitcher.setOutAnimation(out);

	}

	// Opens the number picker for the touched field; the picked value is written back to it.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Reacting only to ACTION_DOWN opens one dialog per touch gesture rather than one per move
		// or up event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Superfat may be 0; every other numeric field starts at 1.
			if (v.getId() == R.id.fragmentCreateRecipeSettingsSuperFatEditText) {
				numberPicker.setMinNumber(0);
			} else {
				numberPicker.setMinNumber(1);
			}
			// The reference comes back as viewId in onDialogNumberSet, which is how the value
			// finds its field.
			numberPicker.setReference(v.getId());
			numberPicker.show();
		}
		// Returning false lets the EditText go on handling the touch itself.
		return false;
	}
}
