/*
 * Stand-in for the Umeng analytics SDK, which no registry serves. Analytics calls do nothing. The
 * online parameters come from a local store, the SharedPreferences file "umeng_online_config",
 * that a test or a try fills; updateOnlineConfig hands them to the listener later, on the main
 * thread, and only when they differ from what it handed on last, as the service does.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

public class MobclickAgent {

	private static final String ONLINE_CONFIG = "umeng_online_config";
	private static final String DELIVERED_CONFIG = "umeng_online_config_delivered";
	private static final String KEY_DELIVERED = "json";

	private static volatile UmengOnlineConfigureListener sOnlineConfigureListener;

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
		sOnlineConfigureListener = listener;
	}

	public static void updateOnlineConfig(Context context) {
		final Context appContext = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject params = new JSONObject();
				try {
					for (Map.Entry<String, ?> entry : appContext.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE).getAll().entrySet()) {
						params.put(entry.getKey(), String.valueOf(entry.getValue()));
					}
				} catch (org.json.JSONException e) {
					return;
				}
				SharedPreferences delivered = appContext.getSharedPreferences(DELIVERED_CONFIG, Context.MODE_PRIVATE);
				if (params.toString().equals(delivered.getString(KEY_DELIVERED, "{}"))) {
					return;
				}
				delivered.edit().putString(KEY_DELIVERED, params.toString()).commit();
				UmengOnlineConfigureListener listener = sOnlineConfigureListener;
				if (listener != null) {
					listener.onDataReceived(params);
				}
			}
		});
	}
}
