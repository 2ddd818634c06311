/*
 * On each start command, reads the tone switch and the saved path from ConfigManager and replaces
 * any player left from an earlier start with a fresh one. The new player prepares the file
 * synchronously and plays it. Completion, a player error and a failed prepare all end in stopSelf,
 * and onDestroy releases whatever player remains.
 */
package com.pelvalix.unlock.mt.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelvalix.unlock.mt.core.ConfigManager;
import com.pelvalix.unlock.mt.utils.Log;

import java.io.IOException;

/**
 * Plays the saved unlock tone once when the tone is on, and stops itself when the tone ends, fails
 * or is off.
 */
public class UnlockSoundPlayService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String TAG = UnlockSoundPlayService.class.getSimpleName();

	private MediaPlayer mMediaPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String path = ConfigManager.getInstance().getUnlockRingtonePath(this);
		if (!ConfigManager.getInstance().isEnableUnlockSound(this) || TextUtils.isEmpty(path)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// A start that arrives while an earlier tone is still playing releases that player first,
		// so two tones never overlap.
		releasePlayer();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		try {
			mMediaPlayer.setDataSource(path);
			// prepare() is synchronous, so start() can follow it directly.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IOException e) {
			Log.d(TAG, " [onStartCommand] cannot play " + path + ": " + e);
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopSelf();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopSelf();
		// Returning true marks the error as handled, so the completion callback is not also fired
		// for it.
		return true;
	}

	private void releasePlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		super.onDestroy();
	}
}
