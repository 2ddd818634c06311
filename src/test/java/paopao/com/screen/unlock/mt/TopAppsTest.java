/*
 * Drives the hot-apps screen against the local feed server. The list and gallery fill from the
 * feed, only the first row shows the hot badge, the first icon is fetched from the server, and
 * tapping a row opens that app's store page.
 */
package paopao.com.screen.unlock.mt;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import adsfeed.AdsFeedServer;
import mt.com.ads.main.TopAppsActivity;
import paopao.com.screen.unlock.mt.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopAppsTest extends AppTestCase {

	private AdsFeedServer feed;

	/**
	 * Shuts the feed server down after each test, so its port and thread do not outlive the test.
	 */
	@After
	public void stopFeed() {
		feed.stop();
	}

	/**
	 * Returns the pixel at (1, 1) of a row's icon, or 0 while the icon is not a BitmapDrawable.
	 * Since 0 has a blue of 0, a wait for a blue icon keeps going until a bitmap is set.
	 */
	private static int iconColor(View row) {
		ImageView icon = row.findViewById(R.id.icon);
		if (!(icon.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(1, 1);
	}

	@Test
	public void hotAppsListsTheFeedWithIconsAndOpensATappedAppsStorePage() throws IOException, InterruptedException {
		feed = new AdsFeedServer(AdsFeedServer.DEFAULT_ROOT);
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString(TopAppsActivity.PREFERENCE_ADS_FEED_URL, feed.getFeedUrl()).commit();
		TopAppsActivity activity = Robolectric.buildActivity(TopAppsActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listView);

		// Waits until three rows are laid out before reading any of them. Reading earlier would
		// find getChildAt returning null.
		idleUntil(() -> list.getChildCount() == 3);
		assertEquals(View.GONE, activity.findViewById(R.id.pLayout).getVisibility());
		assertEquals(2, ((Gallery) activity.findViewById(R.id.gallery)).getAdapter().getCount());
		View first = list.getChildAt(0);
		assertEquals("Night Clock", ((TextView) first.findViewById(R.id.label)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.hotImg).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.hotImg).getVisibility());
		// The first app's icon is indigo; the default image is grey.
		idleUntil(() -> Color.blue(iconColor(first)) > 150 && Color.red(iconColor(first)) < 100);

		// Row 2 is passed as view, position and id. The intent it starts must be a VIEW of the
		// market URI for that row's package.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent store = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.torch", store.getDataString());
	}
}
