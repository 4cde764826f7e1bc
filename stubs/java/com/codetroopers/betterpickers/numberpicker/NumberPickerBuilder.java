/*
 * Stand-in for the betterpickers library's NumberPickerBuilder (com.codetroopers.betterpickers),
 * written for this project: the published library is built on the old support fragments, and the
 * app hands it an androidx FragmentManager. Only the members the app calls are here.
 */
package com.codetroopers.betterpickers.numberpicker;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * Collects the settings of a number picker and shows a {@link NumberPickerDialogFragment} with
 * them. One builder may be shown many times; each {@link #show()} takes the settings as they are then.
 */
public class NumberPickerBuilder {

    static final String STYLE = "style";
    static final String REFERENCE = "reference";
    static final String TITLE = "title";
    protected static final String MAX_DIGITS = "max_digits";
    static final String PLUS_MINUS_VISIBILITY = "plus_minus_visibility";
    static final String MAX_NUMBER = "max_number";
    protected static final String MIN_NUMBER = "min_number";
    protected static final String DECIMAL_DIGITS = "decimal_digits";
    protected static final String VALUE = "value";

    /**
     * The settings the dialog reads from its arguments. Unset limits mean no limit; the sign is
     * hidden unless {@link #setPlusMinusVisibility(int)} makes it visible, and decimals are allowed
     * unless {@link #setDecimalVisibility(int)} hides them.
     */
    protected final Bundle settings = new Bundle();

    private final ArrayList<NumberPickerDialogFragment.NumberPickerDialogHandler> handlers = new ArrayList<>();

    private FragmentManager fragmentManager;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Style of the dialog, e.g. R.style.BetterPickersDialogFragment_Light. */
    public void setStyleResId(int styleResId) {
        settings.putInt(STYLE, styleResId);
    }

    /** Visibility of the decimal point: {@link View#VISIBLE} lets the user enter decimals. */
    public void setDecimalVisibility(int decimalVisibility) {
        settings.putInt(DECIMAL_DIGITS, decimalVisibility == View.VISIBLE ? -1 : 0);
    }

    /** Visibility of the sign: {@link View#VISIBLE} lets the user enter a negative number. */
    public void setPlusMinusVisibility(int plusMinusVisibility) {
        settings.putInt(PLUS_MINUS_VISIBILITY, plusMinusVisibility);
    }

    /** Title of the dialog. */
    public void setLabelText(String labelText) {
        settings.putString(TITLE, labelText);
    }

    /** Largest number the dialog accepts. */
    public void setMaxNumber(int maxNumber) {
        settings.putDouble(MAX_NUMBER, maxNumber);
    }

    /** Smallest number the dialog accepts. */
    public void setMinNumber(int minNumber) {
        settings.putDouble(MIN_NUMBER, minNumber);
    }

    /** Handed back to the handlers with the number, to tell which field it is for. */
    public void setReference(int reference) {
        settings.putInt(REFERENCE, reference);
    }

    /** Adds a handler told of every number set in the dialog. */
    public void addNumberPickerDialogHandler(NumberPickerDialogFragment.NumberPickerDialogHandler handler) {
        handlers.add(handler);
    }

    /** Shows the dialog with the current settings. */
    public void show() {
        NumberPickerDialogFragment fragment = createFragment();
        fragment.setArguments(new Bundle(settings));
        fragment.handlers.addAll(handlers);
        fragment.show(fragmentManager, "number_picker");
    }

    /** The dialog that {@link #show()} shows, for a builder of another dialog to replace. */
    protected NumberPickerDialogFragment createFragment() {
        return new NumberPickerDialogFragment();
    }
}
