/*
 * Stores news items in the news_feed_item SQLite table and reads them back as a NewsFeed. open
 * must be called before any other method and close after the last, since each uses the database
 * handle that open sets. Saving writes the whole item list in one transaction with
 * insert-or-replace keyed by URL; reading returns rows ordered by updatedOn descending and takes
 * the feed's published date from the first row.
 */
package com.fenvito.dawn.urdu.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenvito.dawn.urdu.parser.NewsFeed;
import com.fenvito.dawn.urdu.parser.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedDataSource {
	
	public static final String TAG = NewsFeedDataSource.class.getName();

	private SQLiteDatabase database;
	
	private JangSQLiteHelper dbHelper;
	
	/**
	 * INSERT OR REPLACE removes any row with the same url before inserting, so a repeated URL
	 * updates the item and leaves its detail column null, since detail is not written here.
	 */
	private static String INSERT_FEED_QUERY = "INSERT OR REPLACE into news_feed_item " + 
			"(url, title, newsgroup, summary, updatedOn, thumbnail)  VALUES (?, ?, ?, ?, ?, ?)";
		
	private static String CHECK_FEED_PRESENT_QUERY = "SELECT count(*) FROM news_feed_item";
	
	private static String NEWS_FEED_FETCH_QUERY = "SELECT nfi.url, nfi.title, nfi.newsgroup, nfi.summary, nfi.updatedOn, nfi.thumbnail, nfi.detail FROM news_feed_item nfi " +
					"ORDER by nfi.updatedOn desc ";
	
	
	public NewsFeedDataSource(Context context) {
		dbHelper = new JangSQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		database.close();
		dbHelper.close();
	}	

	public void saveOrUpdateNewsFeed(NewsFeed newsFeed) {
		List<NewsItem> newsFeedItems = newsFeed.getNewsFeedItems();
		saveNewsFeedItems(newsFeedItems);
	}

	/**
	 * used to insert a list of feed items into the database
	 * 
	 * @param feedItems a list of news feed items
	 */
	private void saveNewsFeedItems(List<NewsItem> feedItems) {

		database.beginTransaction();
		try {
			// The statement is compiled once and rebound per item; the transaction makes the whole
			// list land together or not at all.
			SQLiteStatement stmt = database.compileStatement(INSERT_FEED_QUERY);
			for (NewsItem newsFeedItem  : feedItems) {
				// bindString rejects null, so each of these six fields must be non-null, matching
				// the table's not-null columns.
				stmt.bindString(1, newsFeedItem.getUrl());
				stmt.bindString(2, newsFeedItem.getTitle());
				stmt.bindString(3, newsFeedItem.getGroup());
				stmt.bindString(4, newsFeedItem.getSummary());
				stmt.bindString(5, newsFeedItem.getUpdatedOn());
				stmt.bindString(6, newsFeedItem.getThumbnail());
				stmt.executeInsert();
			}
			// Marked successful only after the loop finishes; if any insert throws, endTransaction
			// rolls back every row written so far.
			database.setTransactionSuccessful();
		}
		finally {
			database.endTransaction();
		}
	}	
	
	public int deleteAllNewsFeedItems() {
				
		return database.delete(NewsFeedItemTable.TABLE_NEWS_FEED_ITEM, null, null);
	}

	public boolean isNewsFeedPresent() {
		boolean newsFeedPresent = false;
		Cursor cursor = database.rawQuery(CHECK_FEED_PRESENT_QUERY, null);
		// count(*) always yields exactly one row, so reading column 0 works even on an empty
		// table.
		cursor.moveToFirst();
		int feedCount = cursor.getInt(0);
		cursor.close();
		
		if (feedCount > 0) newsFeedPresent = true;
		
		return newsFeedPresent;		
	}
	
	/**
	 * Retrieve the newsfeed from the database, newest items first.
	 * 
	 * @return a NewsFeed object populated with the newsfeed items
	 */
	public NewsFeed getNewsFeed()  {
		
		NewsFeed newsFeed = new NewsFeed();
		List<NewsItem> newsFeedItems = new ArrayList<NewsItem>();
		
		Cursor cursor = database.rawQuery(NEWS_FEED_FETCH_QUERY, null);
		cursor.moveToFirst();
		// On an empty table the cursor starts after the last row, so the loop is skipped, the list
		// is empty and no published date is set.
		while (!cursor.isAfterLast()) {
			
			if (cursor.isFirst()) {
				// Rows are sorted by the updatedOn text, so the first row holds the greatest
				// string, which becomes the feed's published date.
				newsFeed.setPublishedOnDateAsString(cursor.getString(4));
			}
			
			newsFeedItems.add(cursorToNewsFeedItem(cursor));
			cursor.moveToNext();
		}
		newsFeed.setNewsFeedItems(newsFeedItems);
		cursor.close();
		  
		return newsFeed;
	}
	
	/**
	 * Build the record into a NewsFeedItem object that will then be added the NewsFeed deacriptor.
	 * 
	 * @param cursor that contains the news feed item from the database
	 * @return newsFeedItem 
	 */
	private NewsItem cursorToNewsFeedItem(Cursor cursor) {
		NewsItem newsFeedItem = new NewsItem();
		
		// Column 0 is the url, so the item's id and url receive the same value.
		newsFeedItem.setId(cursor.getString(0));
		newsFeedItem.setTitle(cursor.getString(1));
		newsFeedItem.setGroup(cursor.getString(2));
		newsFeedItem.setSummary(cursor.getString(3));
		newsFeedItem.setUpdatedOn(cursor.getString(4));
		newsFeedItem.setThumbnail(cursor.getString(5));
		newsFeedItem.setUrl(cursor.getString(0));
		
		return newsFeedItem;
	}
}
