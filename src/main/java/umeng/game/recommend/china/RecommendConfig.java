/*
 * Singleton over the default SharedPreferences that stores a recommended app's package name and
 * how many times it has been shown. getInstance keeps the first Context it is given. Each save
 * commits synchronously. Both keys live in the same preferences file that SharePreferenceUtil
 * uses.
 */
package umeng.game.recommend.china;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 类的描述 配置类 保存推荐应用包名和推荐次数
 */
public class RecommendConfig {

	/**
	 * Same text as UmDataLoadManager.UM_KEY, so the remote parameter name and the local storage
	 * key match.
	 */
	private static final String PUSHLISH_NAME = "AppPackagaName";
	/**
	 * Returned when no package name has been stored yet.
	 */
	private static final String DEFAULT_UM_ERROR_STRING = "";
	private final SharedPreferences mSharedPreferences;
	private final Context mContext;
	private static RecommendConfig sRecommendConfig;

	private static final String RECOMMEND_APP_TIMES = "recommend_app_times";

	/**
	 * Default shown-count, so a fresh install counts as never having shown the prompt.
	 */
	private static final int RECOMMEND_APP_COUNT = 0;

	private RecommendConfig(Context context) {
		mContext = context;
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	public static RecommendConfig getInstance(Context context) {
		if (sRecommendConfig == null) {
			sRecommendConfig = new RecommendConfig(context);
		}
		return sRecommendConfig;
	}

	public String getRecommendAppPackageName() {
		return mSharedPreferences.getString(PUSHLISH_NAME,
				DEFAULT_UM_ERROR_STRING);
	}

	public void saveRecommendPublishName(String publishName) {
		mSharedPreferences.edit().putString(PUSHLISH_NAME, publishName)
				.commit();
	}

	public int getRecommendAppCount() {
		return mSharedPreferences
				.getInt(RECOMMEND_APP_TIMES, RECOMMEND_APP_COUNT);
	}

	/**
	 * UmDataLoadManager writes 0 here after a remote update and 1 after showing the prompt.
	 */
	public void saveRecommendAppCount(int recommendAppCount) {
		mSharedPreferences
				.edit()
				.putInt(RECOMMEND_APP_TIMES, recommendAppCount)
				.commit();
	}
}
