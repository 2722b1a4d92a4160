/*
 * Single-method source of one article's detail, with the target supplied to the implementation
 * rather than to read.
 */
package com.fenvito.dawn.urdu.reader;

import com.fenvito.dawn.urdu.parser.NewsItemDetail;

public interface NewsFeedItemDetailReader {
  NewsItemDetail read();
}
