/*
 * Holds the frame counts used to cut the explosion, time and date strips, and a helper that tries
 * to open a camera.
 */
package com.pelvalix.unlock.mt.game;

import android.content.Context;
import android.content.Intent;

public class Util {
	
	public final static int BOOM_FRAME_COUNT = 7;
	public final static int TIME_PAOPAO_FRAME_COUNT = 13;
	public final static int DATE_PAOPAO_FRAME_COUNT = 13;
	/**
	 * Tries fixed camera activity names one after another, replacing the component on the same
	 * Intent each time; a failed startActivity, such as when that activity is not installed, moves
	 * on to the next, and the last fallback broadcasts ACTION_CAMERA_BUTTON.
	 */
	public static void showCamera(Context context){
		Intent intent = new Intent(Intent.ACTION_MAIN);	
		try {
			intent.setClassName("com.google.android.camera",  "com.android.camera.Camera");
			// NEW_TASK lets the start work from a context that is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				intent.setClassName("com.miui.camera",  "com.miui.camera.Camera");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e2) {
				try {
					intent.setClassName("com.sonyericsson.android.camera",  "com.sonyericsson.android.camera.CameraActivity");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e3) {
					try {
						intent.setClassName("com.android.camera",  "com.android.camera.ServiceEntry");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} catch (Exception e4) {
						Intent it = new Intent(Intent.ACTION_CAMERA_BUTTON,null);
						context.sendBroadcast(it);
					}
					
				}
			}
			
		}
	}
}
