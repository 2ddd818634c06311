/*
 * Stand-in for the Umeng analytics SDK's listener for online parameters (see MobclickAgent).
 */
package com.umeng.analytics;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
