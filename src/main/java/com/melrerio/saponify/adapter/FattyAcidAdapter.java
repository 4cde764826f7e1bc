/*
 * Feeds a list of eight fixed rows, one per fatty acid, each showing a localized name beside the
 * recipe's matching acid sum rounded to a whole number. getItem maps a row position to a FattyAcid
 * constant, and getView switches on that constant to pick the string resource and the Recipe field
 * to read. Row views are recycled through FattyAcidRowHolder, stored as each view's tag, so
 * findViewById runs only when a row is first inflated. The recipe is read on every getView call,
 * so rows show the sums it holds when they are drawn.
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

public class FattyAcidAdapter extends BaseAdapter {

    /**
     * Declared in the same order as the positions getItem maps, so position 0 is LAURIC and
     * position 7 is LINOLENIC.
     */
    private enum FattyAcid {
        LAURIC, MYRISTIC, PALMITIC, STEARIC, RICINOLEIC, OLEIC, LINOLEIC, LINOLENIC
    }

    private Context context;
    private Recipe recipe;
    
    private LayoutInflater inflater;

    public FattyAcidAdapter(Context context, Recipe recipe) {
        this.context = context;
        this.recipe = recipe;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem; a position of 8 or more would reach its
        // default branch and throw.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        FattyAcid type;
        switch (position) {
            case 0:
                type = FattyAcid.LAURIC;
                break;
            case 1:
                type = FattyAcid.MYRISTIC;
                break;
            case 2:
                type = FattyAcid.PALMITIC;
                break;
            case 3:
                type = FattyAcid.STEARIC;
                break;
            case 4:
                type = FattyAcid.RICINOLEIC;
                break;
            case 5:
                type = FattyAcid.OLEIC;
                break;
            case 6:
                type = FattyAcid.LINOLEIC;
                break;
            case 7:
                type = FattyAcid.LINOLENIC;
                break;
            default:
                // Reached for negative positions and for any position beyond 7.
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
        FattyAcidRowHolder holder;

        if (convertView == null) {
            holder = new FattyAcidRowHolder();

            // Inflated with attachToRoot false so the list view, not the inflater, adds the row to
            // the parent.
            convertView = inflater.inflate(R.layout.row_recipe_preview_oils, parent, false);

            holder.icon = (ImageView) convertView.findViewById(R.id.rowRecipePreviewSettingsTitleImageView);
            holder.title = (TextView) convertView.findViewById(R.id.rowRecipePreviewSettingsTitleTextView);
            holder.units = (TextView) convertView.findViewById(R.id.rowRecipePreviewSettingsUnitsTextView);

            convertView.setTag(holder);
        } else {
            holder = (FattyAcidRowHolder) convertView.getTag();
        }

        Resources resources = context.getResources();
        Drawable icon = resources.getDrawable(R.drawable.ic_letter_star);
        // Defaults are reset on every call so a recycled row never keeps text from the acid it
        // showed before; each case then overwrites title and units.
        String title = "";
        String units = "";

        double value = 0;

        switch ((FattyAcid) getItem(position)) {
            case LAURIC:
                title = context.getString(R.string.lauric);

                value = recipe.lauricAcidSum;
                // Math.round rounds half up to a long, so a sum of 12.5 shows as 13 and a sum of
                // 12.4 as 12.
                units = String.valueOf(Math.round(value));
                break;
            case MYRISTIC:
                title = context.getString(R.string.myristic);

                value = recipe.myristicAcidSum;
                units = String.valueOf(Math.round(value));
                break;
            case PALMITIC:
                title = context.getString(R.string.palmitic);

                value = recipe.palmiticAcidSum;
                units = String.valueOf(Math.round(value));
                break;
            case STEARIC:
                title = context.getString(R.string.stearic);

                value = recipe.stearicAcidSum;
                units = String.valueOf(Math.round(value));
                break;
            case RICINOLEIC:
                title = context.getString(R.string.ricinoleic);

                value = recipe.ricinoleicAcidSum;
                units = String.valueOf(Math.round(value));
                break;
            case OLEIC:
                title = context.getString(R.string.oleic);

                value = recipe.oleicAcidSum;
                units = String.valueOf(Math.round(value));
                break;
            case LINOLEIC:
                title = context.getString(R.string.linoleic);

                value = recipe.linoleicAcidSum;
                units = String.valueOf(Math.round(value));
                break;
            case LINOLENIC:
                title = context.getString(R.string.linolenic);

                value = recipe.linolenicAcidSum;
                units = String.valueOf(Math.round(value));
                break;
        }

        // Every holder view is set on each call, including the same star icon for all rows,
        // because a recycled view still carries whatever the previous row left in it.
        holder.icon.setImageDrawable(icon);
        holder.title.setText(title);
        holder.units.setText(units);
        return convertView;
    }

    /**
     * Caches a row's three child views; one instance lives in the tag of each inflated row.
     */
    static class FattyAcidRowHolder {
        ImageView icon;
        TextView title;
        TextView units;
    }
}
