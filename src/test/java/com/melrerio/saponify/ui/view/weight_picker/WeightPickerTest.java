/*
 * Shows a WeightPickerDialog in a bare AppCompatActivity with the settings from the class comment,
 * then types into its number field and presses its buttons. weights records the five values of
 * each number-set callback, and dismissals counts calls to the dismiss listener. The tests check
 * that the field refuses input past the limits, that OK passes on a valid number once and closes
 * the dialog, and that Cancel closes it with no number but does fire the dismiss listener.
 */
package com.melrerio.saponify.ui.view.weight_picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melrerio.saponify.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The weight picker as RecipeOilsFragment sets it up: whole numbers of at most 4 digits, minimum 1.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightPickerTest {

    private final List<Object[]> weights = new ArrayList<>();
    private int dismissals;
    private Dialog dialog;
    private EditText input;

    @Before
    public void showPicker() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WeightPickerDialog picker = new WeightPickerDialog();
        picker.setFragmentManager(activity.getSupportFragmentManager());
        picker.setStyle(R.style.BetterPickersDialogFragment_Light);
        picker.setMaxDigits(4);
        picker.setDecimalDigits(0);
        picker.setOnWeightSetListener((reference, integerPart, decimal, isNegative, fullNumber) ->
                weights.add(new Object[]{reference, integerPart, decimal, isNegative, fullNumber}));
        picker.setOnPickerDismissListener(() -> dismissals++);
        picker.setMinValue(1.0);
        picker.setTitle("Total");
        picker.setValue("0");
        picker.show();
        // Idling runs the fragment transaction, so the dialog exists before it is looked up.
        ShadowLooper.idleMainLooper();
        dialog = ShadowDialog.getLatestDialog();
        input = dialog.findViewById(R.id.numberPickerInput);
    }

    private void click(int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void takesOnlyAValidNumberWithinTheLimits() {
        assertEquals("0", input.getText().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        // 0 is below the minimum: refused, the dialog stays.
        assertNotNull(input.getError());
        assertTrue(dialog.isShowing());
        assertTrue(weights.isEmpty());

        input.setText("1234");
        // Neither a fifth digit nor a decimal part is taken, which leaves 1234.
        input.getText().append("5");
        input.getText().append(".5");
        assertEquals("1234", input.getText().toString());
        // A negative value is not taken, and the field ends up empty.
        input.setText("-5");
        assertEquals("", input.getText().toString());
        // OK on the empty field keeps the dialog open and reports nothing.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog.isShowing());
        assertTrue(weights.isEmpty());

        input.setText("250");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, weights.size());
        // The callback gets reference 0, whole part 250, decimal 0.0, not negative and the full
        // value 250.0.
        assertEquals(0, weights.get(0)[0]);
        assertEquals(250, weights.get(0)[1]);
        assertEquals(0.0, weights.get(0)[2]);
        assertEquals(false, weights.get(0)[3]);
        assertEquals(250.0, weights.get(0)[4]);
        assertFalse(dialog.isShowing());
        // Closing with OK does not fire the dismiss listener; Cancel, in the next test, does.
        assertEquals(0, dismissals);
    }

    @Test
    public void cancelClosesWithoutANumber() {
        input.setText("250");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertTrue(weights.isEmpty());
        assertEquals(1, dismissals);
    }
}
