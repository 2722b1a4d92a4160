/*
 * Downloads the feed from a fixed proxy URL and parses it into a NewsFeed, returning null after
 * logging any network, status or parse failure. The in-flight request is kept in a field so cancel
 * can abort it while read is blocked.
 */
package com.fenvito.dawn.urdu.reader;

import android.util.Log;

import com.fenvito.dawn.urdu.parser.JsonNewsFeedParser;
import com.fenvito.dawn.urdu.parser.NewsFeed;
import com.fenvito.dawn.urdu.parser.NewsItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class NewsFeedReaderImpl extends BaseReader implements NewsFeedReader {
  private static final String TAG = NewsFeedReaderImpl.class.getName();
  private static final String FEED_URL = "http://feed-proxy.example/dawnfeed?d=d&client=android&ct=lite&en=true";

  /**
   * Holds the latest request and is reassigned on each read, so cancel affects only the most
   * recent one and does nothing before the first read.
   */
  private HttpGet request = null;

  @Override
  public NewsFeed read() {
    return doRead();
  }

  private NewsFeed dummyData() {
    NewsFeed nf = new NewsFeed();
    List<NewsItem> feed = new ArrayList<NewsItem>();
    NewsItem item = new NewsItem(
        "آخری اپ ڈیٹ کا وقت: ", "dummy");
    item.setUrl("http://urdu.dawn.com/");
    feed.add(item);
    nf.setNewsFeedItems(feed);

    return nf;
  }

  private NewsFeed doRead() {
    NewsFeed feed = null;

    try {
      HttpClient client = getDefaultClient();

      request = new HttpGet(FEED_URL);

      // gzip
      setHeadersForGzip(request);

      HttpResponse response = client.execute(request);
      final StatusLine statusLine = response.getStatusLine();

      if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
        String payload = responseAsString(response);

        // parse response
        JsonNewsFeedParser parser = new JsonNewsFeedParser(payload);
        feed = parser.getFeed();
      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }

    return feed;
  }

  public void cancel() {
    if (request != null) {
      // An aborted request makes execute or the body read throw, which doRead logs and turns into
      // a null feed.
      request.abort();
    }
  }
}
