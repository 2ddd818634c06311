package com.pelvalix.unlock.mt;

import android.app.Application;
import android.content.ContentProviderClient;

import com.pelvalix.unlock.mt.db.AbstractContentProvider;
import com.pelvalix.unlock.mt.db.DBManager;
import com.pelvalix.unlock.mt.db.TableWallpaper;
import com.pelvalix.unlock.mt.db.WallpaperContentProvider;

/**
 * Sets up the wallpaper store and seeds the system wallpapers at every start.
 */
public class ScreenUnlockApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		DBManager.init(this);
		// The provider sets the wallpaper URI in its onCreate; resolving its authority makes sure
		// it has been created before the seeding uses that URI.
		ContentProviderClient client = getContentResolver().acquireContentProviderClient(
				AbstractContentProvider.getAuthority(this, WallpaperContentProvider.class));
		// acquireContentProviderClient returns null when no provider has that authority. The
		// client is only needed to get the provider created, so it is released at once.
		if (client != null) {
			client.release();
		}
		TableWallpaper.initSystemWallpaper(TableWallpaper.SYSTEM_WALLPAPER_PATHS);
	}
}
