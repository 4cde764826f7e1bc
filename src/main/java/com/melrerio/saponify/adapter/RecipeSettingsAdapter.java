/*
 * Lists a recipe's settings followed by its oils: rows 0 to 2 show super fat, lye and liquid, and
 * each later row shows one oil. Amounts are stored in grams and converted to the chosen
 * MeasureUnit before formatting, with the unit's short name appended; super fat and oil rows also
 * show a percentage. getItem maps a position to a SettingRowType, getView switches on it, and
 * getOilAt turns a row position into an index in recipe.oils. The recipe can be replaced through
 * setRecipe, while the measure unit is fixed at construction.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrerio.saponify.R;
import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.d.TextFormatter;
import com.melrerio.saponify.d.UnitConverter;
import com.melrerio.saponify.d.g.MeasureUnit;

public class RecipeSettingsAdapter extends BaseAdapter {

    private Context context;
    private Recipe recipe;

    private LayoutInflater inflater;
    private int selectedColor;
    private int defaultColor;
    private MeasureUnit unit;

    public RecipeSettingsAdapter(Context context, Recipe recipe, MeasureUnit unit) {
        this.context = context;
        this.recipe = recipe;
        inflater = LayoutInflater.from(context);

        this.unit = unit;
        selectedColor = ContextCompat.getColor(context, R.color.white);
        defaultColor = ContextCompat.getColor(context, R.color.white);
    }

    // The first three rows hold super fat, lye and liquid; the oils follow.
    private Oil getOilAt(int position) {
        // Position 3 maps to index 0; with two oils, position 4 reads recipe.oils.get(1). A
        // position under 3 gives a negative index and throws.
        return recipe.oils.get(position - 3);
    }

    public void setRecipe(Recipe newRecipe) {
        // Only swaps the reference; rows show the new recipe once the list asks for them again,
        // for example after notifyDataSetChanged.
        recipe = newRecipe;
    }

    @Override
    public int getCount() {
        // Three setting rows plus one per oil; an empty oil list still gives three rows.
        return recipe.oils.size() + 3;
    }

    @Override
    public Object getItem(int position) {
        SettingRowType type;
        if (position <= 2) {
            switch (position) {
                case 0:
                    type = SettingRowType.SUPER_FAT;
                    break;
                case 1:
                    type = SettingRowType.LYE;
                    break;
                case 2:
                    type = SettingRowType.LIQUID;
                    break;
                default:
                    // Only negative positions get here, since 0 to 2 each have a case.
                    throw new IllegalArgumentException("No option for position : " + position);
            }
        } else {
            type = SettingRowType.OIL;
        }

        return type;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingsRowHolder holder;

        if (convertView == null) {
            holder = new SettingsRowHolder();

            convertView = inflater.inflate(R.layout.row_recipe_preview_settings, parent, false);

            holder.icon = (ImageView) convertView.findViewById(R.id.rowRecipePreviewSettingsTitleImageView);
            holder.container = (LinearLayout) convertView.findViewById(R.id.rowRecipePreviewSettingsLinearLayout);
            holder.title = (TextView) convertView.findViewById(R.id.rowRecipePreviewSettingsTitleTextView);
            holder.units = (TextView) convertView.findViewById(R.id.rowRecipePreviewSettingsUnitsTextView);
            holder.percent = (TextView) convertView.findViewById(R.id.rowRecipePreviewSettingsPercentTextView);

            convertView.setTag(holder);
        } else {
            holder = (SettingsRowHolder) convertView.getTag();
        }

        Resources resources = context.getResources();
        Drawable icon = resources.getDrawable(R.drawable.ic_letter_star);
        // Empty defaults matter: lye and liquid rows leave percent blank, and a recycled oil row
        // must not keep its percentage.
        String title = "";
        String units = "";
        String percent = "";

        String amountUnit = context.getString(unit.getShortRes());
        String percents = context.getString(MeasureUnit.PERCENTS.getShortRes());

        Oil tempOil;

        switch ((SettingRowType) getItem(position)) {
            case LYE:
                title = context.getString(recipe.lyeType.getNameRes());
                // lyeAmount is taken as grams, converted to the chosen unit, formatted, and joined
                // by a space to the unit's short name.
                units = TextFormatter.format(UnitConverter.convertFromGrams(recipe.lyeAmount, unit)) + " " + amountUnit;
                break;
            case LIQUID:
                title = context.getString(R.string.liquid);
                units = TextFormatter.format(UnitConverter.convertFromGrams(recipe.liquidAmount, unit)) + " " + amountUnit;
                break;
            case SUPER_FAT:
                title = context.getString(R.string.superfat);
                units = TextFormatter.format(UnitConverter.convertFromGrams(recipe.superFatAmount, unit)) + " " + amountUnit;
                // superFatPercent is shown as stored, without unit conversion.
                percent = TextFormatter.format(recipe.superFatPercent) + " " + percents;
                break;
            case OIL:
                tempOil = getOilAt(position);
                title = tempOil.getLocalizedTitle();
                // The oil's amount is derived from its percentage share of totalWeight in the
                // chosen unit, not read from a stored weight.
                units = TextFormatter.format(UnitConverter.percentToUnit(unit, tempOil.percentInRecipe, recipe.totalWeight)) + " " + amountUnit;
                percent = TextFormatter.format(tempOil.percentInRecipe) + " " + percents;

                // Replaces the default star icon only on oil rows.
                icon = resources.getDrawable(tempOil.getIconRes());
                break;
        }

        holder.icon.setImageDrawable(icon);
        holder.title.setText(title);
        holder.units.setText(units);
        holder.percent.setText(percent);

        // Oil rows take selectedColor and the three setting rows defaultColor; setting it on every
        // bind resets a recycled row's background.
        holder.container.setBackgroundColor(getItem(position) == SettingRowType.OIL ? selectedColor : defaultColor);
        return convertView;
    }

    private enum SettingRowType {
        LYE, LIQUID, SUPER_FAT, OIL
    }

    static class SettingsRowHolder {
        LinearLayout container;
        ImageView icon;
        TextView title;
        TextView units;
        TextView percent;
    }
}
