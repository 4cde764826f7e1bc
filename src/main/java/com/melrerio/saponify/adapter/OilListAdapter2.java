/*
 * Binds a list of oils to rows that show each oil's share, either as a percentage of the total oil
 * weight or as an amount in the chosen unit. Touching a row's amount field opens a weight picker,
 * and the confirmed value comes back through pickerListener, which updates that oil, re-sums the
 * totals in unit mode, tells the change listener and redraws. totalWeightGrams is shared by every
 * percent calculation and is kept current by recalculateTotals or applyTotalPercent. The change
 * listener is called without a null check, so setChangeListener must be called before any picker
 * value is confirmed.
 */
package com.melrerio.saponify.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.melrerio.saponify.R;
import com.melrerio.saponify.d.TextFormatter;
import com.melrerio.saponify.d.UnitConverter;
import com.melrerio.saponify.d.g.MeasureUnit;
import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.ui.activity.OilPreviewActivity;
import com.melrerio.saponify.ui.view.weight_picker.WeightPickerDialog;
import com.melrerio.saponify.ui.view.weight_picker.WeightPickerFragment;

import java.util.ArrayList;

public class OilListAdapter2 extends ArrayAdapter<Oil> {
    public ArrayList<Oil> oils;
    /**
     * Base for every percentage shown or computed here; it stays 0 until recalculateTotals or
     * applyTotalPercent sets it.
     */
    public double totalWeightGrams = 0;
    private LayoutInflater inflater;
    private MeasureUnit units;
    private FragmentManager fragmentManager;
    /**
     * Holds the dialog from the most recent touch; each new touch replaces it.
     */
    private WeightPickerDialog pickerDialog;
    private Context context;
    private OnPercentChangeListener changeListener;

    /**
     * Listens when the value in the picker is changed (new value is confirmed)
     */
    private WeightPickerFragment.OnWeightSetListener pickerListener = new WeightPickerFragment.OnWeightSetListener() {
        @Override
        public void onWeightSet(int reference, int integerPart, double decimal, boolean isNegative, double fullNumber) {
            // The picked value is rounded to two decimal places before it is stored.
            fullNumber = TextFormatter.round(fullNumber, 2);
            // In percent mode the total stays fixed and the oil's weight follows from its new
            // share; in unit mode the weight is set directly, so the total and every oil's share
            // change and must be re-summed.
            if (units == MeasureUnit.PERCENTS) {
                // reference is the list position given to setReference when the dialog was opened.
                oils.get(reference).setPercentAndTotal(fullNumber, totalWeightGrams);
            } else {
                oils.get(reference).setAmount(fullNumber, units);
                recalculateTotals();
            }
            changeListener.onChanged();
            notifyDataSetChanged();
        }
    };

    public OilListAdapter2(Context context, ArrayList<Oil> oils, FragmentManager fragmentManager, MeasureUnit units) {
        super(context, R.layout.row_selected_oils, oils);

        this.oils = oils;
        this.inflater = LayoutInflater.from(context);
        this.units = units;
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OilRowHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_selected_oils, parent, false);

            holder = new OilRowHolder();
            holder.imageView = convertView.findViewById(R.id.rowSelectedOilsImageView);
            holder.nameView = convertView.findViewById(R.id.rowSelectedOilsTextView);
            holder.weightView = convertView.findViewById(R.id.rowSelectedOilsEditText);
            holder.layout = convertView.findViewById(R.id.rowSelectedOilsLinearLayout);

