/*
 * Fades a set of views from transparent to opaque over one second, making them visible as the
 * animation starts so views that were hidden appear while fading in.
 */
package com.fenvito.dawn.urdu.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class FadeInAndShow
{
    final View[] views;

    public FadeInAndShow(View... views)
    {
        this.views = views;
    }

    public void start()
    {

        final Animation inAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAnimation.setDuration(1000);
        // One Animation object and one listener are shared by all views, so the listener makes
        // every view visible, not only the one whose animation started.
        inAnimation.setAnimationListener(new ShowingAnimationListener());
        for (View view : views)
        {
            view.startAnimation(inAnimation);
        }
    }

    private class ShowingAnimationListener implements Animation.AnimationListener
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
            for (View view : views)
            {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }
    }
}
