/*
 * Lists oils from a database cursor and lets the user toggle each one in or out of a selection
 * list shared with the caller. Each row shows the oil's title and icon plus a check icon that
 * reads minus when the oil is in selectedOils and plus otherwise. Tapping the check icon changes
 * the list and redraws the rows; tapping elsewhere on the row opens the oil's preview screen.
 * setSelectedOils must be called before rows are drawn, since getView reads the list.
 */
package com.melrerio.saponify.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerio.saponify.R;
import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.ui.activity.OilPreviewActivity;

import java.util.ArrayList;

public class OilCursorAdapter extends CursorAdapter {

    private Context context;
    private final LayoutInflater inflater;
    private ArrayList<Oil> selectedOils;

    public OilCursorAdapter(Context context, Cursor c) {
        super(context, c, false);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    /**
     * Returns the held list itself, so the caller sees every toggle made through the rows.
     */
    public ArrayList<Oil> getSelectedOils() {
        return selectedOils;
    }

    public void setSelectedOils(ArrayList<Oil> selectedOils) {
        this.selectedOils = selectedOils;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OilRowHolder holder;
        // The cursor must sit on this row before the Oil constructor reads it; the move is tried
        // only when a cursor is set.
        if (getCursor() != null && !getCursor().moveToPosition(position)) {
            throw new IllegalStateException("Couldn't move cursor to position " + position);
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_oils, parent, false);

            holder = new OilRowHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.rowOilsLinearLayout);
            holder.logo = (ImageView) convertView.findViewById(R.id.rowOilsImageViewLogo);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.rowOilsImageViewCheck);
            holder.name = (TextView) convertView.findViewById(R.id.rowOilsTextView);

            convertView.setTag(holder);
        } else {
            holder = (OilRowHolder) convertView.getTag();
        }

        final Oil oil = new Oil(getCursor());

        holder.name.setText(oil.getLocalizedTitle());
        // The same listener type serves both views and tells them apart by view id in onClick.
        holder.container.setOnClickListener(new SelectClickListener(oil, position));
        holder.checkIcon.setOnClickListener(new SelectClickListener(oil, position));
        // contains goes through Oil's equals, so an Oil newly built from a row matches one already
        // in the list only as far as equals compares their content.
        holder.checkIcon.setImageResource(selectedOils.contains(oil) ? R.drawable.ic_minus_pink : R.drawable.ic_plus_green);

        final Resources resources = context.getResources();

        holder.logo.setImageDrawable(resources.getDrawable(oil.getIconRes()));
        return convertView;
    }

    static class OilRowHolder {
        LinearLayout container;
        TextView name;
        ImageView logo;
        ImageView checkIcon;
    }

    private class SelectClickListener implements View.OnClickListener {

        Oil oil;

        SelectClickListener(Oil oil, int position) {
            this.oil = oil;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rowOilsImageViewCheck:
                    if (selectedOils.contains(oil)) {
                        selectedOils.remove(oil);
                    } else {
                        selectedOils.add(oil);
                    }

                    // Redraws the visible rows so each check icon flips to match the new
                    // selection.
                    notifyDataSetChanged();
                    break;
                case R.id.rowOilsLinearLayout:
                    OilPreviewActivity.start((Activity) context, oil);
                    break;
            }
        }
    }
}
