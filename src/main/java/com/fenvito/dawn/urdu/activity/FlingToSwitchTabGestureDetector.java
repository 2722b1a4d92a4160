/*
 * Switches the selected action bar navigation tab on a horizontal fling. A leftward fling moves to
 * the next index and a rightward fling to the previous one, wrapping around at MAX_TABS. Its
 * thresholds are looser than the back-button detector's: 175 px of vertical drift and 50 px/s of
 * horizontal speed. Any exception is logged and the fling is ignored.
 */
package com.fenvito.dawn.urdu.activity;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.actionbarsherlock.app.ActionBar;

/**
 * Fling gesture detector.
 *
 */
public class FlingToSwitchTabGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private static final String TAG = FlingToSwitchTabGestureDetector.class.getName();

    private ActionBar actionBar;

    public FlingToSwitchTabGestureDetector(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    static final int SWIPE_MIN_DISTANCE = 150;

    static final int SWIPE_MAX_OFF_PATH = 175;

    static final int SWIPE_THRESHOLD_VELOCITY = 50;

    /**
     * The wraparound assumes the action bar has exactly this many tabs.
     */
    static final int MAX_TABS = 5;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // Allow off path by 175 pixels
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                return false;
            }

            // Index 4 with a left swipe becomes 5, which wraps to 0; index 0 with a right swipe
            // becomes -1, which wraps to 4.
            int tabIndex = actionBar.getSelectedNavigationIndex();

            // Needs more than 150 px of leftward travel and more than 50 px/s of horizontal speed
            // in either sign.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Swipe left
                tabIndex++;

                if (tabIndex >= MAX_TABS) {
                    tabIndex = 0;
                }

                actionBar.setSelectedNavigationItem(tabIndex);
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Swipe right
                tabIndex--;

                if (tabIndex < 0) {
                    tabIndex = MAX_TABS-1;
                }

                actionBar.setSelectedNavigationItem(tabIndex);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // The event is never reported as consumed, even after a tab change.
        return false;
    }

}
