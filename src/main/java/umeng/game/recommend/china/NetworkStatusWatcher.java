/*
 * Reports whether the device is online right now, by asking the system connectivity service for
 * the active network; no active network counts as offline.
 */
package umeng.game.recommend.china;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类的描述 网络状态
 */
public class NetworkStatusWatcher {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
