/*
 * Lists oils from a database cursor, one row per cursor position showing the oil's localized title
 * and icon, and opens the oil's preview screen when a row is tapped. getView does all the work
 * itself: it moves the cursor to the row, builds an Oil from the current cursor row, binds it into
 * a recycled view and attaches a click listener that holds that Oil.
 */
package com.melrerio.saponify.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melrerio.saponify.R;
import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.ui.activity.OilPreviewActivity;

public class ManagerOilCursorAdapter extends CursorAdapter {

    private Context context;
    private final LayoutInflater inflater;

    public ManagerOilCursorAdapter(Context context, Cursor c) {
        super(context, c, false);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Not used for drawing rows, because getView is overridden and builds rows without the base
     * class's newView and bindView path.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cursor must sit on this row before the Oil constructor below reads it; a position
        // the cursor cannot reach throws instead of binding another row's data.
        if (!getCursor().moveToPosition(position)) {
            throw new IllegalStateException("Couldn't move cursor to position " + position);
        }
        ManagerRowHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_manager_oils, parent, false);

            holder = new ManagerRowHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.rowManagerOilsLinearLayout);
            holder.logo = (ImageView) convertView.findViewById(R.id.rowManagerOilsImageViewLogo);
            holder.name = (TextView) convertView.findViewById(R.id.rowManagerOilsTextView);

            convertView.setTag(holder);
        } else {
            holder = (ManagerRowHolder) convertView.getTag();
        }

        // A fresh Oil per call, so each row's listener keeps the oil it was drawn with even after
        // the cursor moves on.
        final Oil oil = new Oil(getCursor());

        holder.name.setText(oil.getLocalizedTitle());
        holder.container.setOnClickListener(new ManagerClickListener(oil, position));

        final Resources resources = context.getResources();

        holder.logo.setImageDrawable(resources.getDrawable(oil.getIconRes()));
        return convertView;
    }

    static class ManagerRowHolder {
        LinearLayout container;
        TextView name;
        ImageView logo;
    }

    private class ManagerClickListener implements View.OnClickListener {

        Oil oil;

        ManagerClickListener(Oil oil, int position) {
            this.oil = oil;
        }

        @Override
        public void onClick(View view) {
            // The adapter's context must be an Activity, otherwise this cast throws
            // ClassCastException on the first tap.
            OilPreviewActivity.start((Activity) context, oil);
        }
    }
}
