/*
 * Shows one row per field that RecipeField.SAP_NAOH reports as visible for a single oil: the
 * field's title, the oil's value for it, and a description the user slides in or out by tapping
 * the row's image. Each position gets its own view type, so a recycled view only returns to the
 * position it was built for and keeps that row's shown or hidden description. Tap handling lives
 * in PreviewClickListener, which shares the adapter's one slide-in animation and loads its own
 * slide-out animation.
 */
package com.melrerio.saponify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerio.saponify.R;
import com.melrerio.saponify.model.Oil;
import com.melrerio.saponify.d.g.RecipeField;

public class OilPreviewAdapter extends BaseAdapter {

    private Context context;

    private final LayoutInflater inflater;

    /**
     * Loaded once in the constructor and started by every row's listener.
     */
    private Animation slideInAnimation;

    private Oil oil;
    private RecipeField[] fields;

    public OilPreviewAdapter(Oil oil, Context context) {
        this.oil = oil;
        this.context = context;
        inflater = LayoutInflater.from(context);

        // The array here and getCount both come from SAP_NAOH. They must list the same fields, or
        // fields[position] runs past the end of the array.
        fields = RecipeField.SAP_NAOH.getVisibleFields();
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
    }

    @Override
    public int getCount() {
        return RecipeField.SAP_NAOH.countVisible();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type, so the list hands a recycled view back only to
        // the same position; a description left visible stays visible when that row scrolls back
        // in.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The type count must exceed the largest type, which holds because types run from 0 to
        // getCount minus 1.
        return getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreviewHolder holder;

        if (convertView == null) {
            holder = new PreviewHolder();
            convertView = inflater.inflate(R.layout.row_oil_preview, parent, false);

            holder.title = (TextView) convertView.findViewById(R.id.rowOilPreviewValueTitleTextView);
            holder.image = (ImageView) convertView.findViewById(R.id.rowOilPreviewImageView);
            holder.value = (TextView) convertView.findViewById(R.id.rowOilPreviewValueTextView);
            holder.description = (TextView) convertView.findViewById(R.id.rowOilPreviewDescriptionEditText);

            convertView.setTag(holder);
        } else {
            holder = (PreviewHolder) convertView.getTag();
        }

        RecipeField field = fields[position];

        // A new listener is set on every bind, aimed at this holder's description view.
        holder.image.setOnClickListener(new PreviewClickListener(position, holder.description));

        holder.description.setText(field.getDescRes());
        holder.title.setText(field.getTitleRes());
        holder.value.setText(oil.getPropertyValue(field));

        return convertView;
    }

    private class PreviewClickListener implements View.OnClickListener {

        TextView description;
        Animation hideAnimation;

        PreviewClickListener(int position, TextView description) {
            this.description = description;
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is hidden only once the slide-out finishes, so the animation plays
                    // on a visible view.
                    description.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        @Override
        public void onClick(View v) {
            // A tap on a hidden description shows it before sliding it in; any other state starts
            // the slide-out and the listener above hides it at the end.
            if (description.getVisibility() == View.GONE) {
                description.setVisibility(View.VISIBLE);
                description.startAnimation(slideInAnimation);
            } else {
                description.startAnimation(hideAnimation);
            }
        }
    }

    static class PreviewHolder {
        TextView title;
        ImageView image;
        TextView value;
        TextView description;
    }
}
