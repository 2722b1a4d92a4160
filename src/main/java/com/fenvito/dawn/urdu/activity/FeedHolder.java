/*
 * Holds feed data as a lazily created singleton plus static fields, so separate activities and
 * fragments see the same values. storeFeed replaces the whole map by grouping a feed's items into
 * lists keyed by Urdu section titles, and BaseListFragment reads those lists back by the same
 * keys. getInstance creates the holder on its first call and returns that one object afterwards.
 */
package com.fenvito.dawn.urdu.activity;

import com.fenvito.dawn.urdu.parser.NewsFeed;
import com.fenvito.dawn.urdu.parser.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton to hold data between activity navigation.
 *
 */
public class FeedHolder {

    private static final String TAG = FeedHolder.class.getName();

    public static Set<String> VISITED_LINKS = new HashSet<String>();

    private static FeedHolder instance = null;

    /**
     * The title constants are also the map keys, but storeFeed only produces four of them:
     * TAZA_TREEN_TITLE, EDITORIAL_TITLE, DUNYIAN_BHAR_SE_TITLE and ENGLISH_TITLE. SPORTS_TITLE,
     * AHEM_KHABRAIN_TITLE and MULK_BHAR_SE_TITLE never become keys this way.
     */
    public static final String TAZA_TREEN_TITLE = "تازہ ترین";

    public static final String EDITORIAL_TITLE = "رائے";

    public static final String DUNYIAN_BHAR_SE_TITLE = "دنیا بھر سے";

    public static final String ENGLISH_TITLE = "انگلش فیڈ";

    public static final String SPORTS_TITLE = "اسپورٹس";

    public static final String AHEM_KHABRAIN_TITLE = "اہم خبریں";

    public static final String MULK_BHAR_SE_TITLE = "ملک بھر سے";

    public static String dateString;

    public static NewsItem lastSelectedNewsItem;

    private FeedHolder() {

    }

    public static FeedHolder getInstance() {
        if(instance == null) {
            instance = new FeedHolder();
        }

        return instance;
    }

    /**
     * The live map is handed out, so any caller's changes are seen by every reader.
     */
    private final HashMap<String, List<NewsItem>> feedMap = new HashMap<String, List<NewsItem>>();

    /**
     * News map keyed by title.
     */
    public HashMap<String, List<NewsItem>> getFeedMap() {
       return feedMap;
    }

    /**
     * Stores a feed.
     */
    public void storeFeed(NewsFeed newsFeeds) {

        // Make sure we got some data back
        if (newsFeeds != null) {
            // A null feed leaves the previous map untouched; a non-null one replaces it
            // completely.
            List<NewsItem> newsFeedsUnsorted = newsFeeds.getNewsFeedItems();

            // Start with an empty map
            feedMap.clear();

            // The map was cleared first, so sections missing from the new feed disappear. An empty
            // item list leaves the map empty, and the list fragments keep showing their spinner.
            for (NewsItem newsItem : newsFeedsUnsorted) {
                // Category is based on group
                String key = TAZA_TREEN_TITLE;

                // Groups are compared case-sensitively, and a null or unknown group falls through
                // to TAZA_TREEN_TITLE; for example "World" lands in the default list, not the
                // world list.
                if ("editorial".equals(newsItem.getGroup())) {
                    key = EDITORIAL_TITLE;
                } else if ("world".equals(newsItem.getGroup())) {
                    key = DUNYIAN_BHAR_SE_TITLE;
                } else if ("english".equals(newsItem.getGroup())) {
                    key = ENGLISH_TITLE;
                }

                // Lists are created only for groups that occur, and items keep the order they had
                // in the feed.
                List<NewsItem> feedList = feedMap.get(key);

                if (feedList == null) {
                    feedList = new ArrayList<NewsItem>();
                    feedMap.put(key, feedList);
                }

                feedList.add(newsItem);
            }
        }
    }

}
