/*
 * Reads the feed address from the default preferences, fetches and parses the JSON on a background
 * thread, and passes the result back to the UI thread. There showApps refills the two lists that
 * the adapters read: all apps go to the list, and only apps with a banner go to the gallery. Both
 * views share one click listener, which gets the tapped TopApp from its own adapter. Images come
 * from one AsyncImageLoader, and views are tagged with their address so recycled views drop images
 * meant for another item.
 */
package mt.com.ads.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import mt.com.ads.util.AsyncImageLoader;
import mt.com.ads.view.MTGallery;
import paopao.com.screen.unlock.mt.R;

/**
 * Hot apps: loads the ads feed, a JSON list of recommended apps, shows them in a list with their
 * icons and their banners in a gallery, and opens the store page of a tapped app.
 */
public class TopAppsActivity extends Activity {

	private static final String TAG = "TopAppsActivity";

	/**
	 * Default-preferences key of the feed's address. Nothing is loaded while it is unset.
	 */
	public static final String PREFERENCE_ADS_FEED_URL = "ads_feed_url";

	private View mProgressLayout;
	private ListView mListView;
	private MTGallery mGallery;

	private final AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader();
	/**
	 * These lists are changed only on the UI thread. The loading thread builds a separate list,
	 * and showApps copies it into these.
	 */
	private final List<TopApp> mApps = new ArrayList<TopApp>();
	private final List<TopApp> mBannerApps = new ArrayList<TopApp>();
	/**
	 * Each adapter holds a reference to one of these very lists, so showApps must clear and refill
	 * them rather than assign new lists.
	 */
	private final TopAppsAdapter mAppsAdapter = new TopAppsAdapter(mApps, R.layout.topapps_item);
	private final TopAppsAdapter mBannersAdapter = new TopAppsAdapter(mBannerApps, R.layout.gallery_item);

	/** One app of the feed; icon and banner are absolute addresses. */
	static class TopApp {
		String name;
		String description;
		String icon;
		String banner;
		String packageName;
		/**
		 * optBoolean gives false when "hot" is missing.
		 */
		boolean hot;
	}

