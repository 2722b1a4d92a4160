package com.fenvito.dawn.urdu.activity;

import static com.fenvito.dawn.urdu.FeedTestSupport.NEWS;
import static com.fenvito.dawn.urdu.FeedTestSupport.idleUntil;
import static com.fenvito.dawn.urdu.FeedTestSupport.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvito.dawn.urdu.FeedTestSupport;
import com.fenvito.dawn.urdu.parser.NewsItem;
import com.fenvito.dawn.urdu.rss.R;
import com.fenvito.dawn.urdu.util.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import feedproxy.FeedProxy;

@RunWith(RobolectricTestRunner.class)
public class NewsItemDetailTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FeedProxy proxy;

    private NewsFeedActivity list;

    @Before
    public void startWithFeed() throws Exception {
        proxy = FeedTestSupport.startProxy(folder.getRoot());
        list = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        idleUntil(() -> !FeedHolder.getInstance().getFeedMap().isEmpty());
    }

    @After
    public void stopProxy() {
        proxy.stop();
    }

    /** Clicks a row of a section as a user does, and returns the intent that the click started. */
    private Intent open(int sectionIndex) {
        ListView listView = section(list, sectionIndex).getListView();
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        return shadowOf(list).getNextStartedActivity();
    }

    private NewsItemDetailActivity showDetail(Intent intent) {
        NewsItemDetailActivity detail = Robolectric.buildActivity(NewsItemDetailActivity.class, intent).setup().get();
        TextView body = (TextView) detail.findViewById(R.id.newsDetailTextView);
        idleUntil(() -> body.getText().length() > 0);
        return detail;
    }

    @Test
    public void openingAnItemShowsItsDetailAndTheSecondOpenComesFromTheCache() {
        Intent intent = open(3);
        assertEquals(NewsItemDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NEWS + "u1", ((NewsItem) intent.getSerializableExtra("FEED_ITEM")).getUrl());
        assertEquals("2026-12-16 09:00", intent.getStringExtra("FEED_ITEM_DATE"));

        NewsItemDetailActivity detail = showDetail(intent);
        TextView heading = (TextView) detail.findViewById(R.id.newsDetailHeading);
        TextView body = (TextView) detail.findViewById(R.id.newsDetailTextView);
        assertEquals("2026-12-16 09:00", detail.getSupportActionBar().getSubtitle());
        assertEquals("پہلی خبر", heading.getText().toString());
        assertEquals("پہلی سطر\n\u200Fدوسری سطر\n\n", body.getText().toString());
        assertEquals(Gravity.RIGHT, body.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertTrue(FeedHolder.VISITED_LINKS.contains(NEWS + "u1"));
        assertEquals(2, UserPreferences.getNewsDetailViewCount());

        showDetail(intent);
        assertEquals(1, proxy.requests("/dawnitem"));
        assertEquals(3, UserPreferences.getNewsDetailViewCount());
    }

    @Test
    public void englishDetailIsLeftAligned() {
        NewsItemDetailActivity detail = showDetail(open(0));
        TextView body = (TextView) detail.findViewById(R.id.newsDetailTextView);

        assertEquals("English body.\n\n", body.getText().toString());
        assertEquals(Gravity.LEFT, body.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
}
