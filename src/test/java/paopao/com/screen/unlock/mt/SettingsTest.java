/*
 * Drives the settings screen entry by entry as a user would: click taps list rows, and the test
 * checks what each tap starts or stores. The unlock tone entries open a ringtone picker whose
 * result is fed back by hand and resolved against MediaStoreProvider, a minimal media store. The
 * one-tap lock entries and ScreenLock.Controller are checked against shadowed device policy,
 * keyguard and shortcut managers, and the password entry follows the refresh broadcasts.
 * LockServiceTest also uses click.
 */
package paopao.com.screen.unlock.mt;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import com.pelvalix.unlock.mt.ChooseWallpaperActivity;
import com.pelvalix.unlock.mt.ScreenLock;
import com.pelvalix.unlock.mt.SettingActivity;
import com.pelvalix.unlock.mt.core.ConfigManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mt.com.ads.main.TopAppsActivity;
import security.pro.main.ClosePwdActivity;
import security.pro.main.PwdSetActivity;
import security.pro.main.UpdatePwdActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

	/** Taps the entry of preference in the settings list, as a user does. */
	static void click(PreferenceActivity activity, Preference preference) {
		// Searches only the root adapter, so an entry inside a nested screen is not found and the
		// test fails with its key.
		ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				// Clicking the row, rather than the preference directly, runs the same listeners a
				// real tap would.
				activity.getListView().performItemClick(null, i, adapter.getItemId(i));
				// Idles so that work the click posts to the main looper is done before the caller
				// checks.
				idleFor(0);
				return;
			}
		}
		fail("no entry " + preference.getKey());
	}

	private SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private void click(SettingActivity settings, String key) {
		click(settings, settings.findPreference(key));
	}

	private String nextActivity() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		// Explicit intents are reported by class name, implicit ones as action, a space and the
		// data. This throws if no activity was started, so each call expects one.
		return intent.getComponent() == null ? intent.getAction() + " " + intent.getData() : intent.getComponent().getClassName();
	}

	/** The media store, as far as the tone picker's result needs it. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "title", "_data" });
			// Only id 7 has a row; any other id gives an empty cursor, which the tone test uses as
			// a tone that cannot be found.
			if (uri.getLastPathSegment().equals("7")) {
				cursor.addRow(new Object[] { "Chime", "/system/media/audio/notifications/Chime.ogg" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private void pickTone(SettingActivity settings, Uri picked) {
		// Takes the intent the screen started for a result and checks that it is the system
		// ringtone picker.
		Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// A null pick sends RESULT_OK with no data intent at all.
		Intent result = picked == null ? null : new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked);
		shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, result);
	}

	@Test
	public void unlockToneEntriesPickTheToneOrTurnItOff() {
		ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(MediaStoreProvider.class));
		SettingActivity settings = open();
		CheckBoxPreference toneOn = (CheckBoxPreference) settings.findPreference("pref_key_screen_lock_unlock_ringtone_enable");

		click(settings, toneOn);
		assertTrue(toneOn.isChecked());
		// Ticking the box opened the picker. Picking id 7 stores the title Chime and its file
		// path, and shows the title as the entry's summary.
		pickTone(settings, Uri.parse("content://media/internal/audio/media/7"));
		assertEquals("Chime", settings.findPreference("pref_key_screen_lock_unlock_ringtone_settings").getSummary());
		assertEquals("Chime", ConfigManager.getInstance().getUnlockRingtoneName(app()));
		assertEquals("/system/media/audio/notifications/Chime.ogg", ConfigManager.getInstance().getUnlockRingtonePath(app()));

		click(settings, "pref_key_screen_lock_unlock_ringtone_settings");
		pickTone(settings, null);
		// Picking nothing turns the tone off and unticks its box.
		assertFalse(toneOn.isChecked());
		assertFalse(ConfigManager.getInstance().isEnableUnlockSound(app()));

		click(settings, "pref_key_screen_lock_unlock_ringtone_settings");
		pickTone(settings, Uri.parse("content://media/internal/audio/media/8"));
		// An id with no media row changes nothing: the tone stays off and the name is still Chime.
		assertFalse(ConfigManager.getInstance().isEnableUnlockSound(app()));
		assertEquals("Chime", ConfigManager.getInstance().getUnlockRingtoneName(app()));
	}

	@Test
	public void oneTapLockEntriesAskForAdminRemoveItAndPutTheShortcut() {
		DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName admin = new ComponentName(app(), ScreenLock.class);
		SettingActivity settings = open();
		CheckBoxPreference oneTap = (CheckBoxPreference) settings.findPreference("pref_key_one_tap_screenlock");
		assertFalse(oneTap.isChecked());

		click(settings, oneTap);
		// Ticking one-tap lock opens the Controller and stores the setting as on.
		assertEquals(ScreenLock.Controller.class.getName(), nextActivity());
		assertTrue(ConfigManager.getInstance().isOneTapLockScreenOn(app()));

		shadowOf(dpm).setActiveAdmin(admin);
		click(settings, oneTap);
		// Unticking while ScreenLock is the active admin removes that admin.
		assertFalse(dpm.isAdminActive(admin));

		click(settings, "pref_key_one_tap_screenlock_shortcut");
		List<ShortcutInfo> pinned = app().getSystemService(ShortcutManager.class).getPinnedShortcuts();
		assertEquals(1, pinned.size());
		// The shortcut entry pins exactly one shortcut, aimed at the Controller.
		assertEquals(ScreenLock.Controller.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
	}

	@Test
	public void linkEntriesOpenTheirScreens() {
		SettingActivity settings = open();
		click(settings, "pref_key_screenlock_bg_wallpaper");
		assertEquals(ChooseWallpaperActivity.class.getName(), nextActivity());
		click(settings, "pref_key_hotapp");
		assertEquals(TopAppsActivity.class.getName(), nextActivity());
		click(settings, "pref_key_more_lock");
		// The more-locks entry is an implicit VIEW of a market search link.
		assertEquals(Intent.ACTION_VIEW + " market://search?q=pub:sampledeveloper", nextActivity());
	}

	@Test
	public void passwordEntryOpensSetOrCloseAndFollowsTheRefreshBroadcasts() {
		SettingActivity settings = open();
		CheckBoxPreference security = (CheckBoxPreference) settings.findPreference("perf_security_key");
		Preference update = settings.findPreference("perf_pwd_update_key");
		assertFalse(update.isEnabled());

		click(settings, security);
		assertEquals(PwdSetActivity.class.getName(), nextActivity());
		// Tapping the unticked box only opens the set screen; the box stays unticked until a
		// refresh broadcast says otherwise.
		assertFalse(security.isChecked());

		app().sendBroadcast(new Intent("action_refresh_setting_true"));
		idleFor(0);
		assertTrue(security.isChecked());
		// action_refresh_setting_true ticks the box and enables the update entry, which starts
		// disabled.
		assertTrue(update.isEnabled());
		click(settings, security);
		assertEquals(ClosePwdActivity.class.getName(), nextActivity());
		// Tapping a ticked box opens the close screen and again leaves the box as it was.
		assertTrue(security.isChecked());
		click(settings, update);
		assertEquals(UpdatePwdActivity.class.getName(), nextActivity());

		app().sendBroadcast(new Intent("action_refresh_setting_false"));
		idleFor(0);
		assertFalse(security.isChecked());
		click(settings, security);
		assertEquals(PwdSetActivity.class.getName(), nextActivity());
		// Each tap starts exactly one activity, so the queue is empty at the end.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void controllerLocksWithAdminAsksForItWithoutAndOnlyHintsWhenOneTapLockIsOff() {
		DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
		KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
		ComponentName admin = new ComponentName(app(), ScreenLock.class);
		shadowOf(dpm).setActiveAdmin(admin);
		// With admin active but one-tap lock off, the Controller finishes at once with a hint
		// toast and does not lock.
		assertTrue(Robolectric.buildActivity(ScreenLock.Controller.class).setup().get().isFinishing());
		assertEquals(app().getString(R.string.tips_turn_on_one_tap_unlock), ShadowToast.getTextOfLatestToast());
		assertFalse(keyguard.isKeyguardLocked());

		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("pref_key_one_tap_screenlock", true).commit();
		Robolectric.buildActivity(ScreenLock.Controller.class).setup();
		// With the setting on and admin present, it locks the keyguard and starts nothing.
		assertTrue(keyguard.isKeyguardLocked());
		assertNull(shadowOf(app()).getNextStartedActivity());

		dpm.removeActiveAdmin(admin);
		Robolectric.buildActivity(ScreenLock.Controller.class).setup();
		Intent ask = shadowOf(app()).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		// Without admin it asks for it, naming the ScreenLock receiver as the admin component.
		assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
	}
}
