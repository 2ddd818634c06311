/*
 * Walks the password screens through their keypads: setting a password with a recovery question,
 * closing and updating it, entering it after a game unlock, and recovering it by the stored
 * answer. Results are read from toasts, labels, finishing state, the started intents,
 * SharePreferenceUtil and QuestionDBHelper. Where a screen finishes through posted work, the main
 * looper is idled first.
 */
package paopao.com.screen.unlock.mt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvalix.unlock.mt.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import paopao.com.screen.unlock.mt.R;
import security.pro.main.ClosePwdActivity;
import security.pro.main.InputPwdActivity;
import security.pro.main.PwdSetActivity;
import security.pro.main.QuestionDBHelper;
import security.pro.main.QuestionSetActivity;
import security.pro.main.SharePreferenceUtil;
import security.pro.main.UpdatePwdActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AppTestCase {

	private static final int[] DIGITS = { R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4,
			R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9 };

	/** Taps the digits on the keypad, then the confirm key. */
	private static void enter(Activity activity, String digits) {
		for (char digit : digits.toCharArray()) {
			// digit - '0' turns '7' into 7; any character outside '0' to '9' falls outside DIGITS
			// and throws.
			activity.findViewById(DIGITS[digit - '0']).performClick();
		}
		activity.findViewById(R.id.confirmBtn).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String string(int id) {
		return app().getString(id);
	}

	private CheckBoxPreference securityBox() {
		// A live settings screen is built first so the test can see its box change after the
		// password screens finish.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		return (CheckBoxPreference) settings.findPreference("perf_security_key");
	}

	private void storePassword(String password) {
		SharePreferenceUtil.getInstance(app()).setString(QuestionSetActivity.PREFERENCE_PWD, password);
		// Seeds the state a finished set-up leaves: the password plus the protection flag, which
		// the security box then shows ticked.
		SharePreferenceUtil.getInstance(app()).setBoolean(SettingActivity.PREFERENCE_PWD_PRO, true);
	}

	@Test
	public void settingAPasswordTakesFourDigitsTwiceThenAQuestionAndItsAnswerTwice() {
		CheckBoxPreference security = securityBox();
		PwdSetActivity set = Robolectric.buildActivity(PwdSetActivity.class).setup().get();
		// Two digits are refused: a toast and the label both ask for four, and clearnumber empties
		// the field before the next try.
		enter(set, "12");
		assertEquals(string(R.string.please_input_4_text), ShadowToast.getTextOfLatestToast());
		assertEquals(string(R.string.please_input_4_text), text(set, R.id.textView));
		set.findViewById(R.id.clearnumber).performClick();
		// Five digits move on to the second entry. Since 1234 matches below and 1235 does not, the
		// first entry is taken as 1234, with the fifth digit dropped.
		enter(set, "12345");
		assertEquals(string(R.string.input_pwd_again_text), text(set, R.id.textView));
		enter(set, "1235");
		assertEquals(string(R.string.pwd_not_equal_text), ShadowToast.getTextOfLatestToast());
		// A mismatch empties the field and starts nothing, so the second entry can be retried.
		assertEquals("", text(set, R.id.editText));
		assertNull(shadowOf(app()).getNextStartedActivity());
		enter(set, "1234");
		assertTrue(set.isFinishing());

		Intent next = shadowOf(app()).getNextStartedActivity();
		// The question screen is built from the intent the set screen started, so it receives
		// whatever that intent carries.
		QuestionSetActivity question = Robolectric.buildActivity(QuestionSetActivity.class, next).setup().get();
		((Spinner) question.findViewById(R.id.spinner)).setSelection(1);
		((EditText) question.findViewById(R.id.editText1)).setText("Rex");
		((EditText) question.findViewById(R.id.editText2)).setText("Max");
		question.findViewById(R.id.confirm).performClick();
		// Answer and repeat must match; Rex against Max is refused and the screen stays open.
		assertEquals(string(R.string.answer_not_equal_text), ShadowToast.getTextOfLatestToast());
		assertFalse(question.isFinishing());
		((EditText) question.findViewById(R.id.editText1)).setText("Rex");
		((EditText) question.findViewById(R.id.editText2)).setText("Rex");
		question.findViewById(R.id.confirm).performClick();
		// Saving finishes through posted work, so the looper is idled before the checks.
		idleFor(0);

		assertTrue(question.isFinishing());
		assertEquals("1234", SharePreferenceUtil.getInstance(app()).getString(QuestionSetActivity.PREFERENCE_PWD, ""));
		String asked = app().getResources().getStringArray(R.array.questions)[1];
		// The stored question is the text of the spinner's item 1, not its index.
		assertArrayEquals(new String[] { asked, "Rex" }, QuestionDBHelper.getInstance(app()).getQuestion());
		// The settings screen opened at the start now shows the box ticked.
		assertTrue(security.isChecked());
	}

	@Test
	public void closingTakesTheRightPasswordAndUnticksTheBox() {
		storePassword("1234");
		CheckBoxPreference security = securityBox();
		assertTrue(security.isChecked());
		ClosePwdActivity close = Robolectric.buildActivity(ClosePwdActivity.class).setup().get();
		enter(close, "4321");
		assertEquals(string(R.string.pwd_error_text), ShadowToast.getTextOfLatestToast());
		assertFalse(close.isFinishing());
		enter(close, "1234");
		idleFor(0);
		assertTrue(close.isFinishing());
		assertFalse(security.isChecked());
		// getBoolean is given true as its default, so false here means false was written, not that
		// the key is missing.
		assertFalse(SharePreferenceUtil.getInstance(app()).getBoolean(SettingActivity.PREFERENCE_PWD_PRO, true));
	}

	@Test
	public void updatingAsksTheOldPasswordThenSetsANewOne() {
		storePassword("1234");
		UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		enter(update, "1111");
		// A wrong old password leads nowhere; only the right one opens the set screen, which then
		// asks for a new password.
		assertNull(shadowOf(app()).getNextStartedActivity());
		enter(update, "1234");
		PwdSetActivity set = Robolectric.buildActivity(PwdSetActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
		assertEquals(string(R.string.please_input_new_pwd_text), text(set, R.id.textView));
		enter(set, "5678");
		enter(set, "5678");
		// After the new password is entered twice, it is passed on in the INTENT_STRING_PWD extra
		// of the next activity.
		assertEquals("5678", shadowOf(app()).getNextStartedActivity().getStringExtra(PwdSetActivity.INTENT_STRING_PWD));
	}

	@Test
	public void afterAGameUnlockOnlyThePasswordLetsYouInAndOpensTheCameraWhenAsked() {
		storePassword("1234");
		InputPwdActivity input = Robolectric.buildActivity(InputPwdActivity.class,
				new Intent().putExtra(InputPwdActivity.OPEN_CAMERA_STRING, true)).setup().get();
		// A phone rejects a window retyped after it was added.
		assertEquals(WindowManager.LayoutParams.TYPE_BASE_APPLICATION, input.getWindow().getAttributes().type);
		// Back is ignored: the screen is still open after the wrong entry below.
		input.onBackPressed();
		enter(input, "9999");
		assertFalse(input.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
		enter(input, "1234");
		assertTrue(input.isFinishing());
		// With the open-camera flag, the right password finishes the screen and starts an
		// ACTION_MAIN intent. Without the flag, below, it only finishes.
		assertEquals(Intent.ACTION_MAIN, shadowOf(app()).getNextStartedActivity().getAction());

		input = Robolectric.buildActivity(InputPwdActivity.class).setup().get();
		enter(input, "1234");
		assertTrue(input.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void aForgottenPasswordIsAnsweredWithTheStoredAnswerOnly() {
		storePassword("1234");
		QuestionDBHelper.getInstance(app()).saveQuestionAndAnswer("Where?", "Here");
		InputPwdActivity input = Robolectric.buildActivity(InputPwdActivity.class).setup().get();
		input.findViewById(R.id.forgetBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Where?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

		((EditText) dialog.findViewById(R.id.editText)).setText("There");
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals(string(R.string.answer_error_text), ShadowToast.getTextOfLatestToast());
		assertFalse(input.isFinishing());
		((EditText) dialog.findViewById(R.id.editText)).setText("Here");
		dialog.findViewById(R.id.confirm).performClick();
		// Only the stored answer closes both the dialog and the password screen.
		assertTrue(input.isFinishing());
		assertFalse(dialog.isShowing());
	}
}
