package paopao.com.screen.unlock.mt;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. Each test gets a new application, while the app's singletons are
 * static: they are cleared after each test so the next one starts as a fresh process does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Class name and static field of each singleton reset after every test. A renamed class or
	 * field makes clearSingletons throw, which fails every test.
	 */
	private static final String[][] SINGLETONS = {
			{ "com.pelvalix.unlock.mt.db.DBManager", "sDbManager" },
			{ "com.pelvalix.unlock.mt.utils.ManageKeyguard", "sKeyguardLock" },
			{ "security.pro.main.SharePreferenceUtil", "mSharePreferenceUtil" },
			{ "security.pro.main.QuestionDBHelper", "mHelper" },
			{ "umeng.game.recommend.china.RecommendConfig", "sRecommendConfig" },
	};

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@After
	public void clearSingletons() throws Exception {
		for (String[] singleton : SINGLETONS) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			// The receiver is null because every listed field is static.
			field.set(null, null);
		}
	}

	/** Runs the main looper until done holds, for work that other threads hand to it. */
	protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 25 ms, about 10 seconds, before the assertion below reports a
		// timeout.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/**
	 * Moves the paused main looper's clock forward and runs whatever falls due, without real
	 * waiting. With 0 it runs only what is already due.
	 */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
