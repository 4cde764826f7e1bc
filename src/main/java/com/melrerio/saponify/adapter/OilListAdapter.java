/*
 * Edits one Oil through a list of recipe fields: each row shows a field's title, description,
 * required marker and current value read from the oil. Text fields write every keystroke back to
 * the oil through a watcher. Number fields open a shared number picker, whose callback stores the
 * chosen value and redraws the row through refreshRow. Tapping a row's image toggles its
 * description with slide animations.
 */
package com.melrerio.saponify.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.melrerio.saponify.R;
import com.melrerio.saponify.d.g.FieldType;
import com.melrerio.saponify.d.g.RecipeField;
import com.melrerio.saponify.model.Oil;

/**
 * Shows one row per visible RecipeField. Values are read from and written to the given Oil.
 */
public class OilListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Taken from RecipeField.SAP_NAOH.getVisibleFields(), so row n is always fields[n]; getCount
     * uses countVisible() on the same constant, so the two must agree.
     */
    private RecipeField[] fields;

    private Oil oil;

    /**
     * Loaded once and shared by every row's click listener to slide a description in.
     */
    private Animation slideInAnimation;

    private ListView listView;

    /**
     * One picker serves all rows; setReference is called with the row position just before show,
     * so the callback knows which field to write.
     */
    private NumberPickerBuilder numberPickerDialog;
    /**
     * reference is the row position given to the picker, so it indexes fields directly. The value is
     * stored in string form, then the row is redrawn.
     */
    private NumberPickerDialogFragment.NumberPickerDialogHandler pickerCallback = new NumberPickerDialogFragment.NumberPickerDialogHandler() {
        @Override
        public void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber) {
            RecipeField field = fields[reference];
            // Example: a picked 12.5 is stored as "12.5".
            oil.setPropertyValue(field, String.valueOf(fullNumber));
            refreshRow(reference);
        }
    };


    public OilListAdapter(Oil oil, Context context, FragmentManager fragmentManager, ListView listView) {
        this.oil = oil;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        this.fields = RecipeField.SAP_NAOH.getVisibleFields();
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_right_in);

        NumberPickerBuilder pickerDialog = new NumberPickerBuilder();
        pickerDialog.setFragmentManager(fragmentManager);
        pickerDialog.setStyleResId(R.style.BetterPickersDialogFragment_Light);
        pickerDialog.setPlusMinusVisibility(View.INVISIBLE);
        pickerDialog.setDecimalVisibility(View.VISIBLE);
        pickerDialog.addNumberPickerDialogHandler(pickerCallback);
        numberPickerDialog = pickerDialog;


    }

    /**
     * Rebinds a row in place by passing its current on-screen child to getView. Child indexes
     * count from the first visible row, so with first visible position 4, row 6 is child 2.
     */
    public void refreshRow(int rowNumber) {
        int firstVisiblePos = listView.getFirstVisiblePosition();
        getView(rowNumber, listView.getChildAt(rowNumber - firstVisiblePos), listView);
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

    /**
     * Giving each position its own view type (type equals position) means a recycled view only
     * ever returns to the position it was made for.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OilViewHolder holder;

        if (convertView == null) {
            holder = new OilViewHolder();
            convertView = inflater.inflate(R.layout.row_oil_add, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.rowOilAddTitleTextView);
            holder.valueEdit = (EditText) convertView.findViewById(R.id.rowOilAddValueEditText);
            holder.imageView = (ImageView) convertView.findViewById(R.id.rowOilAddImageView);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.rowOilAddDescriptionTextView);
            holder.requiredView = (TextView) convertView.findViewById(R.id.rowOilAddRequiredTextView);
            // The watcher goes on once, when the row is made, since the row is only ever reused for
            // its own field.
            if (fields[position].getType() == FieldType.STRING) {
                holder.valueEdit.addTextChangedListener(new OilValueWatcher(fields[position]));
            }

            convertView.setTag(holder);
        } else {
            holder = (OilViewHolder) convertView.getTag();
        }

        RecipeField field = fields[position];

        // New listeners are made on each bind, so position, field and description view always
        // match the row being drawn.
        holder.imageView.setOnClickListener(new OilRowClickListener(position, holder.descriptionView, field));
        holder.titleView.setText(field.getTitleRes());
        holder.descriptionView.setText(field.getDescRes());
        holder.requiredView.setVisibility(field.isRequired() ? View.VISIBLE : View.GONE);
        // For STRING fields this setText also fires the watcher, which writes the same text back
        // to the oil.
        holder.valueEdit.setText(oil.getPropertyValue(field));
        holder.valueEdit.setOnClickListener(new OilRowClickListener(position, holder.descriptionView, field));
        // Non-STRING fields are not focusable, so a tap reaches the click listener and opens the
        // picker rather than editing by keyboard.
        holder.valueEdit.setFocusable(field.getType() == FieldType.STRING);

        return convertView;
    }

    /**
     * Writes every change to the oil as raw text, without parsing.
     */
    private class OilValueWatcher implements TextWatcher {

        RecipeField field;

        OilValueWatcher(RecipeField field) {
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Raw text is stored on each change, including partial input such as "1." typed
            // midway.
            oil.setPropertyValue(field, s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Handles taps on both the value box and the info image of one row; valueView is the row's
     * description view, not the value box.
     */
    private class OilRowClickListener implements View.OnClickListener {
        int position;
        TextView valueView;
        RecipeField field;
        Animation slideOutAnimation;

        OilRowClickListener(int position, TextView valueView, RecipeField field) {
            this.position = position;
            this.valueView = valueView;
            this.field = field;
            // Each listener loads its own slide-out animation, whose end hides the description;
            // hiding must wait for the end, or the view would vanish before the slide plays.
            slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    OilRowClickListener.this.valueView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        @Override
        public void onClick(View view) {
            // Dispatch is by the id of the tapped view, since instances of this listener are set
            // on both the value box and the image.
            switch (view.getId()) {
                case R.id.rowOilAddValueEditText:
                    switch (field.getType()) {
                        // Typing is handled by the text watcher, so a tap needs no action.
                        case STRING:
                            break;
                        case DOUBLE:
                            // The position becomes the picker reference, which pickerCallback uses
                            // to index fields.
                            numberPickerDialog.setReference(position);
                            numberPickerDialog.show();
                            break;
                        default:
                            Log.e("Saponify", "No such property type");
                    }
                    break;
                case R.id.rowOilAddImageView:
                    // Visibility decides the direction: a hidden description is made visible first
                    // so the slide-in can be seen, while a visible one slides out and is hidden
                    // when the animation ends.
                    Animation animation = valueView.getVisibility() == View.GONE ? slideInAnimation : slideOutAnimation;
                    if (valueView.getVisibility() == View.GONE) {
                        valueView.setVisibility(View.VISIBLE);
                    }
                    valueView.startAnimation(animation);
            }
        }
    }

    static class OilViewHolder {
        TextView titleView;
        EditText valueEdit;
        ImageView imageView;
        TextView descriptionView;
        TextView requiredView;
    }

}
