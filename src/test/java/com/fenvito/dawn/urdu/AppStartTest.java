package com.fenvito.dawn.urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.support.v4.view.ViewPager;

import com.fenvito.dawn.urdu.activity.NewsFeedActivity;
import com.fenvito.dawn.urdu.rss.R;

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

        assertEquals(4, pager.getAdapter().getCount());
        String[] titles = {"انگلش فیڈ", "رائے", "دنیا بھر سے", "تازہ ترین"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // An index past the end opens the last section.
        assertEquals(3, pager.getCurrentItem());
    }
}
