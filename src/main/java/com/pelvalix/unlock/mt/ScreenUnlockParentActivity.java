/*
 * Base for lock-screen activities. It creates a keyguard lock, switches the window type around
 * resume and pause, swallows the back key and closes system dialogs whenever window focus changes.
 * Subclasses call onUnlockFinish when the user unlocks, which vibrates if the setting allows,
 * starts the unlock sound service and finishes. onDestroy then calls the subclass's
 * releaseUnlockUI before the framework teardown.
 */
package com.pelvalix.unlock.mt;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.pelvalix.unlock.mt.core.ConfigManager;
import com.pelvalix.unlock.mt.service.UnlockSoundPlayService;

public abstract class ScreenUnlockParentActivity extends Activity {
	
	private KeyguardManager mKeyguardManager;
	private KeyguardManager.KeyguardLock mKeyguardLock;
	
	/**
	 * Vibration length in milliseconds, passed to Vibrator.vibrate(long).
	 */
	private final static long UNLOCK_VIBRATE_TIME = 150;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentData();
	}
	
	protected void onResume() {
		super.onResume();
		// Shown as a keyguard dialog window; onPause switches back to a normal application window.
		// The system rejects a type change once the window is added, so both switch only before.
		if (getWindow().getDecorView().getWindowToken() == null) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		}
	};  
	  
	protected void onPause() {
		super.onPause();
		if (getWindow().getDecorView().getWindowToken() == null) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		}
	};
	
	private void initContentData(){
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// The lock is only created here. disableKeyguard and enableKeyguard act on it and skip
		// when it is null.
		mKeyguardLock = mKeyguardManager.newKeyguardLock("ScreenLockState");
	}
	
	@SuppressWarnings("unused")
	private void disableKeyguard(){
		if(mKeyguardLock != null){
			mKeyguardLock.disableKeyguard();
		}
	}
	
	@SuppressWarnings("unused")
	private void enableKeyguard(){
		if(mKeyguardLock != null){
			mKeyguardLock.reenableKeyguard();
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	  
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Sent on every focus change, whether focus is gained or lost, to dismiss system dialogs
		// such as the notification shade over the lock screen.
		Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		this.sendBroadcast(it);
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the user from leaving the lock screen without unlocking;
		// all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 
	 * onVibrate: 震动
	 *
	 */
	public void onVibrate(){
		if(isNeedVibrateWhenUnlock()){
			Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(UNLOCK_VIBRATE_TIME);
		}
	}
	
	public void onUnlockTone (){
		// The sound plays from a separate service, so it can outlast the finish() that follows in
		// onUnlockFinish.
		Intent soundPlayService = new Intent(ScreenUnlockParentActivity.this, UnlockSoundPlayService.class);
		this.startService(soundPlayService);
	}
	
	private boolean isNeedVibrateWhenUnlock(){
		return ConfigManager.getInstance().isNeedVivrateWhenUnlock(this);
	}
	
	/**
	 * 
	 * onUnlockFinish: finish the unlock UI.
	 *
	 */
	public void onUnlockFinish(){
		onVibrate();
		onUnlockTone();
		finish();
	}
	
	/**
	 * releaseUnlockUI: release the views of the unlock UI.
	 *
	 */
	public abstract void releaseUnlockUI();

	@Override
	protected void onDestroy() {
		// Subclass views are released before super.onDestroy, while the activity is still intact.
		releaseUnlockUI();
		super.onDestroy();
	}
}
