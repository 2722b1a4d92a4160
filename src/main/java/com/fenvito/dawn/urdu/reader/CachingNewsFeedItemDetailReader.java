/*
 * Process-wide memoizing front for NewsFeedItemDetailReaderImpl: detail lookups by article URL hit
 * an LRU cache of up to 50 entries and go to the network only on a miss. Failed fetches return
 * null and are not stored, so the next call retries. Entries stay until evicted by size or removed
 * through read(url, true), removeKey or clear.
 */
package com.fenvito.dawn.urdu.reader;

import android.support.v4.util.LruCache;

import com.fenvito.dawn.urdu.parser.NewsItemDetail;

import java.util.Date;

public class CachingNewsFeedItemDetailReader {
  @SuppressWarnings("unused")
  private static final String TAG = CachingNewsFeedItemDetailReader.class
      .getName();
  private static CachingNewsFeedItemDetailReader instance;

  private LruCache<String, NewsItemHolder> cache;

  private CachingNewsFeedItemDetailReader() {
    cache = new LruCache<String, NewsItemHolder>(50);
  }

  /**
   * Builds the shared instance on the first call; later calls return the same object and therefore
   * the same cache.
   */
  public static CachingNewsFeedItemDetailReader getInstance() {
    if (instance == null) {
      instance = new CachingNewsFeedItemDetailReader();
    }
    return instance;
  }

  /**
   * A miss performs the blocking HTTP fetch inside this call.
   */
  public NewsItemDetail read(String url) {
    NewsItemHolder itemHolder = cache.get(url);

    if (itemHolder == null) {
      NewsItemDetail item = new NewsFeedItemDetailReaderImpl(url).read();

      if (item != null) {
        // build the holder
        itemHolder = new NewsItemHolder(url, item);

        // store in cache,
        cache.put(url, itemHolder);
      }
    }

    return itemHolder == null ? null : itemHolder.getNewsFeedItemDetail();
  }

  /**
   * With force, the entry is dropped first so the delegated read fetches again; if that fetch
   * fails, the old entry is already gone and null comes back.
   */
  public NewsItemDetail read(String url, boolean force) {
    if(force) {
      cache.remove(url);
    }
    return read(url);
  }
  
  public void clear() {
    cache.evictAll();
  }

  /**
   * Uses get rather than a pure lookup, so a hit also marks the entry as most recently used.
   */
  public boolean containsKey(String key) {
    return cache.get(key) != null;
  }

  public void removeKey(String key) {
    cache.remove(key);
  }

  private static class NewsItemHolder {
    private static final int TEN_MINUTES = 600000;

    private String url;
    private NewsItemDetail newsFeedItemDetail;
    private Date cachedAt;

    public NewsItemHolder(String url, NewsItemDetail newsFeedItemDetail) {
      this.url = url;
      this.newsFeedItemDetail = newsFeedItemDetail;
      cachedAt = new Date();
    }

    public NewsItemDetail getNewsFeedItemDetail() {
      return newsFeedItemDetail;
    }

    /**
     * Equality and hashing use url plus cachedAt, so two holders for the same url made at
     * different moments differ; the cache keys on the url string and does not use these.
     */
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((cachedAt == null) ? 0 : cachedAt.hashCode());
      result = prime * result + ((url == null) ? 0 : url.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      NewsItemHolder other = (NewsItemHolder) obj;
      if (cachedAt == null) {
        if (other.cachedAt != null)
          return false;
      } else if (!cachedAt.equals(other.cachedAt))
        return false;
      if (url == null) {
        if (other.url != null)
          return false;
      } else if (!url.equals(other.url))
        return false;
      return true;
    }
  }
}
