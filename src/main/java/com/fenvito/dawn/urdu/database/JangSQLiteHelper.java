/*
 * Opens the app's SQLite database file and hands table creation and version upgrades to
 * NewsFeedItemTable, so that class owns the whole schema.
 */
package com.fenvito.dawn.urdu.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JangSQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "newsfeed.db";

	private static final int DATABASE_VERSION = 1;

	public JangSQLiteHelper(Context context) {
		// The null argument selects the default cursor factory; raising the version makes
		// SQLiteOpenHelper call onUpgrade on the next open of an existing file.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		NewsFeedItemTable.onCreate(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		NewsFeedItemTable.onUpgrade(database, oldVersion, newVersion);
	}
}
