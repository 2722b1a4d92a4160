package com.fenvito.dawn.urdu.parser;

import java.io.Serializable;

/**
 * One image of a news item: its url, caption and media type.
 */
public class MultiMedia implements Serializable {
  private static final long serialVersionUID = 1L;

  private String url;
  private String title;
  private String type;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
