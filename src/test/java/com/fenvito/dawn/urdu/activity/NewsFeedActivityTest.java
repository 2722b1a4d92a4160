/*
 * Runs the news list against the proxy rule, which serves a latest Urdu item, an English item and
 * an editorial, but nothing for world news. It checks that items land under their sections with
 * the feed date as subtitle, that English rows align left and Urdu rows right, and the message
 * shown for an empty section. It also covers the offline and failed-download dialogs and the
 * manual refresh dialog. Finally it checks that returning to the screen refreshes only once the
 * last update is over thirty minutes old.
 */
package com.fenvito.dawn.urdu.activity;

import static com.fenvito.dawn.urdu.FeedTestSupport.click;
import static com.fenvito.dawn.urdu.FeedTestSupport.idleUntil;
import static com.fenvito.dawn.urdu.FeedTestSupport.section;
import static com.fenvito.dawn.urdu.FeedTestSupport.startWithFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvito.dawn.urdu.FeedTestSupport;
import com.fenvito.dawn.urdu.rss.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedActivityTest {

    @Rule
    public FeedTestSupport.ProxyRule feed = new FeedTestSupport.ProxyRule();

    /**
     * Builds a fresh row view from the fragment's adapter rather than reading an on-screen child,
     * so it works before the list is laid out.
     */
    private static TextView row(BaseListFragment fragment, int position) {
        ListView list = fragment.getListView();
        View row = list.getAdapter().getView(position, null, list);
        return (TextView) row.findViewById(R.id.feedItemTextView);
    }

    @Test
    public void newsListFilesEachGroupUnderItsSectionWithTheFeedDateAsSubtitle() {
        NewsFeedActivity activity = startWithFeed();

        // The subtitle matches u1's date, the newest of the three items.
        assertEquals("2026-12-16 09:00", activity.getSupportActionBar().getSubtitle());
        // Index 0 holds English items, 1 the editorial, 2 world news and 3 the latest Urdu items,
        // so e1, o1 and u1 each land in a different section.
        TextView english = row(section(activity, 0), 0);
        assertEquals("First English story", english.getText().toString());
        // The mask drops the vertical bits, so only the left-or-right choice is compared.
        assertEquals(Gravity.LEFT, english.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals("اداریہ", row(section(activity, 1), 0).getText().toString());
        TextView latest = row(section(activity, 3), 0);
        assertEquals("پہلی خبر", latest.getText().toString());
        assertEquals(Gravity.RIGHT, latest.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // No world news today: the section says so and stops its spinner.
        View world = section(activity, 2).getView();
        assertEquals("آج یہ سیکشن شایع نہیں ہوا ", ((TextView) world.findViewById(R.id.listMessage)).getText().toString());
        assertEquals(View.GONE, world.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void offlineShowsTheNetworkErrorAndAFailedDownloadTheDownloadError() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Network Error", shadowOf(dialog).getTitle().toString());
        // Offline, the app shows the dialog without asking the proxy for the feed at all.
        assertEquals(0, feed.proxy.requests("/dawnfeed"));

        // Online, but the proxy is down.
        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is back but nothing is serving, so the request itself fails; refresh is
        // called directly rather than through the menu.
        feed.proxy.stop();
        activity.refresh();
        // Waits until the latest alert is neither the earlier network dialog nor the refresh's
        // progress dialog, so it can only be the download error.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Data download failed!"));
    }

    @Test
    public void refreshDownloadsAgainBehindAProgressDialog() {
        NewsFeedActivity activity = startWithFeed();
        // The start made exactly one feed request; the click must make a second one.
        assertEquals(1, feed.proxy.requests("/dawnfeed"));

        click(activity, "refresh");
        Dialog progress = ShadowDialog.getLatestDialog();
        // Checked straight after the click, before any idling, because the dialog closes once the
        // download ends.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        idleUntil(() -> feed.proxy.requests("/dawnfeed") == 2 && !progress.isShowing());
    }

    @Test
    public void onStartRefreshesOnlyAfterThirtyMinutes() {
        ActivityController<NewsFeedActivity> controller = Robolectric.buildActivity(NewsFeedActivity.class).setup();
        idleUntil(() -> !FeedHolder.getInstance().getFeedMap().isEmpty());

        // A refresh would show its progress dialog at once.
        controller.pause().stop().start();
        // Less than thirty minutes have passed since the start's download, so restarting shows no
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Backdates the saved last update by 31 minutes, past the 30-minute limit, in the
        // preferences file and key the activity reads.
        controller.get().getSharedPreferences("NEWS_FEED_PREFS", Context.MODE_PRIVATE).edit()
                .putLong("LAST_UPDATE_TIMESTAMP", System.currentTimeMillis() - 31 * 60 * 1000).commit();
        // Only this start after the backdating refreshes: it shows the progress dialog at once and
        // sends a second feed request.
        controller.stop().start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        idleUntil(() -> feed.proxy.requests("/dawnfeed") == 2);
    }
}
