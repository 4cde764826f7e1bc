package com.melrerio.saponify.ui.view.swipe;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Set on a ListView (and its getScrollListener() as the list's scroll listener): a row dragged
 * sideways follows the finger; let go past a third of the list's width, or flung sideways, it is
 * removed at once through the callback, otherwise it slides back.
 */
public class SwipeToDeleteTouchListener implements View.OnTouchListener {

    public interface SwipeDeleteCallback {
        boolean canDismiss(int position);

        /**
         * Positions come in descending order.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView listView;
    private final SwipeDeleteCallback callback;
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /**
     * True while the list scrolls; no swipe starts then.
     */
    private boolean paused;
    private float downX;
    private float downY;
    private int downPosition;
    private View downView;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    public SwipeToDeleteTouchListener(ListView listView, SwipeDeleteCallback callback) {
        this.listView = listView;
        this.callback = callback;
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        slop = vc.getScaledTouchSlop();
        // A fling must be fast to count, so a slow drag that stops short slides back.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // A row that takes clicks keeps its touches from the list's own listener, so each row gets
        // this listener too as the list adds it.
        listView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                child.setOnTouchListener(SwipeToDeleteTouchListener.this);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    public AbsListView.OnScrollListener getScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                paused = scrollState != SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                if (paused) {
                    return false;
                }
                downPosition = view == listView
                        ? listView.pointToPosition((int) event.getX(), (int) event.getY())
                        : listView.getPositionForView(view);
                if (downPosition != ListView.INVALID_POSITION && callback.canDismiss(downPosition)) {
                    downView = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                    downX = event.getRawX();
                    downY = event.getRawY();
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                return false;

            case MotionEvent.ACTION_MOVE: {
                if (downView == null) {
                    return false;
                }
                if (paused) {
                    snapBack();
                    return false;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    // The touched view drops its press so the row is not clicked as well.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    view.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    return true;
                }
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (downView == null) {
                    return false;
                }
                boolean wasSwiping = swiping;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float deltaX = event.getRawX() - downX;
                float velocityX = velocityTracker.getXVelocity();
                float velocityY = velocityTracker.getYVelocity();
                boolean fling = Math.abs(velocityX) >= minFlingVelocity && Math.abs(velocityX) <= maxFlingVelocity
                        && Math.abs(velocityY) < Math.abs(velocityX) && (velocityX < 0) == (deltaX < 0);
                boolean dismiss = swiping && (Math.abs(deltaX) > listView.getWidth() / 3f || fling);
                if (dismiss) {
                    // The row view is recycled by the adapter, so it is put back in place first.
                    downView.setTranslationX(0);
                    int position = downPosition;
                    reset();
                    callback.onDismiss(listView, new int[]{position});
                } else {
                    snapBack();
                }
                return wasSwiping;
            }

            case MotionEvent.ACTION_CANCEL:
                snapBack();
                return false;
        }
        return false;
    }

    private void snapBack() {
        if (downView != null && swiping) {
            downView.animate().translationX(0);
        }
        reset();
    }

    private void reset() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        downView = null;
        downPosition = ListView.INVALID_POSITION;
        swiping = false;
    }
}
