/*
 * Collects a security question and a typed-twice answer once a password has been chosen, then
 * stores all three. onCreate takes the password from the launching intent, gets the database
 * helper, finds the views and fills the question spinner. On confirm, the two trimmed answers must
 * be non-empty and equal. When they are, the stored question and answer are replaced, the password
 * is saved in preferences under PREFERENCE_PWD, an ACTION_REFRESH_SETTING_TRUE broadcast is sent
 * and the screen closes.
 */
package security.pro.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import paopao.com.screen.unlock.mt.R;

/**
 * 类的描述 问题及答案设定界面
 */
public class QuestionSetActivity extends Activity {
	private EditText editText1, editText2;
	private Button confirmBtn;
	private Spinner spinner;
	private String[] questions;

	private ArrayAdapter<String> arrayAdapter;
	private String pwdString;
	private QuestionDBHelper dbHelper;

	/**
	 * Preference key for the password; it is written only after a matching answer has been saved.
	 */
	public static final String PREFERENCE_PWD = "preference_pwd";

	/**
	 * Action of the broadcast sent after the question, answer and password have all been stored.
	 */
	public static final String ACTION_REFRESH_SETTING_TRUE = "action_refresh_setting_true";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_set_activity);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		pwdString = getIntent().getStringExtra(PwdSetActivity.INTENT_STRING_PWD);
		// A password shorter than four characters stops creation with an exception, so the screen
		// never opens with it.
		if (pwdString.length() < 4) {
			throw new IllegalStateException("pwdString is error!");
		}
		dbHelper = QuestionDBHelper.getInstance(this);
		// initViews must run before initData, because initData sets the adapter on the spinner
		// that initViews looks up.
		initViews();
		initData();
	}

	private void initData() {
		questions = getResources().getStringArray(R.array.questions);
		arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
		// Each question in the string array becomes one spinner item, in array order, so the
		// selected item's text is exactly what gets saved.
		for (int i = 0; i < questions.length; i++) {
			arrayAdapter.add(questions[i]);
		}
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arrayAdapter);
	}

	private void initViews() {
		spinner = (Spinner) findViewById(R.id.spinner);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		confirmBtn = (Button) findViewById(R.id.confirm);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String string1 = editText1.getText().toString().trim();
				String string2 = editText2.getText().toString().trim();
				// Both answers are trimmed first, so input of only spaces becomes "" and gets the
				// please-input toast with nothing saved.
				if (string1.length() >= 1 && string2.length() >= 1) {
					if (!string1.equals(string2)) {
						Toast.makeText(QuestionSetActivity.this,
								R.string.answer_not_equal_text,
								Toast.LENGTH_SHORT).show();
						// On a mismatch both fields are emptied, so the user has to type the
						// answer twice again.
						editText1.setText("");
						editText2.setText("");
						return;
					} else {
						// The helper is cleared before the new pair is saved.
						dbHelper.clear();
						dbHelper.saveQuestionAndAnswer(
								(String) spinner.getSelectedItem(), string1);
						// The password is stored only after the answer, so a saved password always
						// comes with a question set in this step.
						SharePreferenceUtil.getInstance(
								QuestionSetActivity.this).setString(PREFERENCE_PWD, pwdString);
						Intent intent = new Intent();
						intent.setAction(ACTION_REFRESH_SETTING_TRUE);
						sendBroadcast(intent);
						
						Toast.makeText(QuestionSetActivity.this,
								R.string.pwd_set_success_text,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} else {
					Toast.makeText(QuestionSetActivity.this,
							R.string.please_input_answer_text,
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}
}
