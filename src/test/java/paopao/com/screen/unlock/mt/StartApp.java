package paopao.com.screen.unlock.mt;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import adsfeed.AdsFeedServer;
import mt.com.ads.main.TopAppsActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone does: the launcher activity from the manifest's launcher intent, then
 * each activity and service that it started, in turn. Each is printed, and each screen is saved as
 * a PNG under target/screens/. -Dscreens=a.b.Activity,... opens more screens after that, as a
 * user would. The ads feed stand-in runs throughout, and the app's setting points at it;
 * -Dumeng.NAME=VALUE puts an online parameter into the Umeng stand-in's store.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	/**
	 * Screens are saved here, relative to the working directory the test runs in.
	 */
	private final File screens = new File("target/screens");
	/**
	 * Counts screens saved so far; the count prefixes each file name, so a second visit to the
	 * same activity gets its own file.
	 */
	private int shown;

	@Test
	public void start() throws Exception {
		AdsFeedServer feed = new AdsFeedServer(AdsFeedServer.DEFAULT_ROOT);
		// Written before any activity starts, so the hot-apps screen reads the local feed's
		// address from its first load.
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString(TopAppsActivity.PREFERENCE_ADS_FEED_URL, feed.getFeedUrl()).commit();
		SharedPreferences.Editor online = app().getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit();
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("umeng.")) {
				online.putString(name.substring("umeng.".length()), System.getProperty(name));
			}
		}
		online.commit();
		screens.mkdirs();
		List<Intent> starts = new ArrayList<>();
		starts.add(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		// An unset property splits into one empty name, which the check below skips.
		for (String screen : System.getProperty("screens", "").split(",")) {
			if (!screen.isEmpty()) {
				starts.add(new Intent().setClassName(app(), screen));
			}
		}
		// Each start gets its own queue, so what the launcher started runs before any -Dscreens
		// entry.
		for (Intent start : starts) {
			Deque<Intent> started = new ArrayDeque<>();
			started.add(start);
			while (!started.isEmpty()) {
				run(started.poll());
				Intent next;
				// Collects everything the last run started, services ahead of activities. The
				// queue is breadth-first.
				while ((next = shadowOf(app()).getNextStartedService()) != null) {
					started.add(next);
				}
				while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
					started.add(next);
				}
			}
		}
		feed.stop();
	}

	private void run(Intent intent) throws Exception {
		// Intents with no component, or with one from another package, are only printed.
		if (intent.getComponent() == null || !app().getPackageName().equals(intent.getComponent().getPackageName())) {
			// The system's own screens (dialer, store, pickers) are not the app's.
			System.out.println("system   " + intent);
			return;
		}
		Class<?> component = Class.forName(intent.getComponent().getClassName());
		if (Service.class.isAssignableFrom(component)) {
			System.out.println("service  " + component.getName());
			// Flags 0 and start id 1, as for a first start.
			Robolectric.buildService(component.asSubclass(Service.class), intent).create().startCommand(0, 1);
		} else {
			System.out.println("activity " + component.getName());
			show(Robolectric.buildActivity(component.asSubclass(Activity.class), intent).setup().get());
		}
	}

	/** Lets the screen settle, then saves what its window shows. */
	private void show(Activity activity) throws IOException, InterruptedException {
		Thread.sleep(500);
		idleFor(500);
		View window = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so a window that was never laid out still
		// gives a 1x1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// For example, "3-SettingActivity.png".
		File file = new File(screens, (++shown) + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("         screen saved as " + file);
	}
}
