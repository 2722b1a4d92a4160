/*
 * Drives FlingToSwitchTabGestureDetector directly with synthetic events against five tabs on a
 * real action bar. It checks that a leftward fling moves to the next tab and a rightward one to
 * the previous tab, both wrapping at the ends. It also checks that a fling straying too far
 * vertically changes nothing.
 */
package com.fenvito.dawn.urdu.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlingToSwitchTabGestureDetectorTest {

    private static MotionEvent at(float x, float y) {
        // Builds an event carrying just a position; its times and meta state are zero.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0);
    }

    @Test
    public void leftFlingGoesToTheNextTabRightFlingBackBothWrapping() {
        ActionBar bar = Robolectric.buildActivity(HelpActivity.class).setup().get().getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // A listener that does nothing, so the only visible effect of a fling is the selected
        // index.
        ActionBar.TabListener none = new ActionBar.TabListener() {
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        };
        for (int i = 0; i < 5; i++) {
            bar.addTab(bar.newTab().setText("tab " + i).setTabListener(none));
        }
        FlingToSwitchTabGestureDetector swipe = new FlingToSwitchTabGestureDetector(bar);

        // From x 400 to 220 is 180 px leftward at velocity -1000, which takes tab 0 to tab 1.
        swipe.onFling(at(400, 300), at(220, 300), -1000, 0);
        assertEquals(1, bar.getSelectedNavigationIndex());
        bar.setSelectedNavigationItem(4);
        // From the last tab, 4, a left fling wraps to 0; the right fling below wraps 0 back to 4.
        swipe.onFling(at(400, 300), at(220, 300), -1000, 0);
        assertEquals(0, bar.getSelectedNavigationIndex());
        swipe.onFling(at(220, 300), at(400, 300), 1000, 0);
        assertEquals(4, bar.getSelectedNavigationIndex());

        // Too far off the horizontal path.
        swipe.onFling(at(400, 300), at(220, 500), -1000, 0);
        assertEquals(4, bar.getSelectedNavigationIndex());
    }
}
