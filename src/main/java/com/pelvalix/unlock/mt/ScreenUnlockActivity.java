/*
 * Launcher entry point with no lasting screen of its own. It starts
 * ScreenLockStateListenerService, asks ServiceGuard to guard that service, opens SettingActivity
 * and finishes.
 */
package com.pelvalix.unlock.mt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvalix.unlock.mt.service.ScreenLockStateListenerService;
import com.pelvalix.unlock.mt.service.ServiceGuard;

import paopao.com.screen.unlock.mt.R;

public class ScreenUnlockActivity extends Activity {
	
	private final static String TAG = ScreenUnlockActivity.class.getSimpleName(); 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		startScreenLockStateListenerService();
		ServiceGuard.guardScreenUnlockStateListenerService(this);
		startActivity(new Intent(this, SettingActivity.class));
		// Finishing after starting the settings screen keeps this entry activity out of the back
		// stack.
		finish();
	}
	
	private void startScreenLockStateListenerService(){
		Intent serviceIntent = new Intent(this, ScreenLockStateListenerService.class);
		startService(serviceIntent);
	}
}
