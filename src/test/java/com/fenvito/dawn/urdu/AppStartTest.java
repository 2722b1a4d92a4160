/*
 * Checks under Robolectric that the application sets its context, font and image manager at start,
 * and that the launcher shows four sections with their Urdu titles, opening on the last one. It
 * also checks that low memory deletes a cache file eight days old while keeping a new one.
 */
package com.fenvito.dawn.urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;

import com.fenvito.dawn.urdu.activity.NewsFeedActivity;
import com.fenvito.dawn.urdu.rss.R;

import java.io.File;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithItsFontAndImagesAndShowsTheFourSections() {
        assertSame(RuntimeEnvironment.getApplication(), Application.appContext);
        assertNotNull(Application.font);
        assertNotNull(Application.getImageManager());

        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        // The order matches the sections the feed tests use: English items first, then the
        // editorial, then world news, then the latest Urdu items.
        assertEquals(4, pager.getAdapter().getCount());
        String[] titles = {"انگلش فیڈ", "رائے", "دنیا بھر سے", "تازہ ترین"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // An index past the end opens the last section.
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void lowMemorySweepsCacheFilesAWeekOld() throws Exception {
        // Lets the sweep that the start queued finish first.
        FutureTask<Void> startSweepDone = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(startSweepDone);
        startSweepDone.get();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File old = new File(cache, "old");
        File fresh = new File(cache, "fresh");
        old.createNewFile();
        fresh.createNewFile();
        // Eight days back, past a week; fresh keeps the current time.
        old.setLastModified(System.currentTimeMillis() - 8 * 24 * 60 * 60 * 1000L);

        RuntimeEnvironment.getApplication().onLowMemory();
        // idleUntil pumps the main looper until the sweep has removed old, giving up after about
        // ten seconds (400 tries of 25 ms).
        FeedTestSupport.idleUntil(() -> !old.exists());
        assertTrue(fresh.exists());
    }
}
