/*
 * Schema constants and seeding for the wallpaper table. DBManager's selections use the column
 * names, the create statement runs on a SQLiteDatabase, and initSystemWallpaper inserts built-in
 * image names through DBManager, which must already be initialized.
 */
package com.pelvalix.unlock.mt.db;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

@SuppressLint("ParserError")
public class TableWallpaper {
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_FILE_PATH = "filePath";
	public static final String COLUMN_CURRENT_SYMBOL = "isCurrent";
	public static final String COLUMN_SYSTEM_SYMBOL = "isSystem";

	/**
	 * Not final, but its value is built into WALLPAPER_CREATE_TABLE when the class loads, so a
	 * later change does not alter the create statement.
	 */
	static String TABLE_WALLPAPER_MANAGER = "wallpaper";
	public static final String WALLPAPER_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_WALLPAPER_MANAGER + "("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
			+ "," + COLUMN_FILE_PATH + " TEXT, " + COLUMN_SYSTEM_SYMBOL + " INTEGER" + ", " + COLUMN_CURRENT_SYMBOL + " INTEGER" + " )";
	/**
	 * Null until assigned elsewhere in this package; every DBManager call uses it as the URI.
	 */
	static Uri sWallpaperUri = null;
	/**
	 * Equals the first entry of SYSTEM_WALLPAPER_PATHS.
	 */
	public static final String DEFAULT_WALLPAPER_PATH = "ic_unlock_bg_1.jpg";

	private static final String JPG_SUFFIX = ".jpg";
	public static final String[] SYSTEM_WALLPAPER_PATHS = new String[] { "ic_unlock_bg_1.jpg", "ic_unlock_bg_2.jpg",
		"ic_unlock_bg_3.jpg", "ic_unlock_bg_4.jpg", "ic_unlock_bg_5.jpg", "ic_unlock_bg_6.jpg"};

	public static void createWallpaperTable(SQLiteDatabase db) {
		// IF NOT EXISTS leaves an existing table unchanged on repeat calls.
		db.execSQL(WALLPAPER_CREATE_TABLE);  
	}

	/**
	 * Inserts each path ending in .jpg as a system wallpaper, with only index 0 marked current; if
	 * index 0 is skipped, no seeded row is current. Paths already stored are not inserted again.
	 */
	public static void initSystemWallpaper(String[] paths) {
		for (int i = 0; i < paths.length; i++) {
			if (paths[i].endsWith(JPG_SUFFIX)) {
				if (i == 0) {
					DBManager.getInstance().insertLockerWallpaper(paths[i], true, true);
				} else {
					DBManager.getInstance().insertLockerWallpaper(paths[i], false, true);
				}
			}
		}
	}
}
