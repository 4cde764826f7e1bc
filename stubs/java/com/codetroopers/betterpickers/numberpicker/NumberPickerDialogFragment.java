/*
 * Stand-in for the betterpickers library's NumberPickerDialogFragment (com.codetroopers.betterpickers),
 * written for this project on androidx.fragment: a plain dialog with a number field and OK/Cancel,
 * holding the limits its NumberPickerBuilder set. Only the members the app calls are here.
 */
package com.codetroopers.betterpickers.numberpicker;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melrerio.saponify.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes a number within the builder's limits: the field lets through only as many digits, decimals
 * and a sign as they allow, and OK refuses an empty field or a number outside the minimum and
 * maximum with an error on the field. A number that passes goes to every handler, then the dialog
 * closes. Cancel, back and a touch outside cancel the dialog.
 */
public class NumberPickerDialogFragment extends DialogFragment {

    /** Set by the builder before the dialog is shown; not kept when the fragment is recreated. */
    final ArrayList<NumberPickerDialogHandler> handlers = new ArrayList<>();

    private EditText input;
    /** Groups: sign, whole part, decimal part. */
    private Pattern limits;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle settings = requireArguments();
        boolean signed = settings.getInt(NumberPickerBuilder.PLUS_MINUS_VISIBILITY, View.INVISIBLE) == View.VISIBLE;
        int decimalDigits = settings.getInt(NumberPickerBuilder.DECIMAL_DIGITS, -1);
        limits = Pattern.compile((signed ? "(-)?" : "()")
                + "(\\d" + count(settings.getInt(NumberPickerBuilder.MAX_DIGITS, -1)) + ")"
                + (decimalDigits == 0 ? "()" : "(?:[.,](\\d" + count(decimalDigits) + "))?"));

        View view = requireActivity().getLayoutInflater().inflate(R.layout.number_picker_dialog, null);
        input = view.findViewById(R.id.numberPickerInput);
        input.setInputType(InputType.TYPE_CLASS_NUMBER
                | (signed ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0)
                | (decimalDigits == 0 ? 0 : InputType.TYPE_NUMBER_FLAG_DECIMAL));
        // An edit whose result goes past the limits is dropped whole, the starting value included.
        input.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            return limits.matcher(result).matches() ? null : "";
        }});
        input.setText(settings.getString(NumberPickerBuilder.VALUE));

        AlertDialog dialog = new AlertDialog.Builder(requireContext(), settings.getInt(NumberPickerBuilder.STYLE))
                .setTitle(settings.getString(NumberPickerBuilder.TITLE))
                .setView(view)
                // Replaced once shown, so that a refused number keeps the dialog open.
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel())
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> setNumber()));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    private static String count(int limit) {
        return limit < 0 ? "*" : "{0," + limit + "}";
    }

    private void setNumber() {
        Bundle settings = requireArguments();
        Matcher number = limits.matcher(input.getText());
        // Always matches: the field's filter lets nothing else in.
        number.matches();
        String whole = number.group(2);
        String decimals = number.group(3) == null ? "" : number.group(3);
        if (whole.isEmpty() && decimals.isEmpty()) {
            input.setError(getString(R.string.number_picker_error_empty));
            return;
        }
        boolean negative = number.group(1) != null && !number.group(1).isEmpty();
        double decimal = decimals.isEmpty() ? 0 : Double.parseDouble("0." + decimals);
        int integerPart = whole.isEmpty() ? 0 : Integer.parseInt(whole);
        double fullNumber = (negative ? -1 : 1) * (integerPart + decimal);
        if (settings.containsKey(NumberPickerBuilder.MIN_NUMBER)
                && fullNumber < settings.getDouble(NumberPickerBuilder.MIN_NUMBER)) {
            input.setError(getString(R.string.number_picker_error_min, plain(settings.getDouble(NumberPickerBuilder.MIN_NUMBER))));
            return;
        }
        if (settings.containsKey(NumberPickerBuilder.MAX_NUMBER)
                && fullNumber > settings.getDouble(NumberPickerBuilder.MAX_NUMBER)) {
            input.setError(getString(R.string.number_picker_error_max, plain(settings.getDouble(NumberPickerBuilder.MAX_NUMBER))));
            return;
        }
        int reference = settings.getInt(NumberPickerBuilder.REFERENCE);
        for (NumberPickerDialogHandler handler : handlers) {
            handler.onDialogNumberSet(reference, integerPart, decimal, negative, fullNumber);
        }
        dismiss();
    }

    /** 1.0 as "1", 2.5 as "2.5". */
    private static String plain(double limit) {
        return BigDecimal.valueOf(limit).stripTrailingZeros().toPlainString();
    }

    /**
     * Told of a number set in the dialog: its whole part and decimal part without the sign, whether
     * it is negative, and the full signed number. For example -12.5 gives 12, 0.5, true, -12.5.
     */
    public interface NumberPickerDialogHandler {
        void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber);
    }
}
