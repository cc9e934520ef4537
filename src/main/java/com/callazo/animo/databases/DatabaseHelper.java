package com.callazo.animo.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One helper per application, shared by every thread. Each database it hands out carries a
 * reference of its own, so a caller's close() releases only that; the helper's close() keeps the
 * connection, which stays open for the other threads and for later calls.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TITLE_COLUMNS = "categoryId INTEGER, subCategoryId INTEGER, author TEXT, "
			+ "bannerContentId TEXT, description TEXT, coverPhotoId TEXT, title TEXT, status INTEGER, dateModified INTEGER";

	private static DatabaseHelper databaseHelper;

	private DatabaseHelper(Context context) {
		// Version 1. Raising it runs onUpgrade, which changes nothing.
		super(context, "animo.db", null, 1);
	}

	public static synchronized DatabaseHelper getDatabaseHelper(Context context) {
		if (databaseHelper == null) {
			// Uses the application context, so the shared helper holds no activity.
			databaseHelper = new DatabaseHelper(context.getApplicationContext());
		}
		return databaseHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UNIQUE columns here and below reject a second row with the same value, so a plain insert
		// of a duplicate fails.
		db.execSQL("CREATE TABLE cover_photo (imageId TEXT UNIQUE, imageByteArray BLOB)");
		db.execSQL("CREATE TABLE recent_items (episodeDetail TEXT)");
		db.execSQL("CREATE TABLE get_titles_collection (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "titleId INTEGER UNIQUE, " + TITLE_COLUMNS + ")");
		db.execSQL("CREATE TABLE get_all_episode_bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "episodeId INTEGER, titleId INTEGER, episodeNo INTEGER, pageNo INTEGER, "
				+ "titleCoverId TEXT, primaryKey TEXT UNIQUE)");
		db.execSQL("CREATE TABLE get_viewed_episode_title (episodeId TEXT UNIQUE, episodeNo INTEGER, "
				+ "titleId INTEGER, " + TITLE_COLUMNS + ")");
		db.execSQL("CREATE TABLE get_titles_by_category_and_sub_categories (titleId INTEGER, " + TITLE_COLUMNS + ")");
		db.execSQL("CREATE TABLE services (webServiceName TEXT UNIQUE, webServiceResult TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = super.getWritableDatabase();
		// Without this, the first caller's close() would shut the connection for every thread.
		db.acquireReference();
		return db;
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		// Reads take the same extra reference, so readers must close the database too.
		return getWritableDatabase();
	}

	/**
	 * Keeps the shared connection open; the caller's database close() already released its share.
	 */
	@Override
	public void close() {
	}
}
