package com.fenvito.dawn.urdu.anim;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FadesTest {

    @Test
    public void fadeInShowsTheViewsAtItsStartAndFadeOutHidesThemAtItsEnd() {
        View hidden = new View(RuntimeEnvironment.getApplication());
        View gone = new View(RuntimeEnvironment.getApplication());
        hidden.setVisibility(View.INVISIBLE);
        gone.setVisibility(View.GONE);

        new FadeInAndShow(hidden, gone).start();
        hidden.getAnimation().getTransformation(0, new Transformation());
        assertEquals(View.VISIBLE, hidden.getVisibility());
        assertEquals(View.VISIBLE, gone.getVisibility());

        new FadeOutAndHide(hidden, gone).start();
        hidden.getAnimation().getTransformation(0, new Transformation());
        assertEquals(View.VISIBLE, gone.getVisibility());
        hidden.getAnimation().getTransformation(1000, new Transformation());
        assertEquals(View.INVISIBLE, hidden.getVisibility());
        assertEquals(View.INVISIBLE, gone.getVisibility());
    }
}
