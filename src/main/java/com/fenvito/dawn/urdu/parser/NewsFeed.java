/*
 * Plain holder for a parsed feed: the publication date kept as the raw JSON string, plus the item
 * list. Both stay null until the parser sets them.
 */
package com.fenvito.dawn.urdu.parser;

import java.util.List;

public class NewsFeed {
  private String publishedOnDateAsString;
  private List<NewsItem> newsFeedItems;

  public String getPublishedOnDateAsString() {
    return publishedOnDateAsString;
  }

  public void setPublishedOnDateAsString(String publishedOnDateAsString) {
    this.publishedOnDateAsString = publishedOnDateAsString;
  }

  public List<NewsItem> getNewsFeedItems() {
    return newsFeedItems;
  }

  public void setNewsFeedItems(List<NewsItem> newsFeedItems) {
    this.newsFeedItems = newsFeedItems;
  }

}
