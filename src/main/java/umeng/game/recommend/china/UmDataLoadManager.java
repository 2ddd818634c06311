/*
 * Decides whether to invite the user to install a recommended app, using a package name from
 * remote online configuration that is cached in RecommendConfig. When a network is available,
 * recommendApps reads the cached name and starts a background refresh through loadRecommendData
 * and loadUmData. It then shows a market dialog only if the cached name is long enough, the app
 * isn't installed and the stored shown-count is at most zero. A later config callback saves the
 * new name and resets the count to 0, which allows one more prompt. All methods share one weakly
 * held context, and it is replaced on every recommendApps call.
 */
package umeng.game.recommend.china;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.UmengOnlineConfigureListener;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class UmDataLoadManager {
	private static UmDataLoadManager sUmDataLoadManager;
	/**
	 * Held weakly so the singleton does not keep an activity alive; callbacks use whichever
	 * context the latest recommendApps call stored.
	 */
	private WeakReference<Context> mContext;
	public static final String UM_KEY = "AppPackagaName";
	private static final String TAG = UmDataLoadManager.class.getSimpleName();

	private UmDataLoadManager() {
	}

	public static UmDataLoadManager getInstance() {
		if (sUmDataLoadManager == null) {
			sUmDataLoadManager = new UmDataLoadManager();
		}
		return sUmDataLoadManager;
	}

	// 推荐应用
	public void recommendApps(Context context) {
		mContext = new WeakReference<Context>(context);
		if (NetworkStatusWatcher.isNetworkAvailable(mContext.get())) {
			// Read before loadRecommendData starts, so this check uses a name stored earlier; the
			// value fetched now only affects later calls.
			final String recommendAppPackageName = RecommendConfig
					.getInstance(mContext.get()).getRecommendAppPackageName();

			// 从友盟获取最新数据包名
			loadRecommendData();

			// Needs a non-empty name of at least five characters that is not installed: "a.b",
			// with three characters, is skipped.
			if (!TextUtils.isEmpty(recommendAppPackageName)
					&& recommendAppPackageName.length() >= 5
					&& !isPackageInstalled(mContext.get(),
							recommendAppPackageName)) {
				int recommendCount = RecommendConfig.getInstance(context)
						.getRecommendAppCount();
				// The count starts at 0, so the first prompt passes and stores 1; later calls see
				// 1 and skip until a config update resets it to 0.
				if (recommendCount <= 0) {
					RecommendConfig.getInstance(context).saveRecommendAppCount(
							recommendCount + 1);
					new AlertDialog.Builder(mContext.get())
							.setTitle("Good app for you")
							.setMessage(
									"Hi！Here is a very suitable and very easy to use app！Please have a try.")
							.setPositiveButton("Try",// 设置确定按钮
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												// Opens the store details page for the package; if
												// starting it throws, for example because no
												// activity handles market URIs, a toast is shown
												// instead.
												Uri uri = Uri
														.parse("market://details?id="
																+ recommendAppPackageName);
												Intent intent = new Intent(
														Intent.ACTION_VIEW,
														uri);
												intent.addCategory(Intent.CATEGORY_BROWSABLE);
												mContext.get().startActivity(
														intent);

											} catch (Exception e) {
												Toast.makeText(
														mContext.get(),
														"No Market Client",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}).show();
				}
			}
		}
	}

	/**
	 * Stores the locally cached value for UM_KEY if it is non-empty, asks for a refresh, and
	 * registers a listener for the result; it returns the cached value, not the refreshed one.
	 */
	private String loadUmData() {
		String umString = MobclickAgent.getConfigParams(mContext.get(),
				UM_KEY);
		if (!TextUtils.isEmpty(umString)) {
			RecommendConfig.getInstance(mContext.get())
					.saveRecommendPublishName(umString);
		}
		MobclickAgent.updateOnlineConfig(mContext.get());
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
			@Override
			public void onDataReceived(JSONObject data) {
				// Only non-empty payloads count; if UM_KEY is missing, getString throws a
				// JSONException, which is swallowed, so the stored name and count stay as they
				// were.
				if (data != null && data.length() != 0) {
					try {
						RecommendConfig
								.getInstance(mContext.get())
								.saveRecommendPublishName(
										data.getString(UM_KEY));
						RecommendConfig.getInstance(mContext.get())
								.saveRecommendAppCount(0);
					} catch (JSONException e) {

					}
				}

			}
		});
		return umString;
	}

	/**
	 * Returns true only when getPackageInfo finds the package; NameNotFoundException means it is
	 * not installed.
	 */
	public boolean isPackageInstalled(Context context, String packageName) {
		boolean ret = false;
		final PackageManager packageManager = context.getPackageManager();

		try {
			final PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			if (packageInfo != null) {
				ret = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return ret;

	}

	// 加载最新推荐应用数据
	public void loadRecommendData() {
		// Runs loadUmData off the main thread; recommendApps does not wait for it to finish.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// 从友盟获取数据,修改数据
				String publishName = loadUmData();
				if (!TextUtils.isEmpty(publishName)) {
					RecommendConfig.getInstance(mContext.get())
							.saveRecommendPublishName(publishName);
				}
				return null;
			}
		}.execute();
	}
}
