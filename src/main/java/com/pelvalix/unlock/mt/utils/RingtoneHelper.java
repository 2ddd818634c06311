package com.pelvalix.unlock.mt.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelvalix.unlock.mt.struct.RingtoneInfo;

public class RingtoneHelper {

	/**
	 * Looks the picked tone up in the media store. Name or path stay null when the store has no
	 * row for the URI.
	 */
	public static RingtoneInfo getRingtoneNameFromUri(Context context, Uri ringtoneUri) {
		RingtoneInfo ringtoneInfo = new RingtoneInfo();
		Cursor c = context.getContentResolver().query(ringtoneUri,
				new String[] { MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA }, null, null, null);
		// query returns null when it cannot reach a provider for the URI. The empty info then
		// fails isLegalRingtoneInfo.
		if (c == null) {
			return ringtoneInfo;
		}
		// Only the first row counts. An empty cursor leaves both fields null.
		if (c.moveToFirst()) {
			ringtoneInfo.setRingtoneName(c.getString(c.getColumnIndex(MediaStore.MediaColumns.TITLE)));
			ringtoneInfo.setRingtonePath(c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA)));
		}
		c.close();
		return ringtoneInfo;
	}
}
