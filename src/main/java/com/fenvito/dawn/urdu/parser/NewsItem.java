/*
 * Holds one feed entry as plain fields, filled either through setters after the no-argument
 * constructor or with title and group through the second constructor. The group alone decides
 * whether the item counts as English. The images list holds MultiMedia entries, which are
 * Serializable as well, so the item and its images serialize together.
 */
package com.fenvito.dawn.urdu.parser;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the feed. Travels in intents and bundles, so it is Serializable.
 */
public class NewsItem implements Serializable {
  /**
   * Deserialization compares this value with the one in the stream and refuses a mismatch, so it
   * must change when the fields change incompatibly.
   */
  private static final long serialVersionUID = 1L;

  private String id;
  private String title;
  private String group;
  private String summary;
  private String url;
  private String updatedOn;
  private String thumbnail;
  private List<MultiMedia> images;

  public NewsItem() {
  }

  public NewsItem(String title, String group) {
    this.title = title;
    this.group = group;
  }

  /**
   * English items are the ones FeedHolder files under the English section.
   */
  public boolean isEnglish() {
    // Putting the constant first makes a null group give false rather than throw, and the match is
    // case-sensitive, so "English" does not count.
    return "english".equals(group);
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getGroup() {
    return group;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public String getSummary() {
    return summary;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUpdatedOn() {
    return updatedOn;
  }

  public void setUpdatedOn(String updatedOn) {
    this.updatedOn = updatedOn;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public List<MultiMedia> getImages() {
    return images;
  }

  public void setImages(List<MultiMedia> images) {
    this.images = images;
  }
}
