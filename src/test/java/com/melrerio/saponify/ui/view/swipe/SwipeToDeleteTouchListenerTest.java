/*
 * Checks that SwipeToDeleteTouchListener leaves a row in place when a sideways drag is too short
 * or follows a vertical scroll. setUp lays out a ListView with the listener on both its touches
 * and its scrolling, then notes the middle y of row 1. drag feeds synthetic touch sequences to
 * that row, and dismissed collects each position array the callback receives, so an empty list
 * means nothing was removed.
 */
package com.melrerio.saponify.ui.view.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeToDeleteTouchListenerTest {

    private ListView list;
    private final List<int[]> dismissed = new ArrayList<>();
    private int rowY;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        list = new ListView(activity);
        // Fourteen rows give the list enough content to scroll in the second drag.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n"}));
        SwipeToDeleteTouchListener touchListener = new SwipeToDeleteTouchListener(list,
                new SwipeToDeleteTouchListener.SwipeDeleteCallback() {
                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                        dismissed.add(reverseSortedPositions);
                    }

                    @Override
                    public boolean canDismiss(int position) {
                        return true;
                    }
                });
        list.setOnTouchListener(touchListener);
        // The same listener also follows scroll state through its scroll listener, which is what
        // stops the later sideways move from counting as a swipe.
        list.setOnScrollListener(touchListener.getScrollListener());
        activity.setContentView(list);
        // Idling lets the layout pass run, so the child rows have positions before row 1 is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(1);
        rowY = row.getTop() + row.getHeight() / 2;
    }

    /**
     * Touches row 1 and moves through the given x, y offsets, 300 ms apart, then lifts.
     */
    private void drag(float... offsets) {
        long t = 0;
        // Every event shares down time 0 and starts at x 10, so offsets are measured from that
        // point.
        list.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 10, rowY, 0));
        float x = 10;
        float y = rowY;
        // Offsets come in x, y pairs; an odd count would read past the end of the array.
        for (int i = 0; i < offsets.length; i += 2) {
            x = 10 + offsets[i];
            y = rowY + offsets[i + 1];
            list.dispatchTouchEvent(MotionEvent.obtain(0, t += 300, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifts at the last position reached, or at the starting point when no offsets are given.
        list.dispatchTouchEvent(MotionEvent.obtain(0, t + 300, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void shortSwipeAndSwipeWhileScrollingDoNotDismiss() {
        // Ends a quarter of the list width to the right, with no vertical movement.
        drag(40, 0, list.getWidth() / 4f, 0);
        // The row slides back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A translation of exactly 0 shows the slide-back animation finished within the second of
        // idling.
        assertEquals(0f, list.getChildAt(1).getTranslationX(), 0f);
        assertTrue(dismissed.isEmpty());

        // The list scrolls first; the sideways move that follows is not a swipe.
        drag(0, 60, list.getWidth() / 2f, 60);
        assertTrue(dismissed.isEmpty());
    }
}
