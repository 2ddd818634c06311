/*
 * Checks two start-up duties of the app under Robolectric. The launcher screen must close itself
 * after starting the listener service and the settings screen, and after arming one repeating
 * alarm aimed at that service. Seeding the system wallpapers must fill the table and make the
 * default wallpaper current.
 */
package paopao.com.screen.unlock.mt;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.pelvalix.unlock.mt.SettingActivity;
import com.pelvalix.unlock.mt.db.DBManager;
import com.pelvalix.unlock.mt.db.TableWallpaper;
import com.pelvalix.unlock.mt.service.ScreenLockStateListenerService;
import com.pelvalix.unlock.mt.struct.Wallpaper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

	@Test
	public void launcherStartsAndGuardsTheListenerServiceThenOpensSettings() throws ClassNotFoundException {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// The launcher class comes from the manifest's launch intent rather than by name, so the
		// test follows whichever activity the manifest marks as launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		assertTrue(Robolectric.buildActivity(launcher, launch).setup().get().isFinishing());

		// Each call on Robolectric's started-service and started-activity queues removes the entry
		// it returns, so these checks see the first service and the first activity that the
		// launcher started.
		assertEquals(ScreenLockStateListenerService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		List<ShadowAlarmManager.ScheduledAlarm> guards = shadowOf(alarms).getScheduledAlarms();
		// Exactly one alarm may be scheduled. It repeats every 5000 ms, and its PendingIntent must
		// carry the listener service's component.
		assertEquals(1, guards.size());
		assertEquals(5000, guards.get(0).getIntervalMs());
		assertEquals(ScreenLockStateListenerService.class.getName(),
				shadowOf(guards.get(0).operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void systemWallpapersAreSeededOnceWithTheFirstCurrent() {
		TableWallpaper.initSystemWallpaper(TableWallpaper.SYSTEM_WALLPAPER_PATHS);
		List<Wallpaper> wallpapers = DBManager.getInstance().getAllWallpaper();
		assertEquals(TableWallpaper.SYSTEM_WALLPAPER_PATHS.length, wallpapers.size());
		for (Wallpaper wallpaper : wallpapers) {
			assertTrue(wallpaper.isSystemWallpaper());
		}
		// The path made current after seeding must be the default path, not just any of the seeded
		// ones.
		assertEquals(TableWallpaper.DEFAULT_WALLPAPER_PATH, DBManager.getInstance().getCurrentWallpaper().getWallpaperPath());
	}
}
