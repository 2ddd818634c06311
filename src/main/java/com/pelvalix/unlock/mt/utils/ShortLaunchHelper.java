/*
 * Adds a home-screen shortcut that opens ScreenLock.Controller with ACTION_MAIN. The same title
 * and icon are sent by one of two routes, chosen by platform level and by whether the launcher
 * supports pinning.
 */
package com.pelvalix.unlock.mt.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.pelvalix.unlock.mt.ScreenLock;

import paopao.com.screen.unlock.mt.R;

public class ShortLaunchHelper {

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	/**
	 * Shortcuts requested through ShortcutManager carry this fixed ID on every call.
	 */
	private static final String ONE_TAP_LOCK_SHORTCUT_ID = "one_tap_lock";

	/**
	 * Puts a home-screen shortcut that opens ScreenLock.Controller: through a pin request where the
	 * system offers one, else through the launcher's install-shortcut broadcast.
	 */
	public static void createOneTapLockShortCut(Context context) {
		Intent lockIntent = new Intent(context, ScreenLock.Controller.class);
		lockIntent.setAction(Intent.ACTION_MAIN);
		String title = context.getString(R.string.settings_1_tap_screenlock_title);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
			// isRequestPinShortcutSupported is false when the default launcher cannot pin, and
			// then the code falls through to the broadcast route.
			if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
				ShortcutInfo shortcut = new ShortcutInfo.Builder(context, ONE_TAP_LOCK_SHORTCUT_ID)
						.setShortLabel(title)
						.setIcon(Icon.createWithResource(context, R.drawable.ic_one_tap_lock))
						.setIntent(lockIntent)
						.build();
				// With a null callback no result is reported. The launcher asks the user to
				// confirm, and the return skips the broadcast.
				shortcutManager.requestPinShortcut(shortcut, null);
				return;
			}
		}
		Intent shortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_one_tap_lock));
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, lockIntent);
		// Asks launchers that read this extra not to add a second copy when the shortcut is
		// created again.
		shortcutIntent.putExtra("duplicate", false);
		// A broadcast gives no result, so a launcher that does not handle this action ignores it
		// without any error.
		context.sendBroadcast(shortcutIntent);
	}
}
