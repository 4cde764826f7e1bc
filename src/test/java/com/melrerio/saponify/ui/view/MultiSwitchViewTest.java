/*
 * Checks MultiSwitchView's two ways of choosing a child: setCheckedPosition marks the child
 * selected without calling the switch listener, while a click on a child reports that child's
 * index to the listener and moves the selection, clearing the previous one.
 */
package com.melrerio.saponify.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiSwitchViewTest {

    @Test
    public void clickNotifiesAndSelectsButCodeDoesNotNotify() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MultiSwitchView view = new MultiSwitchView(activity);
        for (int i = 0; i < 3; i++) {
            // The three children are plain TextViews added after construction, and clicks on them
            // still reach the switch.
            view.addView(new TextView(activity));
        }
        List<Integer> heard = new ArrayList<>();
        // heard records every reported position in the order it arrives.
        view.setOnSwitchListener(heard::add);

        view.setCheckedPosition(2);
        assertTrue(heard.isEmpty());
        assertTrue(view.getChildAt(2).isSelected());

        view.getChildAt(1).performClick();
        assertEquals(List.of(1), heard);
        assertEquals(1, view.getCheckedPosition());
        assertTrue(view.getChildAt(1).isSelected());
        assertFalse(view.getChildAt(2).isSelected());
    }
}
