/*
 * Checks four helpers in turn: size and date formatting, the device-admin request and its removal,
 * image loading with a memory cache behind a local feed server, and the straight flight of game
 * bullets. Only the image loader answers later, through callbacks that reach the main looper, so
 * that test waits with idleUntil.
 */
package paopao.com.screen.unlock.mt;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.pelvalix.unlock.mt.ScreenLock;
import com.pelvalix.unlock.mt.game.Bullet;
import com.pelvalix.unlock.mt.game.GameView;
import com.pelvalix.unlock.mt.utils.AdminUtil;
import com.pelvalix.unlock.mt.utils.FormatUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import adsfeed.AdsFeedServer;
import mt.com.ads.util.AsyncImageLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpersTest extends AppTestCase {

	@Test
	public void formatUtilSizesAndDates() {
		assertEquals("1023B", FormatUtil.formateSize(1023));
		// 2047 bytes is 1.999 KB, yet 1KB is expected, so sizes are cut down to whole units rather
		// than rounded; 1048575 bytes likewise gives 1023KB.
		assertEquals("1KB", FormatUtil.formateSize(2047));
		assertEquals("1023KB", FormatUtil.formateSize((1 << 20) - 1));
		assertEquals("1MB", FormatUtil.formateSize(1 << 20));
		assertEquals("3GB", FormatUtil.formateSize(3L << 30));
		assertEquals("2TB", FormatUtil.formateSize(2L << 40));

		Date now = new Date();
		assertEquals(new SimpleDateFormat("MMM d, EEE", Locale.ENGLISH).format(now), FormatUtil.getIphoneStyleDate(app()));
		assertEquals(new SimpleDateFormat("MMM d", Locale.ENGLISH).format(now), FormatUtil.getMonthAndDay(app()));
		assertEquals(new SimpleDateFormat("HH:mm").format(now), FormatUtil.formatIphoneTime());
	}

	@Test
	public void adminUtilAsksForAdminAndRemovesIt() {
		DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
		AdminUtil.getAdmin(app());
		Intent ask = shadowOf(app()).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		// The flag is needed because the request is started from the application context, not from
		// an activity.
		assertTrue((ask.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		AdminUtil.disableAdmin(app());
		assertFalse(AdminUtil.isAdmin(app()));
		shadowOf(dpm).setActiveAdmin(new ComponentName(app(), ScreenLock.class));
		assertTrue(AdminUtil.isAdmin(app()));
		AdminUtil.removeAdmin(app());
		assertFalse(AdminUtil.isAdmin(app()));
	}

	@Test
	public void asyncImageLoaderDownloadsOnceThenAnswersFromMemory() throws Exception {
		AdsFeedServer feed = new AdsFeedServer(AdsFeedServer.DEFAULT_ROOT);
		try {
			String icon = feed.getFeedUrl().replace("feed.json", "icons/clock.png");
			String missing = feed.getFeedUrl().replace("feed.json", "icons/none.png");
			AsyncImageLoader loader = new AsyncImageLoader();
			List<String> loaded = new ArrayList<>();
			AsyncImageLoader.ImageCallback callback = (drawable, url) -> loaded.add(url + (drawable == null ? " none" : ""));
			// The first request for each address returns null and answers later through the
			// callback. The icon the server lacks comes back with a null drawable.
			assertNull(loader.loadDrawable(icon, callback));
			assertNull(loader.loadDrawable(missing, callback));
			idleUntil(() -> loaded.size() == 2);
			assertTrue(loaded.contains(icon));
			assertTrue(loaded.contains(missing + " none"));

			// Once the server is stopped, a non-null answer can only be the drawable kept in
			// memory from the first download.
			feed.stop();
			Drawable again = loader.loadDrawable(icon, callback);
			assertNotNull(again);
		} finally {
			feed.stop();
		}
	}

	@Test
	public void bulletsFlyFromTheCentreTowardTheTapUntilTheyLeaveTheScreen() {
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// The screen size is held in static GameView fields, set here so the bullets have bounds
		// to leave.
		GameView.screenW = 480;
		GameView.screenH = 800;
		Bullet right = new Bullet(bitmap, 100, 100, 103, 104, 5);
		Bullet left = new Bullet(bitmap, 100, 100, 97, 96, 5);
		Bullet up = new Bullet(bitmap, 100, 10, 100, 0, 5);
		// Each logic step moves a bullet 20 pixels along the unit vector toward its target. (3,4)
		// becomes (0.6,0.8), so (100,100) goes to (112,116) and its mirror to (88,84). The upward
		// bullet goes from y 10 to -10, off the screen.
		right.logic();
		left.logic();
		up.logic();
		assertEquals(112, right.getCenterX(), 0.01);
		assertEquals(116, right.getCenterY(), 0.01);
		assertEquals(88, left.getCenterX(), 0.01);
		assertEquals(84, left.getCenterY(), 0.01);
		assertEquals(-10, up.getCenterY(), 0.01);
		assertTrue(up.isOut());
		assertFalse(right.isOut());
	}
}
