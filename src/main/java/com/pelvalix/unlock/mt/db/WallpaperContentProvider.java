/*
 * Keeps the wallpaper rows in one SQLite table behind a content provider that answers a single
 * collection URI. The two init hooks publish that URI in TableWallpaper.sWallpaperUri and register
 * it with the matcher. Every query, insert, update and delete first passes through getTable, so
 * any other URI throws IllegalArgumentException. Selections and values are handed to SQLite
 * unchanged.
 */
package com.pelvalix.unlock.mt.db;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores the lock wallpapers in the wallpaper table; DBManager reaches it through
 * TableWallpaper.sWallpaperUri with its own selections.
 */
public class WallpaperContentProvider extends AbstractContentProvider {

	private static final String DB_NAME = "wallpaper.db";
	/**
	 * onUpgrade is empty, so raising this version leaves an existing table exactly as it is.
	 */
	private static final int DB_VERSION = 1;
	private static final int CODE_WALLPAPER = 1;

	private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// The database opens lazily on the first getReadableDatabase or getWritableDatabase call,
		// and createWallpaperTable runs only when the database file does not exist yet.
		mOpenHelper = new SQLiteOpenHelper(getContext(), DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				TableWallpaper.createWallpaperTable(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		super.onCreate();
		return true;
	}

	@Override
	protected void initURI() {
		TableWallpaper.sWallpaperUri = Uri.parse("content://" + AUTHORITIES + "/" + TableWallpaper.TABLE_WALLPAPER_MANAGER);
	}

	@Override
	protected void initConfigureMatch() {
		mUriMatcher.addURI(AUTHORITIES, TableWallpaper.TABLE_WALLPAPER_MANAGER, CODE_WALLPAPER);
	}

	private String getTable(Uri uri) {
		// Only the bare table path is registered, with no row-id pattern. A row URI such as
		// <table>/7, the form insert returns, does not match and is rejected.
		if (mUriMatcher.match(uri) != CODE_WALLPAPER) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return TableWallpaper.TABLE_WALLPAPER_MANAGER;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mOpenHelper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// The type is always a directory type, because only the collection URI exists.
		return "vnd.android.cursor.dir/" + getTable(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(getTable(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure, which becomes null here; row id 7 becomes
		// <table>/7.
		return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
	}
}
