/*
 * Process-wide singleton over the wallpaper table's content URI: init must be called once with a
 * Context before getInstance, which otherwise throws. Each method builds a selection on filePath,
 * isCurrent or isSystem, runs it through the ContentResolver, and maps cursor rows into Wallpaper
 * objects or path lists. Flags are stored as integers and read back as true only when equal to 1.
 * The two update-current methods rewrite isCurrent row by row over the list from getAllWallpaper.
 */
package com.pelvalix.unlock.mt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelvalix.unlock.mt.struct.Wallpaper;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	/**
	 * Kept for the life of the singleton and used only to reach the ContentResolver.
	 */
	private final Context mContext;
	private static DBManager sDbManager;

	private DBManager(Context context) {
		mContext = context;
	}

	/**
	 * 先调用init()
	 */
	public static DBManager getInstance() {
		if (sDbManager != null) {
			return sDbManager;
		} else {
			throw new RuntimeException("Please call init() first");
		}
	}

	/**
	 * Only the first call takes effect; later calls with another Context are ignored.
	 */
	public static void init(Context context) {
		if (sDbManager == null) {
			sDbManager = new DBManager(context);
		}
	}

	/**
	 * Skips the insert when a row with the same path already exists, so repeated seeding adds no
	 * duplicate paths.
	 */
	public  void insertLockerWallpaper(String filePath, boolean isCurrent, boolean isSystem) {
		if (!isWallpaperExist(filePath)) {
			ContentValues values = new ContentValues();
			values.put(TableWallpaper.COLUMN_FILE_PATH, filePath);
			values.put(TableWallpaper.COLUMN_CURRENT_SYMBOL, isCurrent);
			values.put(TableWallpaper.COLUMN_SYSTEM_SYMBOL, isSystem);
			mContext.getContentResolver().insert(TableWallpaper.sWallpaperUri, values);
		}
	}

	/**
	 * 给出指定名字的壁纸是否存在
	 * @param filePath
	 */
	public boolean isWallpaperExist(String filePath) {
		Cursor c = null;
		boolean isExist = false;
		// The path is bound as a selection argument; a null cursor is reported as not existing.
		c = mContext.getContentResolver().query(TableWallpaper.sWallpaperUri, null, "filePath = ? ", new String[] { filePath }, null); 
		if (c == null) {
			return isExist;
		}
		if (c.getCount() == 0) {
			isExist = false;
		} else {
			isExist = true;
		}
		c.close();
		return isExist;
	}


	/**
	 * 获取当前壁纸
	 * */
	public Wallpaper getCurrentWallpaper() {
		Wallpaper wallpaper = new Wallpaper();
		// If several rows are marked current, only the first is read; with none, the returned
		// Wallpaper keeps its default fields.
		Cursor c = mContext.getContentResolver().query(TableWallpaper.sWallpaperUri, null, "isCurrent = ? ", new String[] { "1" }, null); 
		if (c == null) {
			return wallpaper;
		}
		if (c.getCount() == 0) {
			c.close();
			return wallpaper;
		}
		c.moveToFirst();
		wallpaper.setCurrentWallpaper(c.getInt(c.getColumnIndex(TableWallpaper.COLUMN_CURRENT_SYMBOL)) == 1 ? true : false);
		wallpaper.setWallpaperPath(c.getString(c.getColumnIndex(TableWallpaper.COLUMN_FILE_PATH)));
		wallpaper.setSystemWallpaper(c.getInt(c.getColumnIndex(TableWallpaper.COLUMN_SYSTEM_SYMBOL)) == 1 ? true : false);
		c.close();
		return wallpaper;
	}

	/**
	 * 获取当前除当前壁纸外的其他所有壁纸
	 */
	public List<String> getAllWallpapersExceptCurrent() {
		Cursor c = null;
		List<String> wallpapers = new ArrayList<String>();
		// Returns only the paths of rows whose isCurrent is 0, in cursor order; an empty list if
		// no cursor comes back.
		c = mContext.getContentResolver().query(TableWallpaper.sWallpaperUri, null, "isCurrent = ? ", new String[] { "0" }, null); 
		if (c == null) {
			return wallpapers;
		}
		while (c.moveToNext()) {
			wallpapers.add(c.getString(c.getColumnIndex(TableWallpaper.COLUMN_FILE_PATH)));
		}
		c.close();
		return wallpapers;
	}

	/**
	 * 获取所有壁纸
	 */
	public List<Wallpaper> getAllWallpaper() {
		List<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
		Cursor c = mContext.getContentResolver().query(TableWallpaper.sWallpaperUri, null, null, null, null); 
		if (c == null) {
			return wallpapers;
		}
		while (c.moveToNext()) {
			Wallpaper wallpaper = new Wallpaper();
			wallpaper.setCurrentWallpaper(c.getInt(c.getColumnIndex(TableWallpaper.COLUMN_CURRENT_SYMBOL)) == 1 ? true : false);
			wallpaper.setSystemWallpaper(c.getInt(c.getColumnIndex(TableWallpaper.COLUMN_SYSTEM_SYMBOL)) == 1 ? true : false); 
			wallpaper.setWallpaperPath(c.getString(c.getColumnIndex(TableWallpaper.COLUMN_FILE_PATH))); 
			wallpapers.add(wallpaper);
		}
		c.close();

		return wallpapers;
	}

	/**
	 * 当前是否存在用户自定义的壁纸
	 */
	public boolean isCustomeWallpaperExist() {
		boolean isCustomeWallpaperExist = false;
		// A custom wallpaper is any row with isSystem 0; one such row makes the result true.
		Cursor c = mContext.getContentResolver().query(TableWallpaper.sWallpaperUri, null, "isSystem = ? ", new String[] { "0"  }, null); 
		if (c == null) {
			isCustomeWallpaperExist = false;
		} else {
			if (c.getCount() == 0) {
				isCustomeWallpaperExist = false;
			} else {
				isCustomeWallpaperExist = true;
			}
			c.close();
		}
		return isCustomeWallpaperExist;
	}

	/**将用户自定义的壁纸信息插入数据库**/
	public void insertCustomeWallpaper(String customeWallpaperPath) {
		// Inserts without checking for an existing path, marked current and non-system; isCurrent
		// on other rows is left as it was.
		ContentValues values = new ContentValues();
		values.put(TableWallpaper.COLUMN_CURRENT_SYMBOL, 1);
		values.put(TableWallpaper.COLUMN_FILE_PATH, customeWallpaperPath);
		values.put(TableWallpaper.COLUMN_SYSTEM_SYMBOL, 0);

		mContext.getContentResolver().insert(TableWallpaper.sWallpaperUri, values);
	}

	/**更新自定义壁纸的信息**/
	public void updateCustomeWallpaper(String customeWallpaperPath) {
		ContentValues values = new ContentValues();
		values.put(TableWallpaper.COLUMN_FILE_PATH, customeWallpaperPath);

		// Rewrites the path of every row with isSystem 0, so all custom rows end up holding this
		// one path.
		mContext.getContentResolver().update(TableWallpaper.sWallpaperUri, values, "isSystem = ? ", new String[] { "0" });
	}

	/**刷新数据库，将系统壁纸设为不是当前壁纸**/
	public void refreshCurrentWallpaper() {
		// Marks each custom row current and each system row not current, one update per row keyed
		// by its path; rows sharing a path keep whichever value is written last.
		List<Wallpaper> wallpapers = getAllWallpaper();
		for (int i = 0; i < wallpapers.size(); i++) {
			Wallpaper wallpaper = wallpapers.get(i);
			ContentValues values = new ContentValues();
			if (wallpaper.isSystemWallpaper()) {
				values.put(TableWallpaper.COLUMN_CURRENT_SYMBOL, 0);
			} else {
				values.put(TableWallpaper.COLUMN_CURRENT_SYMBOL, 1);
			}
			mContext.getContentResolver().update(TableWallpaper.sWallpaperUri, values, "filePath = ? ", new String[] { wallpaper.getWallpaperPath() });
		}
	}

	/**
	 * 更新当前壁纸
	 * @param path
	 */
	public void updateCurrentWallpaper(String path) {
		// Sets isCurrent to 1 for rows whose path equals the argument and 0 for all others.
		// Example: rows a, b, c with path b become 0, 1, 0; with path d, no row is left current.
		List<Wallpaper> wallpapers = getAllWallpaper();
		for (int i = 0; i < wallpapers.size(); i++) {
			Wallpaper wallpaper = wallpapers.get(i);
			ContentValues values = new ContentValues();
			if (wallpaper.getWallpaperPath().equals(path)) {
				values.put(TableWallpaper.COLUMN_CURRENT_SYMBOL, 1);
			} else {
				values.put(TableWallpaper.COLUMN_CURRENT_SYMBOL, 0);
			}
			mContext.getContentResolver().update(TableWallpaper.sWallpaperUri, values, "filePath = ? ", new String[] { wallpaper.getWallpaperPath() });
		}
	}

	public void deleteWallpaper(String path) {
		// Removes every row with this path; the isCurrent flags of the remaining rows are not
		// changed here.
		mContext.getContentResolver().delete(TableWallpaper.sWallpaperUri, "filePath = ? ", new String[] { path }); 
	}

	/**
	 * 重置锁屏设置
	 * @param path
	 */
	public void resetWallpaperConfig(String path) {
		//删除路径中的壁纸
		deleteWallpaper(path);
		// Falls back to the default name, which matches rows only if stored paths equal
		// DEFAULT_WALLPAPER_PATH exactly.
		getInstance().updateCurrentWallpaper(TableWallpaper.DEFAULT_WALLPAPER_PATH);
	}
}
