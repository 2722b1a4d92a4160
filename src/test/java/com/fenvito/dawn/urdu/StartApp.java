/*
 * Runs the app on the build machine as a demonstration rather than an assertion test. It serves a
 * sample article folder through FeedProxy, starts whatever activity the package manager reports as
 * the launcher, and waits for the feed plus extra looper time. It then prints the subtitle, the
 * tab titles and the rows of the shown tab, and saves a PNG of the window. The proxy is stopped in
 * finally, so it stops even when a step throws.
 */
package com.fenvito.dawn.urdu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;

import com.fenvito.dawn.urdu.activity.BaseListFragment;
import com.fenvito.dawn.urdu.activity.FeedHolder;
import com.fenvito.dawn.urdu.activity.NewsFeedActivity;
import com.fenvito.dawn.urdu.parser.NewsItem;
import com.fenvito.dawn.urdu.rss.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import feedproxy.FeedProxy;

/**
 * The app's start on this machine, hosted by Robolectric: `mvn -B -q test -Dtest=StartApp`. Serves
 * stubs/feed-proxy/sample through the feed proxy replacement, starts the launcher activity, waits for
 * the feed, prints what the screen shows and writes it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        FeedProxy proxy = FeedProxy.start(new File("stubs/feed-proxy/sample"), 80);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            @SuppressWarnings("unchecked")
            Class<NewsFeedActivity> launcher = (Class<NewsFeedActivity>) Class.forName(launch.getComponent().getClassName());
            NewsFeedActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            FeedTestSupport.idleUntil(() -> !FeedHolder.getInstance().getFeedMap().isEmpty());
            // After the feed map fills, 40 rounds of 50 ms (about two seconds) let work posted
            // after it reach the screen before anything is printed or drawn.
            for (int i = 0; i < 40; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
            System.out.println("subtitle: " + activity.getSupportActionBar().getSubtitle());
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                System.out.println("tab " + i + (i == pager.getCurrentItem() ? " (shown): " : ": ") + pager.getAdapter().getPageTitle(i));
            }
            // Asks the adapter for the fragment at the shown position; rows is null when that
            // fragment has no adapter yet, and the loop then prints nothing.
            BaseListFragment shown = (BaseListFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
            ListAdapter rows = shown.getListAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                NewsItem item = (NewsItem) rows.getItem(i);
                System.out.println("row " + i + ": " + item.getTitle() + " | " + item.getUpdatedOn());
            }

            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode lets draw
            // render real pixels into it.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The target folder must already exist, because FileOutputStream creates no folders;
            // try-with-resources closes the stream even when compression throws.
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: target/start-screen.png");
        } finally {
            proxy.stop();
        }
    }
}
