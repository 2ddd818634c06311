/*
 * Singleton over the app's default SharedPreferences with typed getters and setters for booleans,
 * ints and strings. getInstance builds the wrapper from the first Context it receives; later calls
 * return that same instance and ignore their argument. Each setter writes one key with commit(),
 * which stores it synchronously before returning.
 */
package security.pro.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 类的描述 本地数据保存与读取
 */
public class SharePreferenceUtil {

	private SharedPreferences mSharedPreferences;
	private static SharePreferenceUtil mSharePreferenceUtil;

	private SharePreferenceUtil(Context context) {
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	public static SharePreferenceUtil getInstance(Context context) {
		if (mSharePreferenceUtil == null) {
			mSharePreferenceUtil = new SharePreferenceUtil(context);
		}
		return mSharePreferenceUtil;
	}

	public void setBoolean(String flag, boolean value) {
		mSharedPreferences.edit().putBoolean(flag, value).commit();
	}

	public boolean getBoolean(String flag, boolean defValue) {
		return mSharedPreferences.getBoolean(flag, defValue);
	}

	public int getInt(String flag, int defvalue) {
		return mSharedPreferences.getInt(flag, defvalue);
	}

	public void setInt(String flag, int value) {
		mSharedPreferences.edit().putInt(flag, value).commit();
	}

	public void setString(String flag, String value) {
		mSharedPreferences.edit().putString(flag, value).commit();
	}

	/**
	 * Returns defvalue when the key has never been written.
	 */
	public String getString(String flag, String defvalue) {
		return mSharedPreferences.getString(flag, defvalue);
	}

}
