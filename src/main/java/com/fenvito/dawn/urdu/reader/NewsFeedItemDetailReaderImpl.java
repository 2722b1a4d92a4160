/*
 * Fetches one article's detail through a proxy endpoint that takes the article URL as a query
 * parameter, then parses the JSON body into a NewsItemDetail. Every failure, whether a network
 * error, a non-200 status or a parse error, is logged and yields null instead of throwing.
 */
package com.fenvito.dawn.urdu.reader;

import android.util.Log;

import com.fenvito.dawn.urdu.parser.JsonNewsFeedDetailParser;
import com.fenvito.dawn.urdu.parser.NewsItemDetail;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class NewsFeedItemDetailReaderImpl extends BaseReader implements
    NewsFeedItemDetailReader {
  private static final String TAG = NewsFeedItemDetailReaderImpl.class
      .getName();
  private static final String FEED_ITEM_DETAIL_BASE_URL = "http://feed-proxy.example/dawnitem?d=d&ct=lite&client=android&url=";

  /**
   * Article URL given at construction and encoded into the query on every read, so one instance
   * can be read repeatedly.
   */
  protected String url;

  public NewsFeedItemDetailReaderImpl(String url) {
    this.url = url;
  }

  @Override
  public NewsItemDetail read() {
    return doRead();
  }

  private NewsItemDetail dummyData() {
    NewsItemDetail item = new NewsItemDetail(
        "آخری اپ ڈیٹ کا وقت: ", "dummy");
    item.setDetail("آخری اپ ڈیٹ کا وقت: ");
    return item;
  }

  private NewsItemDetail doRead() {
    NewsItemDetail detail = null;

    try {
      HttpClient client = getDefaultClient();

      // The item url goes into the query as one encoded value.
      HttpGet request = new HttpGet(FEED_ITEM_DETAIL_BASE_URL + URLEncoder.encode(url, "UTF-8"));

      // gzip
      setHeadersForGzip(request);

      HttpResponse response = client.execute(request);
      final StatusLine statusLine = response.getStatusLine();

      // Only status 200 is parsed; any other status returns null without reading the body.
      if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
        String payload = responseAsString(response);

        // parse response
        JsonNewsFeedDetailParser parser = new JsonNewsFeedDetailParser(payload);
        detail = parser.getNewsFeedItemDetail();
      }
    } catch (Exception e) {
      // Catching Exception also covers the IllegalStateException the parser throws for bad or
      // incomplete JSON.
      Log.e(TAG, e.getMessage(), e);
    }

    return detail;
  }
}
