/*
 * Drives the game lock, the slide lock and the unlock tone service. startGame opens the game and
 * hands its view a surface; taps then fire bullets, and private GameView fields read by reflection
 * show when a sprite is hit or the bullets are gone. The main looper is paused, so idleFor
 * advances its clock exactly and the delay after a hit can be measured to the millisecond.
 */
package paopao.com.screen.unlock.mt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.pelvalix.unlock.mt.IphoneScreenUnlockActivity;
import com.pelvalix.unlock.mt.UnlockActivity;
import com.pelvalix.unlock.mt.game.GameView;
import com.pelvalix.unlock.mt.game.Sprite;
import com.pelvalix.unlock.mt.service.UnlockSoundPlayService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import paopao.com.screen.unlock.mt.R;
import security.pro.main.InputPwdActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockScreensTest extends AppTestCase {

	private GameView gameView;

	@After
	public void stopGame() {
		// JUnit runs this before AppTestCase clears the singletons; it is skipped in tests that
		// never started the game.
		if (gameView != null) {
			gameView.surfaceDestroyed(gameView.getHolder());
		}
	}

	/** Opens the game lock and gives it its surface, as the window does. */
	private UnlockActivity startGame() {
		UnlockActivity activity = Robolectric.buildActivity(UnlockActivity.class).setup().get();
		gameView = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Robolectric creates no real surface, so each registered callback is told one was
		// created, as the window would do.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(gameView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return activity;
	}

	private Object gameField(String name) throws Exception {
		Field field = GameView.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(gameView);
	}

	private void tap(float x, float y) {
		gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Shoots at the sprite where it is now, then lets the hit's delayed action run. */
	private void shootAndWait(String spriteName) throws Exception {
		Sprite sprite = (Sprite) gameField(spriteName);
		Vector<?> sprites = (Vector<?>) gameField("sprites");
		tap(sprite.getCenterX(), sprite.getCenterY());
		// The hit removes the sprite from the sprites vector; idleUntil idles the looper until
		// then or fails with timed out.
		idleUntil(() -> !sprites.contains(sprite));
		// Nothing may start after 349 ms and the action must start after one more, so it waits
		// exactly 350 ms of looper time after the hit.
		idleFor(349);
		assertNull(shadowOf(app()).getNextStartedActivity());
		idleFor(1);
	}

	@Test
	public void hittingASpriteRunsItsActionAndClosesTheLock() throws Exception {
		UnlockActivity activity = startGame();
		shootAndWait("sprite1");

		// Order in the queue: the call screen is started, then the unlock sound service, and no
		// second activity follows.
		assertEquals(Intent.ACTION_CALL_BUTTON, shadowOf(app()).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
		assertEquals(UnlockSoundPlayService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void withPasswordProtectionTheCameraWaitsForThePassword() throws Exception {
		// With password protection on, the hit opens the password screen carrying the open-camera
		// flag instead.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("preference_pwd_pro", true).commit();
		UnlockActivity activity = startGame();
		shootAndWait("sprite2");

		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(InputPwdActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(InputPwdActivity.OPEN_CAMERA_STRING, false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bulletsThatMissLeaveTheGameRunning() throws Exception {
		startGame();
		Vector<?> bullets = (Vector<?>) gameField("bulletList");
		// Up and right lies between the top and right sprites, which start at the rim's ends.
		float cx = GameView.screenW / 2;
		// For a screen W wide and H high this is (W/2, H - W/2), e.g. (240, 560) at 480 by 800.
		// The taps aim 45 degrees up and to the right of it.
		float cy = GameView.screenH - GameView.screenW / 2;
		tap(cx + 100, cy - 100);
		tap(cx + 100, cy - 100);
		idleUntil(() -> bullets.isEmpty());
	}

	@Test
	public void aSurfaceMadeAgainRestartsTheGameAsTheFirstTime() throws Exception {
		startGame();
		int bgWidth = ((Bitmap) gameField("bgBitmap")).getWidth();
		Sprite old = (Sprite) gameField("sprite1");
		// Waits until the call sprite has moved round to an angle of -135 or above, away from
		// where a fresh sprite1 begins.
		idleUntil(() -> old.getAngle() >= -135);
		gameView.surfaceDestroyed(gameView.getHolder());
		gameView.surfaceCreated(gameView.getHolder());

		// A second surface must give a background of the same width as the first.
		assertEquals(bgWidth, ((Bitmap) gameField("bgBitmap")).getWidth());
		// Where the old call sprite was, nothing is drawn now, so a shot there hits nothing.
		Vector<?> bullets = (Vector<?>) gameField("bulletList");
		tap(old.getCenterX(), old.getCenterY());
		idleUntil(() -> bullets.isEmpty());
		// 350 ms covers a hit's delay, so any sprite hit there would have started its activity by
		// now.
		idleFor(350);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void theSlideLockKeepsItsWindowTypeAndStopsItsRefreshWhenClosed() {
		ActivityController<IphoneScreenUnlockActivity> controller = Robolectric.buildActivity(IphoneScreenUnlockActivity.class).setup();
		// A phone rejects a window retyped after it was added.
		int added = controller.get().getWindow().getAttributes().type;
		controller.pause();
		assertEquals(added, controller.get().getWindow().getAttributes().type);

		controller.resume().pause().stop().destroy();
		idleFor(1000);
		// ZERO means no task is left on the main looper, so the slide lock's repeating refresh has
		// stopped.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void draggingTheThumbToTheEndClosesTheSlideLock() {
		IphoneScreenUnlockActivity activity = Robolectric.buildActivity(IphoneScreenUnlockActivity.class).setup().get();
		View slider = activity.findViewById(R.id.iphoneSlider);
		View thumb = activity.findViewById(R.id.sliderView);
		float y = thumb.getTop() + thumb.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, thumb.getLeft() + 5, y, 0));
		// Half way along the track must not unlock; only reaching the last pixel, width minus one,
		// closes the lock.
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, y, 0));
		assertFalse(activity.isFinishing());
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, slider.getWidth() - 1, y, 0));

		assertTrue(activity.isFinishing());
		assertEquals(150, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(UnlockSoundPlayService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void theUnlockTonePlaysOnlyWhenOn() {
		String tone = "/system/media/audio/notifications/Chime.ogg";
		// MediaInfo(300, 0) gives the tone a 300 ms duration and no preparation delay, so playback
		// completes when the looper passes 300 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone), new ShadowMediaPlayer.MediaInfo(300, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("pref_key_unlock_ringtone_path", tone).commit();

		UnlockSoundPlayService off = Robolectric.buildService(UnlockSoundPlayService.class).create().startCommand(0, 1).get();
		// The enable preference is still unset, so no player is made and the service stops itself
		// at once despite the stored path.
		assertTrue(players.isEmpty());
		assertTrue(shadowOf(off).isStoppedBySelf());

		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("pref_key_screen_lock_unlock_ringtone_enable", true).commit();
		UnlockSoundPlayService on = Robolectric.buildService(UnlockSoundPlayService.class).create().startCommand(0, 1).get();
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		assertFalse(shadowOf(on).isStoppedBySelf());
		idleFor(300);
		// The service stays up while the tone plays and stops itself once it ends.
		assertTrue(shadowOf(on).isStoppedBySelf());
	}
}
