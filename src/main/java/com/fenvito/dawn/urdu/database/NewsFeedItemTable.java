/*
 * Defines the news_feed_item table's name, column names and creation SQL, and creates or rebuilds
 * the table in a database passed in. The url column is the primary key, and every column except
 * detail is declared not null.
 */
package com.fenvito.dawn.urdu.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class NewsFeedItemTable {
	
	public static final String TABLE_NEWS_FEED_ITEM = "news_feed_item";

	public static final String COLUMN_URL= "url";

	public static final String COLUMN_TITLE = "title";
	
	public static final String COLUMN_GROUP = "newsgroup";
	
	public static final String COLUMN_SUMMARY = "summary";
	
	public static final String COLUMN_UPDATE_ON = "updatedOn";
	
	public static final String COLUMN_THUMBNAIL = "thumbnail";
	
	public static final String COLUMN_DETAILS = "detail";

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_NEWS_FEED_ITEM + "(" 
			+ COLUMN_URL + " text primary key not null, "
			+ COLUMN_TITLE + " text not null, " 
			+ COLUMN_GROUP + " text not null, " 
			+ COLUMN_SUMMARY + " text not null, " 
			+ COLUMN_UPDATE_ON + " text not null, " 
			+ COLUMN_THUMBNAIL + " text not null, " 
			+ COLUMN_DETAILS + " text );";
	
	private static final String[] columns = {COLUMN_URL, COLUMN_TITLE, COLUMN_GROUP, COLUMN_SUMMARY, COLUMN_UPDATE_ON, COLUMN_THUMBNAIL, COLUMN_DETAILS};
	
	public static void onCreate(SQLiteDatabase database) { 
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.w(NewsFeedItemTable.class.getName(), "Upgrading database from version " 
				+ oldVersion + " to " + newVersion + ", which will destroy all old data");

		// Any version change drops the table and recreates it empty, so every stored item is lost
		// on upgrade.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS_FEED_ITEM);
		onCreate(database);
	}
	
	public static String[] getColumns() {
		// Returns the shared array itself, in schema order, so a caller that writes into it
		// changes it for every later caller.
		return columns;
	}
	
}
