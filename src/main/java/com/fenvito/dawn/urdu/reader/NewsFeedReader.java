/*
 * Single-method source of the whole news feed.
 */
package com.fenvito.dawn.urdu.reader;

import com.fenvito.dawn.urdu.parser.NewsFeed;

public interface NewsFeedReader {
  NewsFeed read();
}
