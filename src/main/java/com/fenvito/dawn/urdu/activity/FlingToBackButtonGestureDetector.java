/*
 * Listens for gestures and turns a horizontal fling in either direction into a back press through
 * Util.tryPressingBackButton. A long press opens the activity's options menu. A fling must travel
 * more than 150 px across, stray at most 100 px vertically and move faster than 200 px/s
 * horizontally. Exceptions during a fling are logged and the gesture is ignored.
 */
package com.fenvito.dawn.urdu.activity;

import android.app.Activity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fenvito.dawn.urdu.util.Util;

/**
 * Fling gesture detector.
 *
 */
public class FlingToBackButtonGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private static final String TAG = FlingToBackButtonGestureDetector.class.getName();

    private Activity activity;

    public FlingToBackButtonGestureDetector(Activity activity) {
        this.activity = activity;
    }

    static final int SWIPE_MIN_DISTANCE = 150;

    static final int SWIPE_MAX_OFF_PATH = 100;

    static final int SWIPE_THRESHOLD_VELOCITY = 200;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // Either event can be null, so the fling is ignored rather than dereferenced.
            if (e1 == null || e2 == null) {
                return false;
            }

            // Allow off path by 100 pixels
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                // For example, starting at y=300 and ending at y=420 drifts 120 px, so it is not
                // treated as a back swipe.
                return false;
            }


            // For example, x going from 400 to 200 at velocityX -500 gives 200 > 150 and 500 >
            // 200, so back is pressed. Both branches do the same thing, so direction does not
            // matter.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Swipe left
                Util.tryPressingBackButton(activity);
            } else if (Math.abs(e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Swipe right
                Util.tryPressingBackButton(activity);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // false is returned even after a back press, so the fling is never reported as consumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);

        // Open the options menu
        try {
            // Any failure to open the menu is ignored.
            activity.openOptionsMenu();
        } catch (Exception e1) {
            // Don't care.
        }

    }

}
