package security.pro.main;

import android.content.Intent;
import android.os.Bundle;

public class UpdatePwdActivity extends AnswerActivity {

	private AfterAnswerListener afterAnswerListener = new AfterAnswerListener() {
		@Override
		public void afterAnswer() {
			Intent intent = new Intent(UpdatePwdActivity.this,
					PwdSetActivity.class);
			intent.putExtra("intent_state_string", 2);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAfterAnswerListener(afterAnswerListener);
	}
}
