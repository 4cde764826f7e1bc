package com.melrerio.saponify.ui.view.weight_picker;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.melrerio.saponify.d.TextFormatter;

/**
 * Builds and shows the weight picker: the number picker's dialog with decimal digits, a
 * fractional minimum, a starting value and a listener for closing it without a number.
 */
public class WeightPickerDialog extends NumberPickerBuilder {

    private WeightPickerFragment.OnPickerDismissListener dismissListener;

    public void setStyle(int styleResId) {
        setStyleResId(styleResId);
    }

    /** Digits of the whole part. */
    public void setMaxDigits(int maxDigits) {
        settings.putInt(MAX_DIGITS, maxDigits);
    }

    /** Digits after the decimal point; 0 takes whole numbers only. */
    public void setDecimalDigits(int decimalDigits) {
        settings.putInt(DECIMAL_DIGITS, decimalDigits);
    }

    public void setMinValue(double minValue) {
        settings.putDouble(MIN_NUMBER, minValue);
    }

    public void setTitle(String title) {
        setLabelText(title);
    }

    /** The text the field starts with; dropped when it goes past the limits. */
    public void setValue(String value) {
        settings.putString(VALUE, value);
    }

    public void setCurrentValue(double value) {
        setValue(TextFormatter.format(value));
    }

    public void setOnWeightSetListener(WeightPickerFragment.OnWeightSetListener listener) {
        addNumberPickerDialogHandler(listener::onWeightSet);
    }

    public void setOnPickerDismissListener(WeightPickerFragment.OnPickerDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    protected NumberPickerDialogFragment createFragment() {
        WeightPickerFragment fragment = new WeightPickerFragment();
        fragment.dismissListener = dismissListener;
        return fragment;
    }
}
