package com.fenvito.dawn.urdu.activity;

import static com.fenvito.dawn.urdu.FeedTestSupport.NEWS;
import static com.fenvito.dawn.urdu.FeedTestSupport.idleUntil;
import static com.fenvito.dawn.urdu.FeedTestSupport.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvito.dawn.urdu.FeedTestSupport;
import com.fenvito.dawn.urdu.rss.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class TwoPaneTest {

    @Rule
    public FeedTestSupport.ProxyRule feed = new FeedTestSupport.ProxyRule();

    private static NewsItemDetailFragment detailPane(NewsFeedActivity activity) {
        return (NewsItemDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.newsitem_detail_container);
    }

    @Test
    public void theDetailShowsBesideTheListAndFollowsTheClicks() {
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        idleUntil(() -> detailPane(activity) != null && detailPane(activity).getView() != null
                && ((TextView) detailPane(activity).getView().findViewById(R.id.newsDetailHeading)).getText().length() > 0);

        // The first item of the shown section, in the pane, without another activity.
        assertEquals(NEWS + "u1", detailPane(activity).getFeedItem().getUrl());
        assertEquals("پہلی خبر", ((TextView) activity.findViewById(R.id.newsDetailHeading)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The shown section's own list marks the chosen row.
        assertEquals(ListView.CHOICE_MODE_SINGLE, section(activity, 3).getListView().getChoiceMode());

        ListView english = section(activity, 0).getListView();
        english.performItemClick(english.getAdapter().getView(0, null, english), 0, 0);
        idleUntil(() -> (NEWS + "e1").equals(detailPane(activity).getFeedItem().getUrl()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The replaced detail's ad view is gone from the layout.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adContainerLayout)).getChildCount());

        // Only the detail pane's own "Rate Us" is in the menu; the list leaves its own out.
        RoboMenu menu = FeedTestSupport.menu(activity);
        int rateUs = 0;
        for (int i = 0; i < menu.size(); i++) {
            rateUs += "Rate Us".equals(menu.getItem(i).getTitle()) ? 1 : 0;
        }
        assertEquals(1, rateUs);
    }
}