	private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItemAtPosition asks the adapter of whichever view was tapped, so list rows and
			// gallery banners each resolve to their own TopApp.
			TopApp app = (TopApp) parent.getItemAtPosition(position);
			try {
				// Without an app that handles the market: scheme, startActivity throws
				// ActivityNotFoundException and a toast is shown instead.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(TopAppsActivity.this, "No Market Client", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topapps_activity);
		mProgressLayout = findViewById(R.id.pLayout);
		mListView = (ListView) findViewById(R.id.listView);
		mGallery = (MTGallery) findViewById(R.id.gallery);
		mListView.setAdapter(mAppsAdapter);
		mGallery.setAdapter(mBannersAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mGallery.setOnItemClickListener(mOnItemClickListener);
		loadApps();
	}

	private void loadApps() {
		// With the empty default, nothing is fetched, the progress view is hidden and both lists
		// stay empty.
		final String feedUrl = PreferenceManager.getDefaultSharedPreferences(this).getString(PREFERENCE_ADS_FEED_URL, "");
		if (TextUtils.isEmpty(feedUrl)) {
			mProgressLayout.setVisibility(View.GONE);
			return;
		}
		mProgressLayout.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				// The list starts empty, so after a failed fetch or parse showApps still runs,
				// hides the progress view and shows no apps.
				List<TopApp> apps = new ArrayList<TopApp>();
				try {
					// The feed address is also the base for resolving relative image addresses in
					// parseApps.
					apps = parseApps(new URL(feedUrl), readFeed(new URL(feedUrl)));
				} catch (IOException e) {
					Log.d(TAG, "cannot load " + feedUrl + ": " + e);
				} catch (JSONException e) {
					Log.d(TAG, "bad feed " + feedUrl + ": " + e);
				}
				final List<TopApp> loadedApps = apps;
				// Views may be touched only on the UI thread, so the parsed list goes back through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showApps(loadedApps);
					}
				});
			}
		}.start();
	}

	private static String readFeed(URL url) throws IOException {
		InputStream is = url.openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int size;
			// read returns -1 at end of stream. All bytes are collected first and then decoded
			// once as UTF-8, so a multi-byte character split across two reads stays intact.
			while ((size = is.read(buffer)) != -1) {
				out.write(buffer, 0, size);
			}
			return out.toString("UTF-8");
		} finally {
			// Closes the stream even when a read throws.
			is.close();
		}
	}

	/**
	 * Icon and banner addresses may be relative to the feed's own address.
	 */
	private static List<TopApp> parseApps(URL feedUrl, String feed) throws JSONException, IOException {
		JSONArray array = new JSONArray(feed);
		List<TopApp> apps = new ArrayList<TopApp>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			TopApp app = new TopApp();
			app.name = item.optString("name");
			app.description = item.optString("description");
			// getString throws JSONException when "package" is missing. That ends the whole parse,
			// so one such item leaves the screen with no apps at all.
			app.packageName = item.getString("package");
			app.hot = item.optBoolean("hot");
			// URL(base, spec) leaves an absolute spec as it is and resolves a relative one, such
			// as img/a.png, against the feed's directory.
			app.icon = new URL(feedUrl, item.optString("icon")).toString();
			// The banner stays null when it is missing or empty, and showApps uses that null to
			// leave the app out of the gallery.
			if (!TextUtils.isEmpty(item.optString("banner"))) {
				app.banner = new URL(feedUrl, item.optString("banner")).toString();
			}
			apps.add(app);
		}
		return apps;
	}

	private void showApps(List<TopApp> apps) {
		mProgressLayout.setVisibility(View.GONE);
		mApps.clear();
		mApps.addAll(apps);
		mBannerApps.clear();
		for (TopApp app : apps) {
			// The gallery holds a subset of the same TopApp objects, so a banner's position
			// differs from that app's position in the list.
			if (app.banner != null) {
				mBannerApps.add(app);
			}
		}
		mAppsAdapter.notifyDataSetChanged();
		mBannersAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the image at imageUrl in imageView, at once when the loader has it, else the default
	 * image until the loader calls back. The view is tagged with its address, so a reused view
	 * takes only its own image.
	 */
	private void bindImage(final ImageView imageView, String imageUrl, int defaultRes) {
		// The tag is set before the load starts, so the callback can tell whether this view still
		// wants this address.
		imageView.setTag(imageUrl);
		Drawable drawable = mAsyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String url) {
				// If the view has been rebound to another address in the meantime, its tag no
				// longer matches url and the late image is dropped.
				if (imageDrawable != null && url.equals(imageView.getTag())) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
		// A non-null return means the image is available right away; otherwise the default image
		// shows until the callback arrives.
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		} else {
			imageView.setImageResource(defaultRes);
		}
	}

	/**
	 * The rows of the list (topapps_item) or the banners of the gallery (gallery_item).
	 */
	private class TopAppsAdapter extends BaseAdapter {

		private final List<TopApp> mItems;
		private final int mLayout;

		TopAppsAdapter(List<TopApp> items, int layout) {
			mItems = items;
			mLayout = layout;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TopAppsActivity.this).inflate(mLayout, parent, false);
			}
			TopApp app = mItems.get(position);
			// The layout fixed at construction decides how a view is bound; for gallery_item the
			// inflated root is itself the ImageView.
			if (mLayout == R.layout.gallery_item) {
				bindImage((ImageView) convertView, app.banner, R.drawable.mt_banner_default);
				return convertView;
			}
			((TextView) convertView.findViewById(R.id.label)).setText(app.name);
			((TextView) convertView.findViewById(R.id.desc)).setText(app.description);
			// Visibility is set in both directions because recycled rows keep the state of the app
			// they showed before.
			convertView.findViewById(R.id.hotImg).setVisibility(app.hot ? View.VISIBLE : View.GONE);
			bindImage((ImageView) convertView.findViewById(R.id.icon), app.icon, R.drawable.mt_list_default);
			return convertView;
		}
	}
}
