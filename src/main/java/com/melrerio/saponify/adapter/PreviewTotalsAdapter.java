/*
 * Shows a recipe's summary as a single list: ten fixed rows of soap properties and lye, liquid and
 * superfat figures, followed by one row per oil. getItem maps a position to a row type, and
 * getView switches on that type to fill in the title, the amount and the percent or range text
 * from the recipe's fields, converting gram amounts into the chosen unit. The offset of ten ties
 * getCount, getItem and getOilAt together, so adding or removing a summary row means changing all
 * three. setRecipe only swaps the reference and does not call notifyDataSetChanged.
 */
package com.melrerio.saponify.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrerio.saponify.R;
import com.melrerio.saponify.d.TextFormatter;
import com.melrerio.saponify.d.UnitConverter;
import com.melrerio.saponify.d.g.MeasureUnit;
import com.melrerio.saponify.d.g.PropertyRange;
import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.model.Recipe;

public class PreviewTotalsAdapter extends BaseAdapter {
    private Context context;
    private Recipe recipe;

    private LayoutInflater inflater;
    private MeasureUnit unit;
    /**
     * Both colours are read from the same resource, so oil rows and summary rows currently get the
     * same background.
     */
    private int oilRowColor;
    private int defaultRowColor;

    public PreviewTotalsAdapter(Context context, Recipe recipe, MeasureUnit unit) {
        this.context = context;
        this.recipe = recipe;
        this.inflater = LayoutInflater.from(context);
        this.unit = unit;
        this.oilRowColor = ContextCompat.getColor(context, R.color.white);
        this.defaultRowColor = ContextCompat.getColor(context, R.color.white);
    }

