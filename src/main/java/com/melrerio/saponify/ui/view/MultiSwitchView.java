package com.melrerio.saponify.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerio.saponify.R;

/**
 * A row of choices, one of them checked. The choices are the child TextViews declared in the
 * layout, in order; a child's index is its position. The checked child is selected and every child
 * gets the selector_switch_choice background.
 */
public class MultiSwitchView extends LinearLayout implements View.OnClickListener {

    /**
     * Told only when the user clicks a choice, not when code calls setCheckedPosition.
     */
    public interface SwitchListener {
        void onSwitch(int position);
    }

    private SwitchListener listener;
    private int checkedPosition;

    public MultiSwitchView(Context context) {
        super(context);
    }

    public MultiSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wires each choice as it is added (from XML or in code); the first one starts checked.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setBackgroundResource(R.drawable.selector_switch_choice);
        child.setOnClickListener(this);
        child.setSelected(indexOfChild(child) == checkedPosition);
    }

    @Override
    public void onClick(View view) {
        setCheckedPosition(indexOfChild(view));
        if (listener != null) {
            listener.onSwitch(checkedPosition);
        }
    }

    public void setCheckedPosition(int position) {
        checkedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * Relabels the choice at position.
     */
    public void setValues(int position, int stringRes) {
        ((TextView) getChildAt(position)).setText(stringRes);
    }

    public void setOnSwitchListener(SwitchListener listener) {
        this.listener = listener;
    }
}
