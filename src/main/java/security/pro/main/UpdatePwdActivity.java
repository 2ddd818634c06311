/*
 * Reuses AnswerActivity's answer check to change the password. onCreate registers a listener that,
 * after a correct answer, opens PwdSetActivity in the PWD_UPDATE_FIRST_SET state.
 */
package security.pro.main;

import android.content.Intent;
import android.os.Bundle;

public class UpdatePwdActivity extends AnswerActivity {

	private AfterAnswerListener afterAnswerListener = new AfterAnswerListener() {
		@Override
		public void afterAnswer() {
			Intent intent = new Intent(UpdatePwdActivity.this,
					PwdSetActivity.class);
			intent.putExtra(PwdSetActivity.INTENT_STATE_STRING, PwdSetActivity.PWD_UPDATE_FIRST_SET);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAfterAnswerListener(afterAnswerListener);
	}
}
