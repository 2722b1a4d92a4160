/*
 * Extends NewsItem with the full article body text, which JsonNewsFeedDetailParser fills from the
 * "detail" field.
 */
package com.fenvito.dawn.urdu.parser;

public class NewsItemDetail extends NewsItem {
  private static final long serialVersionUID = 5499688894768288493L;

  private String detail;

  public NewsItemDetail(String title, String group) {
    super(title, group);
  }

  public String getDetail() {
    return detail;
  }

  public void setDetail(String detail) {
    this.detail = detail;
  }
}