    /**
     * @param position a list position of an oil row; oil rows follow the ten summary rows
     * @return an oil that is at this {@code position}, corrected to an index in {@link Recipe#oils} list
     */
    private Oil getOilAt(int position) {
        // Position 10 maps to the first oil, at index 0.
        return recipe.oils.get(position - 10);
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    @Override
    public int getCount() {
        // With no oils only the ten summary rows are listed.
        return recipe.oils.size() + 10;
    }

    @Override
    public Object getItem(int position) {
        PreviewRowType rowType;
        // Positions 0–9 in order: INS, five qualities, iodine, superfat, lye, liquid. A negative
        // position falls through to the default branch and throws.
        if (position <= 9) {
            switch (position) {
                case 0:
                    rowType = PreviewRowType.INS;
                    break;
                case 1:
                    rowType = PreviewRowType.HARDNESS;
                    break;
                case 2:
                    rowType = PreviewRowType.CLEANSING;
                    break;
                case 3:
                    rowType = PreviewRowType.CONDITIONING;
                    break;
                case 4:
                    rowType = PreviewRowType.BUBBLY;
                    break;
                case 5:
                    rowType = PreviewRowType.CREAMY;
                    break;
                case 6:
                    rowType = PreviewRowType.IODINE;
                    break;
                case 7:
                    rowType = PreviewRowType.SUPER_FAT;
                    break;
                case 8:
                    rowType = PreviewRowType.LYE;
                    break;
                case 9:
                    rowType = PreviewRowType.LIQUID;
                    break;
                default:
                    throw new IllegalArgumentException("No option for position : " + position);
            }
        } else {
            // Every position from 10 upward is an oil row.
            rowType = PreviewRowType.OIL;
        }

        return rowType;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PreviewTotalsRowHolder holder;
        View row;

        if (convertView == null) {
            holder = new PreviewTotalsRowHolder();
            row = inflater.inflate(R.layout.row_recipe_preview_total, parent, false);

            holder.icon = row.findViewById(R.id.rowRecipeTotalTitleImageView);
            holder.layout = row.findViewById(R.id.rowRecipePreviewTotalLinearLayout);
            holder.titleView = row.findViewById(R.id.rowRecipePreviewTotalTitleTextView);
            holder.unitsView = row.findViewById(R.id.rowRecipePreviewTotalUnitsTextView);
            holder.percentView = row.findViewById(R.id.rowRecipePreviewTotalPercentTextView);

            row.setTag(holder);
        } else {
            holder = (PreviewTotalsRowHolder) convertView.getTag();
            row = convertView;
        }

        // The star icon is the default; only oil rows replace it with the oil's own icon.
        Drawable icon = context.getResources().getDrawable(R.drawable.ic_letter_star);
        // Empty defaults make rows that set no percent text, such as lye and liquid, clear any
        // text left over in a recycled view.
        String title = "";
        String units = "";
        String percents = "";
        String unitLabel = context.getString(unit.getShortRes());
        String percentLabel = context.getString(MeasureUnit.PERCENTS.getShortRes());

        switch ((PreviewRowType) getItem(position)) {
            case INS:
                title = context.getString(R.string.ins);
                // Property sums are rounded to whole numbers, e.g. 41.6 shows as "42", and the
                // percent column shows that property's range text instead.
                units = String.valueOf(Math.round(this.recipe.insSum));
                percents = PropertyRange.INS.getRangeText();
                break;
            case HARDNESS:
                title = context.getString(R.string.hardness);
                units = String.valueOf(Math.round(this.recipe.hardnessSum));
                percents = PropertyRange.HARDNESS.getRangeText();
                break;
            case CLEANSING:
                title = context.getString(R.string.cleansing);
                units = String.valueOf(Math.round(this.recipe.cleansingSum));
                percents = PropertyRange.CLEANSING.getRangeText();
                break;
            case CONDITIONING:
                title = context.getString(R.string.condition);
                units = String.valueOf(Math.round(this.recipe.conditionSum));
                percents = PropertyRange.CONDITION.getRangeText();
                break;
            case BUBBLY:
                title = context.getString(R.string.bubbly);
                units = String.valueOf(Math.round(this.recipe.bubblySum));
                percents = PropertyRange.BUBBLY.getRangeText();
                break;
            case CREAMY:
                title = context.getString(R.string.creamy);
                units = String.valueOf(Math.round(this.recipe.creamySum));
                percents = PropertyRange.CREAMY.getRangeText();
                break;
            case IODINE:
                title = context.getString(R.string.iodine);
                units = String.valueOf(Math.round(this.recipe.iodineSum));
                percents = PropertyRange.IODINE.getRangeText();
                break;
            case LYE:
                // The title names the recipe's lye type rather than a fixed string.
                title = context.getString(this.recipe.lyeType.getNameRes());
                units = TextFormatter.format(UnitConverter.convertFromGrams(this.recipe.lyeAmount, unit)) + " " + unitLabel;
                break;
            case LIQUID:
                title = context.getString(R.string.liquid);
                units = TextFormatter.format(UnitConverter.convertFromGrams(this.recipe.liquidAmount, unit)) + " " + unitLabel;
                break;
            case SUPER_FAT:
                title = context.getString(R.string.superfat);
                units = TextFormatter.format(UnitConverter.convertFromGrams(this.recipe.superFatAmount, unit)) + " " + unitLabel;
                percents = TextFormatter.format(this.recipe.superFatPercent) + " " + percentLabel;
                break;
            case OIL:
                Oil oil = getOilAt(position);
                title = oil.getLocalizedTitle();
                // The oil's amount is derived from its percentage and the recipe's total weight,
                // e.g. 25% of 800 g gives 200 g before unit conversion.
                units = TextFormatter.format(UnitConverter.percentToUnit(unit, oil.percentInRecipe, this.recipe.totalWeight)) + " " + unitLabel;
                percents = TextFormatter.format(oil.percentInRecipe) + " " + percentLabel;
                icon = context.getResources().getDrawable(oil.getIconRes());
                break;
        }

        holder.icon.setImageDrawable(icon);
        holder.titleView.setText(title);
        holder.unitsView.setText(units);
        holder.percentView.setText(percents);
        // getItem is called again just to tell oil rows apart for the background colour.
        holder.layout.setBackgroundColor(getItem(position) == PreviewRowType.OIL ? oilRowColor : defaultRowColor);

        return row;
    }

    static class PreviewTotalsRowHolder {
        ImageView icon;
        LinearLayout layout;
        TextView titleView;
        TextView unitsView;
        TextView percentView;
    }

    /**
     * HEADER is never returned by getItem, so no row uses it.
     */
    private enum PreviewRowType {
        HEADER,
        LYE,
        LIQUID,
        SUPER_FAT,
        OIL,
        IODINE,
        HARDNESS,
        CLEANSING,
        CONDITIONING,
        BUBBLY,
        CREAMY,
        INS
    }
}