            convertView.setTag(holder);
        } else {
            holder = (OilRowHolder) convertView.getTag();
        }

        holder.imageView.setImageDrawable(getContext().getResources().getDrawable(oils.get(position).getIconRes()));
        holder.nameView.setText(oils.get(position).getLocalizedTitle());

        // The leading space keeps the number and the unit label apart, e.g. "25" plus " %".
        String unitLabel = " " + getContext().getString(units.getShortRes());
        if (units == MeasureUnit.PERCENTS) {
            holder.weightView.setText(TextFormatter.format(oils.get(position).getPercentInRecipe(totalWeightGrams)) + unitLabel);
        } else {
            holder.weightView.setText(TextFormatter.format(oils.get(position).getAmountIn(units)) + unitLabel);
        }
        // The listener is replaced on every bind so that a recycled row captures its current
        // position, not the one it was first built for.
        holder.weightView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens the dialog; returning false leaves the event unconsumed,
                // so the EditText still handles the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    WeightPickerDialog pickerDialog = new WeightPickerDialog();
                    pickerDialog.setFragmentManager(fragmentManager);
                    pickerDialog.setStyle(R.style.BetterPickersDialogFragment_Light);
                    pickerDialog.setMaxDigits(4);
                    pickerDialog.setPlusMinusVisibility(View.VISIBLE);
                    pickerDialog.setReference(position);
                    pickerDialog.setOnWeightSetListener(pickerListener);
                    OilListAdapter2.this.pickerDialog = pickerDialog;

                    // In percent mode the picker opens prefilled with the share still free, e.g.
                    // other oils at 30 and 45 give 25.
                    if (units == MeasureUnit.PERCENTS) {
                        OilListAdapter2.this.pickerDialog.setCurrentValue(getRemainingPercent(position));
                    }

                    OilListAdapter2.this.pickerDialog.show();
                }
                return false;
            }
        });
        // A new listener bound to this row's oil opens its preview; the stored context is cast to
        // Activity there.
        holder.layout.setOnClickListener(new OilRowClickListener(oils.get(position)));
        return convertView;
    }

    /**
     * Subtracts every other oil's percentage from 100. If the others already add up to more than
     * 100, the result is negative, e.g. 60 and 50 give -10.
     */
    public double getRemainingPercent(int startPosition) {
        double sum = 100;
        for (int position = 0; position < oils.size(); position++) {
            if (position != startPosition) {
                sum -= oils.get(position).getPercentInRecipe(totalWeightGrams);
            }
        }
        sum = TextFormatter.round(sum, 2);
        return sum;
    }

    /**
     * Each share is rounded to two places and the sum to a whole number, so 33.33 + 33.33 + 33.33
     * = 99.99 is reported as 100.
     */
    public double getTotalPercent() {
        double sum = 0;
        for (int position = 0; position < oils.size(); position++) {
            sum += TextFormatter.round(oils.get(position).getPercentInRecipe(totalWeightGrams), 2);
        }
        sum = TextFormatter.round(sum, 0);
        return sum;
    }

    /**
     * @param units      units to convert the total to.
     * @param forceUnits if {@code true}, recalculates the total from the oil weights first
     * @return total oil weight, converted to the given units
     */
    public double getTotalWeight(MeasureUnit units, boolean forceUnits) {
        if (forceUnits) recalculateTotals();
        return UnitConverter.convertFromGrams(totalWeightGrams, units);
    }

    /* Sums the oil weights into the total and recomputes each oil's percentage */
    public void recalculateTotals() {
        // Two passes are needed, because each percentage depends on the final total, which is only
        // known after every weight has been summed.
        totalWeightGrams = 0;
        for (Oil oil : oils) {
            totalWeightGrams += oil.weightGrams;
        }
        for (Oil oil : oils) {
            oil.percentInRecipe = UnitConverter.percentage(oil.weightGrams, totalWeightGrams);
        }
    }

    public void setUnits(MeasureUnit units) {
        this.units = units;
    }

    /**
     * Switches to percent mode and keeps each oil's share while rescaling its weight to the given
     * total, e.g. a 40% oil becomes 400 g of a 1000 g total.
     */
    public void applyTotalPercent(double totalWeightGrams) {
        units = MeasureUnit.PERCENTS;
        for (Oil oil : oils) {
            oil.setPercentAndTotal(oil.percentInRecipe, totalWeightGrams);
        }
        this.totalWeightGrams = totalWeightGrams;
    }

    public void setChangeListener(OnPercentChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * The context passed to the constructor must be an Activity, because onClick casts it.
     */
    private class OilRowClickListener implements View.OnClickListener {
        Oil oil;

        OilRowClickListener(Oil oil) {
            this.oil = oil;
        }

        @Override
        public void onClick(View v) {
            OilPreviewActivity.start((Activity) context, oil);
        }
    }

    static class OilRowHolder {
        LinearLayout layout;
        ImageView imageView;
        TextView nameView;
        EditText weightView;
    }

    public interface OnPercentChangeListener {
        void onChanged();
    }
}
