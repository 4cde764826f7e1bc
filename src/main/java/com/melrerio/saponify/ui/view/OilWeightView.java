package com.melrerio.saponify.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerio.saponify.R;
import com.melrerio.saponify.d.TextFormatter;
import com.melrerio.saponify.d.g.MeasureUnit;
import com.melrerio.saponify.model.Oil;

/**
 * One line of a recipe card: the oil's title and its weight in the given units with the unit's
 * short label. The values are read once, when the view is built.
 */
public class OilWeightView extends LinearLayout {

    public OilWeightView(Context context, Oil oil, MeasureUnit units) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_oil_weight, this, true);
        ((TextView) findViewById(R.id.viewOilWeightTitleTextView)).setText(oil.getLocalizedTitle());
        String weight = TextFormatter.format(oil.getAmountIn(units)) + " " + context.getString(units.getShortRes());
        ((TextView) findViewById(R.id.viewOilWeightValueTextView)).setText(weight);
    }
}
