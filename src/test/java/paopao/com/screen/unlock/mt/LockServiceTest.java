/*
 * Checks how screen broadcasts drive the lock. On screen off, ScreenLockStateListenerService
 * raises the game lock unless a call is ringing or active. On screen on, it starts
 * ScreenLockService, which raises the slide lock. Broadcasts are delivered by idling the main
 * looper, and each started activity or service is taken from the application's queue in order.
 * Turning the lock preference off silences both paths and re-enables the keyguard.
 */
package paopao.com.screen.unlock.mt;

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pelvalix.unlock.mt.IphoneScreenUnlockActivity;
import com.pelvalix.unlock.mt.SettingActivity;
import com.pelvalix.unlock.mt.UnlockActivity;
import com.pelvalix.unlock.mt.service.ScreenLockService;
import com.pelvalix.unlock.mt.service.ScreenLockStateListenerService;
import com.pelvalix.unlock.mt.utils.ManageKeyguard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockServiceTest extends AppTestCase {

	private ServiceController<ScreenLockStateListenerService> startListener() {
		// Creates the service and delivers one start with flags 0 and start id 1.
		return Robolectric.buildService(ScreenLockStateListenerService.class).create().startCommand(0, 1);
	}

	private void screen(String action) {
		app().sendBroadcast(new Intent(action));
		// The receiver runs on the main looper, so the broadcast is only handled once the looper
		// is idled.
		idleFor(0);
	}

	private String nextActivity() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void screenOffRaisesTheGameLockButNotDuringACall() {
		startListener();
		screen(Intent.ACTION_SCREEN_OFF);
		assertEquals(UnlockActivity.class.getName(), nextActivity());

		TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		screen(Intent.ACTION_SCREEN_OFF);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		screen(Intent.ACTION_SCREEN_OFF);
		// getNextStartedActivity takes the head of the queue, so this single null check covers
		// both the ringing and the off-hook screen-off.
		assertNull(nextActivity());

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		screen(Intent.ACTION_SCREEN_OFF);
		assertEquals(UnlockActivity.class.getName(), nextActivity());
	}

	@Test
	public void screenOnRaisesTheSlideLockOnlyWhileTheLockIsOn() {
		ServiceController<ScreenLockStateListenerService> listener = startListener();
		screen(Intent.ACTION_SCREEN_ON);
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(ScreenLockService.class.getName(), started.getComponent().getClassName());
		// Starting the lock service ends the listener's job. Destroying it must then leave no
		// call-state listener registered with the telephony service.
		assertTrue(shadowOf(listener.get()).isStoppedBySelf());
		listener.destroy();
		TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		Iterable<?> callListeners = ReflectionHelpers.callInstanceMethod(shadowOf(telephony), "getListenersForFlags",
				ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
		assertFalse(callListeners.iterator().hasNext());

		// The lock service is built from the very intent the listener sent.
		ServiceController<ScreenLockService> service = Robolectric.buildService(ScreenLockService.class, started).create().startCommand(0, 1);
		assertEquals(IphoneScreenUnlockActivity.class.getName(), nextActivity());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// With the lock preference off, neither the lock service nor a fresh listener raises any
		// lock screen.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("pref_key_screenlock", false).commit();
		Robolectric.buildService(ScreenLockService.class).create().startCommand(0, 2);
		assertNull(nextActivity());
		startListener();
		screen(Intent.ACTION_SCREEN_OFF);
		assertNull(nextActivity());
	}

	@Test
	public void turningTheLockOffReenablesTheKeyguardTheServiceDisabled() {
		startListener();
		ShadowKeyguardManager.ShadowKeyguardLock keyguardLock = shadowOf(ManageKeyguard.getKeyguardLock(app()));
		// Merely starting the listener disables the system keyguard. The test reads that lock
		// through ManageKeyguard and relies on getting back the object the service disabled.
		assertFalse(keyguardLock.isEnabled());

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBoxPreference lock = (CheckBoxPreference) settings.findPreference("pref_key_screenlock");
		// Unticking the lock box is expected to enable that keyguard lock again.
		SettingsTest.click(settings, lock);

		assertFalse(lock.isChecked());
		assertTrue(keyguardLock.isEnabled());
	}
}
