/*
 * Draws the navigation list: each row shows the title at its position and the drawable whose
 * resource id sits at the same position in a parallel icon list.
 */
package com.melrerio.saponify.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerio.saponify.R;

import java.util.ArrayList;

public class NavigationAdapter extends ArrayAdapter<String> {

    private ArrayList<String> titles;
    private ArrayList<Integer> icons;

    private LayoutInflater inflater;

    public NavigationAdapter(Context context, ArrayList<String> titles, ArrayList<Integer> icons) {
        // Passing titles to ArrayAdapter makes the row count equal titles.size(), so icons needs
        // at least that many entries.
        super(context, R.layout.row_navigation, titles);
        this.titles = titles;
        this.icons = icons;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The passed convertView is not reused; each call inflates a fresh row and finds its views
        // anew.
        NavigationViewHolder holder = new NavigationViewHolder();

        convertView = inflater.inflate(R.layout.row_navigation, parent, false);
        holder.titleView = (TextView) convertView.findViewById(R.id.rowNavigationTextView);
        holder.iconView = (ImageView) convertView.findViewById(R.id.rowNavigationImageView);

        holder.titleView.setText(titles.get(position));

        Resources resources = getContext().getResources();
        // The icon list holds drawable resource ids, which are resolved through the resources of
        // the adapter's context.
        holder.iconView.setImageDrawable(resources.getDrawable(icons.get(position)));

        return convertView;
    }

   static class NavigationViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
