/*
 * Lists every HowToGuide constant as one tappable row showing its title, in declaration order.
 * Rows are built with a view holder and recycled, and a tap on a row opens MasterClassActivity
 * with arguments built from the guide at that row's position.
 */
package com.melrerio.saponify.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerio.saponify.R;
import com.melrerio.saponify.d.g.HowToGuide;
import com.melrerio.saponify.ui.activity.MasterClassActivity;

public class MasterClassAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private Context context;

    public MasterClassAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // There is one row per constant, so adding a constant adds a row without touching the
        // adapter.
        return HowToGuide.values().length;
    }

    @Override
    public Object getItem(int position) {
        // Rows are looked up by position in HowToGuide.values() instead, so no item object or
        // stable id is provided.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MasterClassViewHolder holder;

        // A new row is inflated and its views are found once; on reuse, the holder stored in the
        // tag skips the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_master_class, parent, false);
            holder = new MasterClassViewHolder();
            holder.row = (LinearLayout) convertView.findViewById(R.id.rowMasterClassLinearLayout);
            holder.titleView = (TextView) convertView.findViewById(R.id.rowMasterClassTextView);
            convertView.setTag(holder);
        } else {
            holder = (MasterClassViewHolder) convertView.getTag();
        }

        holder.titleView.setText(HowToGuide.values()[position].titleRes);
        // A fresh listener is set on every bind, so a recycled row always opens the guide of its
        // current position.
        holder.row.setOnClickListener(new MasterClassClickListener(position));

        return convertView;
    }

    private class MasterClassClickListener implements View.OnClickListener {
        int position;

        MasterClassClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Bundle args = MasterClassActivity.buildArguments(HowToGuide.values()[position]);
            // The context is cast to Activity here, so the adapter must be built with an Activity
            // context.
            MasterClassActivity.start((Activity) context, args);
        }
    }

    static class MasterClassViewHolder {
        LinearLayout row;
        TextView titleView;
    }
}
