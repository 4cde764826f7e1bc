/*
 * Fills a list of seven fixed rows with the recipe's quality figures, each with a title, the
 * recipe's value rounded to a whole number, and the text of the matching PropertyRange. getItem
 * fixes the display order, INS first and iodine last, and getView switches on the returned
 * QualityType to choose the string resource, the Recipe sum and the range. Row views are recycled
 * through QualityRowHolder, kept in each row's tag, and all four views are rewritten on every
 * bind.
 */
package com.melrerio.saponify.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerio.saponify.R;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.d.g.PropertyRange;

public class QualityAdapter extends BaseAdapter {

    /**
     * Declaration order differs from display order; getItem alone decides which row each constant
     * takes, so reordering the constants here changes nothing on screen.
     */
    private enum QualityType {
        IODINE, HARDNESS, CLEANSING, CONDITIONING, BUBBLY, CREAMY, INS
    }

    private Context context;
    private Recipe recipe;
    
    private LayoutInflater inflater;

    public QualityAdapter(Context context, Recipe recipe) {
        this.context = context;
        this.recipe = recipe;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; positions of 7 and up, or below 0, reach its default
        // branch and throw.
        return 7;
    }

    @Override
    public Object getItem(int position) {
        QualityType type;
        switch (position) {
            case 0:
                // Position 0 shows INS, though INS is the last constant; position 6 shows IODINE,
                // the first.
                type = QualityType.INS;
                break;
            case 1:
                type = QualityType.HARDNESS;
                break;
            case 2:
                type = QualityType.CLEANSING;
                break;
            case 3:
                type = QualityType.CONDITIONING;
                break;
            case 4:
                type = QualityType.BUBBLY;
                break;
            case 5:
                type = QualityType.CREAMY;
                break;
            case 6:
                type = QualityType.IODINE;
                break;
            default:
                throw new IllegalArgumentException("No option for position : " + position);
        }

        return type;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QualityRowHolder holder;

        if (convertView == null) {
            holder = new QualityRowHolder();

            // attachToRoot false leaves adding the row to the list view itself.
            convertView = inflater.inflate(R.layout.row_recipe_preview_qualities, parent, false);

            holder.icon = (ImageView) convertView.findViewById(R.id.rowRecipePreviewQualitiesTitleImageView);
            holder.title = (TextView) convertView.findViewById(R.id.rowRecipePreviewQualitiesTitleTextView);
            holder.units = (TextView) convertView.findViewById(R.id.rowRecipePreviewQualitiesUnitsTextView);
            holder.percent = (TextView) convertView.findViewById(R.id.rowRecipePreviewQualitiesPercentTextView);

            convertView.setTag(holder);
        } else {
            holder = (QualityRowHolder) convertView.getTag();
        }

        Resources resources = context.getResources();
        Drawable icon = resources.getDrawable(R.drawable.ic_letter_star);
        // Empty defaults plus one assignment per case keep a recycled row from showing the
        // previous quality's text.
        String title = "";
        String units = "";
        String percent = "";

        double value = 0;

        switch ((QualityType) getItem(position)) {
            case INS:
                title = context.getString(R.string.ins);

                value = recipe.insSum;
                // Rounded half up to a long: an INS sum of 150.5 shows as 151.
                units = String.valueOf(Math.round(value));
                percent = PropertyRange.INS.getRangeText();
                break;
            case HARDNESS:
                title = context.getString(R.string.hardness);

                value = recipe.hardnessSum;
                units = String.valueOf(Math.round(value));
                percent = PropertyRange.HARDNESS.getRangeText();
                break;
            case CLEANSING:
                title = context.getString(R.string.cleansing);

                value = recipe.cleansingSum;
                units = String.valueOf(Math.round(value));
                percent = PropertyRange.CLEANSING.getRangeText();
                break;
            case CONDITIONING:
                title = context.getString(R.string.condition);

                value = recipe.conditionSum;
                units = String.valueOf(Math.round(value));
                // The CONDITIONING row reads conditionSum and PropertyRange.CONDITION, whose names
                // differ from the enum constant.
                percent = PropertyRange.CONDITION.getRangeText();
                break;
            case BUBBLY:
                title = context.getString(R.string.bubbly);

                value = recipe.bubblySum;
                units = String.valueOf(Math.round(value));
                percent = PropertyRange.BUBBLY.getRangeText();
                break;
            case CREAMY:
                title = context.getString(R.string.creamy);

                value = recipe.creamySum;
                units = String.valueOf(Math.round(value));
                percent = PropertyRange.CREAMY.getRangeText();
                break;
            case IODINE:
                title = context.getString(R.string.iodine);

                value = recipe.iodineSum;
                units = String.valueOf(Math.round(value));
                percent = PropertyRange.IODINE.getRangeText();
                break;
        }

        // The star icon is the same for every row; it is still set each time so recycled views
        // stay consistent.
        holder.icon.setImageDrawable(icon);
        holder.title.setText(title);
        holder.units.setText(units);
        holder.percent.setText(percent);
        return convertView;
    }

    /**
     * Holds the four child views of one inflated row so rebinding skips findViewById.
     */
    static class QualityRowHolder {
        ImageView icon;
        TextView title;
        TextView units;
        TextView percent;
    }
}
