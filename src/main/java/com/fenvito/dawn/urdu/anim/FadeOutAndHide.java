/*
 * Fades a set of views from opaque to transparent over one second and then marks them INVISIBLE,
 * so they stay hidden but keep their space in the layout.
 */
package com.fenvito.dawn.urdu.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class FadeOutAndHide
{
    final View[] views;

    public FadeOutAndHide(View... views)
    {
        this.views = views;
    }

    public void start()
    {
        final Animation outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setDuration(1000);
        outAnimation.setAnimationListener(new HidingAnimationListener());
        for (View view : views)
        {
            view.startAnimation(outAnimation);
        }

    }

    private class HidingAnimationListener implements Animation.AnimationListener
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            for (View view : views)
            {
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }
    }
}
