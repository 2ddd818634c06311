package com.pelvalix.unlock.mt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelvalix.unlock.mt.IphoneScreenUnlockActivity;
import com.pelvalix.unlock.mt.core.ConfigManager;

/**
 * Started when the screen comes on: raises the slide lock screen while the lock is on, then stops.
 */
public class ScreenLockService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (ConfigManager.getInstance().isEnableScreenUnlock(this)) {
			Intent unlockIntent = new Intent(this, IphoneScreenUnlockActivity.class);
			// NEW_TASK is required to start an activity from a Service context.
			unlockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(unlockIntent);
		}
		// stopSelf(startId) stops only if no later start has come in since, so a quick second
		// screen-on is not cut short.
		stopSelf(startId);
		// Not restarted after being killed.
		return START_NOT_STICKY;
	}
}
