/*
 * Wraps the default shared preferences of whatever context is passed in, behind one lazily created
 * instance that keeps no state of its own. Each getter reads one key with a fixed default, and
 * each setter writes one key and commits it. The lock service and the sound service ask again on
 * every start, so a changed setting takes effect on their next start.
 */
package com.pelvalix.unlock.mt.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the lock settings that screenlock_settings stores in the default preferences,
 * plus the name and path of the picked unlock tone.
 */
public class ConfigManager {

	/**
	 * Values are stored under these exact strings, so changing one makes the value already saved
	 * under it unreachable, and the getter falls back to its default.
	 */
	private static final String KEY_SCREEN_LOCK = "pref_key_screenlock";
	private static final String KEY_UNLOCK_VIBRATE = "pref_key_screen_lock_unlock_vibrate";
	private static final String KEY_UNLOCK_SOUND = "pref_key_screen_lock_unlock_ringtone_enable";
	private static final String KEY_ONE_TAP_LOCK = "pref_key_one_tap_screenlock";
	/**
	 * Name and path are saved by separate calls, so each one is null until its own setter has run.
	 */
	private static final String KEY_RINGTONE_NAME = "pref_key_unlock_ringtone_name";
	private static final String KEY_RINGTONE_PATH = "pref_key_unlock_ringtone_path";

	/**
	 * Created on the first getInstance call and then reused, so all callers share one instance.
	 */
	private static ConfigManager sConfigManager;

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		if (sConfigManager == null) {
			sConfigManager = new ConfigManager();
		}
		return sConfigManager;
	}

	/**
	 * The preferences are looked up on every call, so the shared instance never holds on to a
	 * context.
	 */
	private SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The defaults match the defaultValue of each entry in screenlock_settings. */
	public boolean isEnableScreenUnlock(Context context) {
		return getPreferences(context).getBoolean(KEY_SCREEN_LOCK, true);
	}

	public boolean isNeedVivrateWhenUnlock(Context context) {
		return getPreferences(context).getBoolean(KEY_UNLOCK_VIBRATE, true);
	}

	public boolean isEnableUnlockSound(Context context) {
		// Defaults to false, unlike the lock and vibrate switches; while it is false,
		// UnlockSoundPlayService stops without playing.
		return getPreferences(context).getBoolean(KEY_UNLOCK_SOUND, false);
	}

	public void changeScreenUnlockSoundState(Context context, boolean enable) {
		// commit writes the change synchronously before returning.
		getPreferences(context).edit().putBoolean(KEY_UNLOCK_SOUND, enable).commit();
	}

	public boolean isOneTapLockScreenOn(Context context) {
		return getPreferences(context).getBoolean(KEY_ONE_TAP_LOCK, false);
	}

	/** Null until a tone has been picked. */
	public String getUnlockRingtoneName(Context context) {
		return getPreferences(context).getString(KEY_RINGTONE_NAME, null);
	}

	public void saveUnlockRingtoneName(Context context, String name) {
		getPreferences(context).edit().putString(KEY_RINGTONE_NAME, name).commit();
	}

	public String getUnlockRingtonePath(Context context) {
		return getPreferences(context).getString(KEY_RINGTONE_PATH, null);
	}

	public void saveUnlockRingtonePath(Context context, String path) {
		getPreferences(context).edit().putString(KEY_RINGTONE_PATH, path).commit();
	}
}
