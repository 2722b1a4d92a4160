/*
 * Parses a feed JSON string into a NewsFeed: first its publishedOnDateAsString, then one NewsItem
 * per "entries" element, kept in array order. Each entry's "images" value is a JSON array held as
 * a string, which getImages parses on its own. A missing required field anywhere aborts the whole
 * parse with an IllegalStateException, but an unparseable images string only loses that item's
 * images.
 */
package com.fenvito.dawn.urdu.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonNewsFeedParser {
  @SuppressWarnings("unused")
  private static final String TAG = JsonNewsFeedParser.class.getName();
  private String json;

  public JsonNewsFeedParser(String json) {
    this.json = json;
  }

  public NewsFeed getFeed() {
    NewsFeed feed = new NewsFeed();

    try {
      JSONObject jsonObject = new JSONObject(json);

      String date = jsonObject.getString("publishedOnDateAsString");
      feed.setPublishedOnDateAsString(date);

      JSONArray array = jsonObject.getJSONArray("entries");
      int count = array.length();
      List<NewsItem> items = new ArrayList<NewsItem>(count);

      for (int i = 0; i < count; i++) {
        JSONObject item = array.getJSONObject(i);

        NewsItem newsItem = new NewsItem(item.getString("title"), item.getString("group"));
        newsItem.setSummary(item.getString("title"));
        newsItem.setUrl(item.getString("url"));
        newsItem.setUpdatedOn(item.getString("lastUpdated"));
        newsItem.setId(item.getString("id"));
        newsItem.setThumbnail(item.getString("image"));
        
        // getImages returns null for empty text or bad JSON and an empty list for "[]"; either way
        // the block below is skipped and the "image" thumbnail set above stays.
        List<MultiMedia> images = getImages(item.getString("images"));
        if(images != null && !images.isEmpty()) {
          // With two or more images the list is kept; with exactly one, the list is set to null
          // and that image only replaces the thumbnail. For example, three images give a 3-element
          // list with thumbnail = first url, while one image gives images = null with thumbnail =
          // its url.
          if(images.size() > 1) {
            newsItem.setImages(images);
          } else {
            newsItem.setImages(null);
          }
          
          newsItem.setThumbnail(images.get(0).getUrl());
        }
        
        items.add(newsItem);
      }

      feed.setNewsFeedItems(items);

      return feed;
    } catch (JSONException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }
  
  /**
   * Returns null, not an empty list, when the string is empty or any element fails to parse, so a
   * partially filled list is never returned.
   */
  private List<MultiMedia> getImages(String imagesJson) {
    List<MultiMedia> images = null;
    
    if(TextUtils.isEmpty(imagesJson)) {
      
    } else {
      images = new ArrayList<MultiMedia>();
      try {
        JSONArray jsonArray = new JSONArray(imagesJson);
        MultiMedia m = null;
        JSONObject jsonObject = null;
        int size = jsonArray.length();
        
        for(int i = 0; i < size; i++) {
          jsonObject = jsonArray.getJSONObject(i);
          
          m = new MultiMedia();
          m.setUrl(jsonObject.getString("url"));
          m.setTitle(jsonObject.getString("title"));
          m.setType(jsonObject.getString("type"));
          
          images.add(m);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        images = null;
      }
    }
    
    return images;
  }
}
