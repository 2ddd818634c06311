package com.pelvalix.unlock.mt.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaHelper {

	/**
	 * The file path of a file: URI, or the one the media store keeps for a content: URI; null for
	 * anything else.
	 */
	public static String getMediaPathFromUri(Context context, Uri uri) {
		// uri must not be null.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor c = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					// Only the first row is read. The path is null when that row has no DATA
					// value.
					path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
				}
				c.close();
			}
		}
		return path;
	}
}
