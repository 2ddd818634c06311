package paopao.com.screen.unlock.mt;

import android.content.Intent;

import com.pelvalix.unlock.mt.SettingActivity;
import com.pelvalix.unlock.mt.db.DBManager;
import com.pelvalix.unlock.mt.db.TableWallpaper;
import com.pelvalix.unlock.mt.service.ScreenLockStateListenerService;
import com.pelvalix.unlock.mt.struct.Wallpaper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

	@Test
	public void launcherStartsListenerServiceAndOpensSettings() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Robolectric.buildActivity(ScreenUnlockActivityClass(launch), launch).setup();

		assertEquals(ScreenLockStateListenerService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void systemWallpapersAreSeededWithTheFirstCurrent() {
		List<Wallpaper> wallpapers = DBManager.getInstance().getAllWallpaper();
		assertEquals(TableWallpaper.SYSTEM_WALLPAPER_PATHS.length, wallpapers.size());
		for (Wallpaper wallpaper : wallpapers) {
			assertTrue(wallpaper.isSystemWallpaper());
		}
		assertEquals(TableWallpaper.DEFAULT_WALLPAPER_PATH, DBManager.getInstance().getCurrentWallpaper().getWallpaperPath());
	}

	@SuppressWarnings("unchecked")
	private static Class<android.app.Activity> ScreenUnlockActivityClass(Intent launch) {
		try {
			return (Class<android.app.Activity>) Class.forName(launch.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
