/*
 * Runs the detail screen against the proxy rule, with the list already loaded. Each test opens a
 * row as a user does, builds the detail activity from the intent that click started, and waits for
 * the body text. The tests cover text, alignment and thumbnail side for Urdu and English items,
 * the detail cache and its clearing on low memory, and the ad view count after a return. They also
 * cover the download error, the share, copy, rate and up menu items, the long-press and fling
 * gestures, and the rating prompt.
 */
package com.fenvito.dawn.urdu.activity;

import static com.fenvito.dawn.urdu.FeedTestSupport.NEWS;
import static com.fenvito.dawn.urdu.FeedTestSupport.click;
import static com.fenvito.dawn.urdu.FeedTestSupport.idleUntil;
import static com.fenvito.dawn.urdu.FeedTestSupport.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvito.dawn.urdu.FeedTestSupport;
import com.fenvito.dawn.urdu.parser.NewsItem;
import com.fenvito.dawn.urdu.reader.CachingNewsFeedItemDetailReader;
import com.fenvito.dawn.urdu.rss.R;
import com.fenvito.dawn.urdu.util.CustomDialog;
import com.fenvito.dawn.urdu.util.UserPreferences;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsItemDetailTest {

    @Rule
    public FeedTestSupport.ProxyRule feed = new FeedTestSupport.ProxyRule();

    private NewsFeedActivity list;

    /**
     * Every test starts from a list whose feed has been read, so the sections already hold rows.
     */
    @Before
    public void startList() {
        list = FeedTestSupport.startWithFeed();
    }

    /** Clicks a row of a section as a user does, and returns the intent that the click started. */
    private Intent open(int sectionIndex) {
        ListView listView = section(list, sectionIndex).getListView();
        // Passes a freshly built row view with position 0 and id 0, which runs the list's click
        // listener for the first item.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        return shadowOf(list).getNextStartedActivity();
    }

    private NewsItemDetailActivity showDetail(Intent intent) {
        NewsItemDetailActivity detail = Robolectric.buildActivity(NewsItemDetailActivity.class, intent).setup().get();
        TextView body = (TextView) detail.findViewById(R.id.newsDetailTextView);
        // The body is filled in the background after setup, so it waits for text before returning.
        idleUntil(() -> body.getText().length() > 0);
        return detail;
    }

    /** The thumbnail shows, on the side the given rule puts it. */
    private static int thumbnailRule(NewsItemDetailActivity detail, int rule) {
        View thumbnail = detail.findViewById(R.id.newsDetailImage);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        // getRule gives RelativeLayout.TRUE when the rule is set and 0 when it is not.
        return ((RelativeLayout.LayoutParams) thumbnail.getLayoutParams()).getRule(rule);
    }

    @Test
    public void openingAnItemShowsItsDetailAndTheSecondOpenComesFromTheCache() {
        // Section 3 is the latest news, and its first row is u1.
        Intent intent = open(3);
        assertEquals(NewsItemDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NEWS + "u1", ((NewsItem) intent.getSerializableExtra("FEED_ITEM")).getUrl());
        // The date travels as its own extra beside the serialized item.
        assertEquals("2026-12-16 09:00", intent.getStringExtra("FEED_ITEM_DATE"));

        NewsItemDetailActivity detail = showDetail(intent);
        TextView heading = (TextView) detail.findViewById(R.id.newsDetailHeading);
        TextView body = (TextView) detail.findViewById(R.id.newsDetailTextView);
        assertEquals("2026-12-16 09:00", detail.getSupportActionBar().getSubtitle());
        assertEquals("پہلی خبر", heading.getText().toString());
        // In the Urdu body the <br/> became a newline followed by U+200F, the right-to-left mark,
        // and two newlines close the text.
        assertEquals("پہلی سطر\n\u200Fدوسری سطر\n\n", body.getText().toString());
        assertEquals(Gravity.RIGHT, body.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(RelativeLayout.TRUE, thumbnailRule(detail, RelativeLayout.ALIGN_PARENT_RIGHT));
        assertTrue(FeedHolder.VISITED_LINKS.contains(NEWS + "u1"));
        // After this first view the count reads 2, and each further view adds one.
        assertEquals(2, UserPreferences.getNewsDetailViewCount());

        showDetail(intent);
        // Still one item request after two views, because the second view was served from
        // CachingNewsFeedItemDetailReader.
        assertEquals(1, feed.proxy.requests("/dawnitem"));
        assertEquals(3, UserPreferences.getNewsDetailViewCount());

        // Low memory drops the cached details.
        RuntimeEnvironment.getApplication().onLowMemory();
        assertFalse(CachingNewsFeedItemDetailReader.getInstance().containsKey(NEWS + "u1"));
    }

    @Test
    public void aReturnToTheDetailKeepsOneAdViewAndAFailedDownloadSaysSo() {
        Intent intent = open(3);
        ActivityController<NewsItemDetailActivity> controller = Robolectric.buildActivity(NewsItemDetailActivity.class, intent).setup();
        // Waits until the detail is cached before cycling the activity through stop and restart.
        idleUntil(() -> CachingNewsFeedItemDetailReader.getInstance().containsKey(NEWS + "u1"));
        controller.pause().stop().restart().start().resume();
        // The return must not add another ad view: the container holds exactly one child.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.adContainerLayout)).getChildCount());

        feed.proxy.stop();
        // Clearing the cache forces a new download, which fails because the proxy is stopped.
        CachingNewsFeedItemDetailReader.getInstance().clear();
        Robolectric.buildActivity(NewsItemDetailActivity.class, intent).setup();
        // Waits until the progress dialog is no longer the latest alert, meaning the error dialog
        // has replaced it.
        idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Data download failed!"));
    }

    @Test
    public void englishDetailIsLeftAligned() {
        // Section 0 holds the English item e1.
        NewsItemDetailActivity detail = showDetail(open(0));
        TextView body = (TextView) detail.findViewById(R.id.newsDetailTextView);

        assertEquals("English body.\n\n", body.getText().toString());
        assertEquals(Gravity.LEFT, body.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(RelativeLayout.TRUE, thumbnailRule(detail, RelativeLayout.ALIGN_PARENT_LEFT));
    }

    @Test
    public void detailMenuSharesCopiesTheLinkRatesAndGoesUp() {
        // Registers two apps that answer a plain-text send; the checks below show the share code
        // treats the second package apart from the first.
        for (String app : new String[] {"com.example.mail", "com.facebook.katana"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Share";
            shadowOf(list.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        NewsItemDetailActivity detail = showDetail(open(3));
        String link = NEWS + "u1";

        click(detail, "Share");
        // The share builds a chooser: its main intent goes to the first app with subject and text,
        // and the other app gets an initial intent carrying only the link.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", mail.getPackage());
        assertEquals("پہلی خبر", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail text is the link, a blank line, the title and a blank line.
        assertEquals(link + "\n\nپہلی خبر\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
        Intent facebook = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(link, facebook.getStringExtra(Intent.EXTRA_TEXT));

        click(detail, "Copy Link");
        // android.content.ClipboardManager extends this older class, so the cast holds and getText
        // returns the copied link.
        assertEquals(link, ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("News URL copied to the clipboard.", ShadowToast.getTextOfLatestToast());

        click(detail, "Rate Us");
        // The market URI names this app's package.
        assertEquals(Uri.parse("market://details?id=com.fenvito.dawn.urdu.rss"), shadowOf(detail).getNextStartedActivity().getData());

        // android.R.id.home is the action bar's up item, and selecting it finishes the detail.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    /**
     * Sends a down, a midpoint move 50 ms later and an up at 100 ms; for 180 px that is about 1800
     * px/s.
     */
    private static void swipe(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void aLongPressOpensTheMenuAndAHorizontalFlingGoesBack() {
        NewsItemDetailActivity detail = showDetail(open(3));
        View scroller = detail.findViewById(R.id.newsDetailScroller);

        // Counts window roots before the press, so the options panel's own window shows up as one
        // more.
        int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
        long t = SystemClock.uptimeMillis();
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        // Holding the press through a second of looper time passes the long-press timeout before
        // the up arrives.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 200, 200, 0));
        ShadowLooper.idleMainLooper();
        // The options panel opens in a window of its own.
        assertEquals(windows + 1, WindowManagerGlobal.getInstance().getViewRootNames().length);

        // 180 px sideways but 150 px down: off the path.
        swipe(scroller, 400, 300, 220, 450);
        assertFalse(detail.isFinishing());
        // 180 px left and only 10 px down stays on the path, so the detail finishes.
        swipe(scroller, 400, 300, 220, 310);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theThirtiethViewAsksForARating() {
        // Raises the count by 28 before the detail opens, so the view opened below is the one that
        // brings the prompt.
        for (int i = 0; i < 28; i++) {
            UserPreferences.incrementNewsDetailViewCount();
        }
        NewsItemDetailActivity detail = showDetail(open(3));
        // Runs a second of looper time so that a delayed prompt has time to show.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());

        // "Not now" starts the count again: 30 more views.
        prompt.findViewById(R.id.no).performClick();
        assertFalse(prompt.isShowing());
        // After "not now", 29 views are too few, and the 30th brings the prompt back.
        for (int i = 0; i < 29; i++) {
            UserPreferences.incrementNewsDetailViewCount();
        }
        assertFalse(UserPreferences.shouldShowRateUsDialog());
        UserPreferences.incrementNewsDetailViewCount();
        assertTrue(UserPreferences.shouldShowRateUsDialog());

        // Shows the prompt directly; "never" turns it off whatever the count.
        new CustomDialog(detail).showDialog(CustomDialog.DIALOG_RATE_US);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.NoNever).performClick();
        assertFalse(UserPreferences.shouldShowRateUsDialog());

        new CustomDialog(detail).showDialog(CustomDialog.DIALOG_RATE_US);
        // "ok" records that the user rated and opens the market page.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        assertTrue(UserPreferences.isRatingDoneByUser());
        assertEquals(Uri.parse("market://details?id=com.fenvito.dawn.urdu.rss"), shadowOf(detail).getNextStartedActivity().getData());
    }
}
