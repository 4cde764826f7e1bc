package com.melrerio.saponify.ui.view.weight_picker;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;

/**
 * The weight picker's dialog, shown by {@link WeightPickerDialog}. It is the number picker's
 * dialog that also tells when it was closed without a number.
 */
public class WeightPickerFragment extends NumberPickerDialogFragment {

    /** Set by WeightPickerDialog; not kept when the fragment is recreated. */
    OnPickerDismissListener dismissListener;

    // Cancel, back and a touch outside cancel the dialog; OK only dismisses it.
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Told of a weight set in the picker: its whole part and decimal part without the sign, whether
     * it is negative, and the full signed number.
     */
    public interface OnWeightSetListener {
        void onWeightSet(int reference, int integerPart, double decimal, boolean isNegative, double fullNumber);
    }

    /** Told when the picker is closed without a number. */
    public interface OnPickerDismissListener {
        void onDismiss();
    }
}
