package com.pelvalix.unlock.mt.utils;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Holds the one KeyguardLock of the app, so the lock that ScreenLockStateListenerService disables
 * is the one that reenableKeyguard restores.
 */
public class ManageKeyguard {

	private static KeyguardManager.KeyguardLock sKeyguardLock;

	/**
	 * Created on the first call only. Later contexts are ignored, so every caller shares the same
	 * lock.
	 */
	public static synchronized KeyguardManager.KeyguardLock getKeyguardLock(Context context) {
		if (sKeyguardLock == null) {
			KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			sKeyguardLock = keyguardManager.newKeyguardLock("ScreenLockState");
		}
		return sKeyguardLock;
	}

	public static synchronized void reenableKeyguard() {
		// Does nothing before getKeyguardLock has been called.
		if (sKeyguardLock != null) {
			sKeyguardLock.reenableKeyguard();
		}
	}
}
