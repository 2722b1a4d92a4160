package com.fenvito.dawn.urdu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.Window;

import com.fenvito.dawn.urdu.activity.BaseListFragment;
import com.fenvito.dawn.urdu.activity.FeedHolder;
import com.fenvito.dawn.urdu.activity.NewsFeedActivity;
import com.fenvito.dawn.urdu.reader.CachingNewsFeedItemDetailReader;
import com.fenvito.dawn.urdu.rss.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import feedproxy.FeedProxy;

/**
 * Starts the feed proxy replacement on a folder of articles that a test writes, and waits for the
 * app's background tasks.
 */
public class FeedTestSupport {

    public static final String NEWS = "http://feed-proxy.example/news/";

    /** An Urdu item (latest news), an English one and an editorial; no world news. */
    public static FeedProxy startProxy(File folder) throws IOException {
        article(folder, "u1", "پہلی خبر", "national", "2026-12-16 09:00", "پہلی سطر<br/>دوسری سطر");
        article(folder, "e1", "First English story", "english", "2026-12-16 08:00", "English body.");
        article(folder, "o1", "اداریہ", "editorial", "2026-12-16 07:00", "رائے کی تفصیل");
        // The app keeps these in statics, which outlive a test.
        FeedHolder.getInstance().getFeedMap().clear();
        FeedHolder.lastSelectedNewsItem = null;
        FeedHolder.VISITED_LINKS.clear();
        CachingNewsFeedItemDetailReader.getInstance().clear();
        return FeedProxy.start(folder, 80);
    }

    /** The feed proxy replacement on a temporary folder of articles, for the length of each test. */
    public static class ProxyRule extends TemporaryFolder {

        public FeedProxy proxy;

        @Override
        protected void before() throws Throwable {
            super.before();
            proxy = startProxy(getRoot());
        }

        @Override
        protected void after() {
            proxy.stop();
            super.after();
        }
    }

    public static void article(File folder, String id, String title, String group, String updated, String detail)
            throws IOException {
        String json = "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"group\":\"" + group + "\",\"url\":\"" + NEWS + id
                + "\",\"lastUpdated\":\"" + updated + "\",\"image\":\"http://feed-proxy.example/images/" + id + ".png\",\"images\":[]"
                + (detail == null ? "" : ",\"detail\":\"" + detail + "\"") + "}";
        Files.write(new File(folder, id + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    public static BaseListFragment section(Activity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(index);
        ShadowLooper.idleMainLooper();
        return (BaseListFragment) pager.getAdapter().instantiateItem(pager, index);
    }

    /** The app's launcher activity, once its feed has been read. */
    public static NewsFeedActivity startWithFeed() {
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        idleUntil(() -> !FeedHolder.getInstance().getFeedMap().isEmpty());
        return activity;
    }

    /** The options menu as the app builds it. */
    public static RoboMenu menu(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /** The menu item with that title; null when the menu has none. */
    public static MenuItem menuItem(Activity activity, String title) {
        RoboMenu menu = menu(activity);
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    public static void click(Activity activity, String title) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(activity, title));
    }
}
