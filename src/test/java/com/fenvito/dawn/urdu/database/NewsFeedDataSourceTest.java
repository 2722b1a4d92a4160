package com.fenvito.dawn.urdu.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvito.dawn.urdu.parser.NewsFeed;
import com.fenvito.dawn.urdu.parser.NewsItem;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedDataSourceTest {

    private static NewsItem item(String id, String title, String group, String updatedOn) {
        NewsItem item = new NewsItem(title, group);
        item.setUrl("http://feed-proxy.example/news/" + id);
        item.setSummary(title);
        item.setUpdatedOn(updatedOn);
        item.setThumbnail("http://feed-proxy.example/images/" + id + ".png");
        return item;
    }

    private static NewsFeed feed(NewsItem... items) {
        NewsFeed feed = new NewsFeed();
        feed.setNewsFeedItems(Arrays.asList(items));
        return feed;
    }

    @Test
    public void storesTheFeedReadsItBackNewestFirstReplacesByUrlAndDeletesAll() {
        NewsFeedDataSource store = new NewsFeedDataSource(RuntimeEnvironment.getApplication());
        store.open();
        assertFalse(store.isNewsFeedPresent());

        store.saveOrUpdateNewsFeed(feed(item("a", "پرانی خبر", "national", "2026-12-16 08:00"),
                item("b", "Newer story", "english", "2026-12-16 09:00")));
        assertTrue(store.isNewsFeedPresent());
        assertEquals("2026-12-16 09:00", store.getNewsFeed().getPublishedOnDateAsString());
        List<NewsItem> items = store.getNewsFeed().getNewsFeedItems();
        assertEquals(2, items.size());
        assertEquals("http://feed-proxy.example/news/b", items.get(0).getUrl());
        assertEquals("Newer story", items.get(0).getTitle());
        assertEquals("english", items.get(0).getGroup());
        assertEquals("http://feed-proxy.example/images/b.png", items.get(0).getThumbnail());
        assertEquals("http://feed-proxy.example/news/a", items.get(1).getUrl());

        // The same url replaces the stored item.
        store.saveOrUpdateNewsFeed(feed(item("a", "نئی خبر", "national", "2026-12-16 10:00")));
        items = store.getNewsFeed().getNewsFeedItems();
        assertEquals(2, items.size());
        assertEquals("نئی خبر", items.get(0).getTitle());

        // An item with a null field rolls its whole batch back.
        try {
            store.saveOrUpdateNewsFeed(feed(item("c", "تیسری", "world", "2026-12-16 11:00"), item("d", null, "world", "2026-12-16 11:00")));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(2, store.getNewsFeed().getNewsFeedItems().size());

        assertEquals(2, store.deleteAllNewsFeedItems());
        assertFalse(store.isNewsFeedPresent());
        store.close();
    }
}
