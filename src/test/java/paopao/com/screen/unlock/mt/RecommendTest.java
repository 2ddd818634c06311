/*
 * Checks when a recommended app is offered. Its package name comes from the online config
 * preferences, and the offer is an alert dialog shown by the recommend activity or on opening
 * settings. The test expects no offer when the app is installed or the device is offline.
 */
package paopao.com.screen.unlock.mt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.pelvalix.unlock.mt.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import umeng.game.recommend.Umeng_Game_RecommendActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class RecommendTest extends AppTestCase {

	@Before
	public void runBackgroundWorkInTurn() {
		// AsyncTask background work runs on the calling thread, so only its posted results wait
		// for the looper, which openSettings idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private void setOnlineParameter(String packageName) {
		app().getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit()
				.putString("AppPackagaName", packageName).commit();
	}

	private AlertDialog openSettings() {
		Robolectric.buildActivity(SettingActivity.class).setup();
		idleFor(0);
		// Returns the latest alert dialog shown so far in this test, or null if none was shown.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aNotInstalledAppIsOfferedOnceAndTryOpensItsStorePage() {
		setOnlineParameter("com.example.nightclock");
		assertEquals(null, openSettings());

		Robolectric.buildActivity(Umeng_Game_RecommendActivity.class).setup();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		Intent store = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Agreeing opens the store page of the offered package through a market details link.
		assertEquals("market://details?id=com.example.nightclock", store.getDataString());

		// Opening settings again shows no new dialog, so the latest is still the offer; only a
		// different package brings a new one.
		assertSame(offer, openSettings());
		setOnlineParameter("com.example.pocketnotes");
		openSettings();
		assertNotSame(offer, openSettings());
	}

	@Test
	public void anInstalledAppIsNotOffered() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.torch";
		shadowOf(app().getPackageManager()).installPackage(installed);
		setOnlineParameter("com.example.torch");
		openSettings();
		// Already installed, the app is not offered even on the second opening.
		assertEquals(null, openSettings());
	}

	@Test
	public void nothingIsOfferedOffline() {
		// With no active network info the device counts as offline, and no offer appears.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		setOnlineParameter("com.example.nightclock");
		openSettings();
		assertEquals(null, openSettings());
	}
}
