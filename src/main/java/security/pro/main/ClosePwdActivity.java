/*
 * Reuses the PIN and security-answer check and, once it passes, broadcasts
 * ACTION_REFRESH_SETTING_FALSE before the screen finishes.
 */
package security.pro.main;

import android.content.Intent;
import android.os.Bundle;

public class ClosePwdActivity extends AnswerActivity {
	
	public static final String ACTION_REFRESH_SETTING_FALSE = "action_refresh_setting_false";
	
	private AfterAnswerListener mAfterAnswerListener = new AfterAnswerListener() {
		
		@Override
		public void afterAnswer() {
			Intent intent = new Intent();
			intent.setAction(ACTION_REFRESH_SETTING_FALSE);
			sendBroadcast(intent);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate has built the keypad; the listener only fires on a later click.
		setAfterAnswerListener(mAfterAnswerListener);
	}
}
