/*
 * Turns one JSON object string into a NewsItemDetail by copying its title, group, lastUpdated,
 * detail and url fields. A missing field or malformed text surfaces as an IllegalStateException
 * that wraps the JSONException.
 */
package com.fenvito.dawn.urdu.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonNewsFeedDetailParser {
  @SuppressWarnings("unused")
  private static final String TAG = JsonNewsFeedDetailParser.class.getName();
  private String json;

  public JsonNewsFeedDetailParser(String json) {
    this.json = json;
  }

  public NewsItemDetail getNewsFeedItemDetail() {
    try {
      JSONObject item = new JSONObject(json);
      NewsItemDetail newsItemDetail = new NewsItemDetail(item.getString("title"),
          item.getString("group"));
      newsItemDetail.setUpdatedOn(item.getString("lastUpdated"));
      newsItemDetail.setDetail(item.getString("detail"));
      // The summary is filled from the same "detail" field as the body, so both hold identical
      // text.
      newsItemDetail.setSummary(item.getString("detail"));
      newsItemDetail.setUrl(item.getString("url"));

      return newsItemDetail;
    } catch (JSONException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }
}
