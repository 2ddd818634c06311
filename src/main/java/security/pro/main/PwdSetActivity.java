/*
 * Takes a new four-digit PIN twice and, once both entries match, hands it to QuestionSetActivity
 * through the INTENT_STRING_PWD extra and finishes. The state field drives a small step machine. A
 * first step stores the entry and moves to its matching second step, and a second step compares
 * the new entry against the stored one. Callers choose the starting step through
 * INTENT_STATE_STRING: a first-time setup, or the change-PIN prompts with PWD_UPDATE_FIRST_SET.
 * updateState refreshes the prompt and empties the field whenever the step changes.
 */
package security.pro.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import paopao.com.screen.unlock.mt.R;

public class PwdSetActivity extends Activity {
	
	/**
	 * Intent extra holding the starting step; a missing or negative value falls back to
	 * PWD_FIRST_SET.
	 */
	public static final String INTENT_STATE_STRING = "intent_state_string";
	public static final String INTENT_STRING_PWD = "intent_string_pwd";
	private static final int PWD_FIRST_SET = 0;
	private static final int PWD_SECOND_SET = 1;
	/**
	 * Public so other classes can pass it as the starting step for the change-PIN prompts.
	 */
	public static final int PWD_UPDATE_FIRST_SET = 2;
	private static final int PWD_UPDATE_SECOND_SET = 3;
	
	private TextView textView;
	private ImageView number_0;
	private ImageView number_1;
	private ImageView number_2;
	private ImageView number_3;
	private ImageView number_4;
	private ImageView number_5;
	private ImageView number_6;
	private ImageView number_7;
	private ImageView number_8;
	private ImageView number_9;
	private ImageView clearnumber;
	private EditText editText;
	private ImageView confirmBtn;
	private int state = PWD_FIRST_SET;
	/**
	 * The first entry, kept until the second step compares against it. A mismatch leaves both it
	 * and the step unchanged, so the user only retypes the confirmation.
	 */
	private String firstPwdString = "";
	
	private View.OnClickListener numberClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String editString = editText.getText().toString().trim();
			// Same four-digit cap as the unlock keypad: a fifth tap only shows a toast, and an
			// unknown id appends nothing.
			if(editString.length()>=4){
				Toast.makeText(PwdSetActivity.this,R.string.already_input_four_text,Toast.LENGTH_SHORT).show();
			} else {
				int number = -1;
				switch (v.getId()) {
				case R.id.number_1:
					number = 1;
					break;
				case R.id.number_2:
					number = 2;
					break;
				case R.id.number_3:
					number =3;
					break;
				case R.id.number_4:
					number = 4;
					break;
				case R.id.number_5:
					number = 5;
					break;
				case R.id.number_6:
					number = 6;
					break;
				case R.id.number_7:
					number = 7;
					break;
				case R.id.number_8:
					number = 8;
					break;
				case R.id.number_9:
					number = 9;
					break;
				case R.id.number_0:
					number = 0;
					break;
				default:
					break;
				}
				
				if(-1!=number){
					editText.append(""+number);
				}
			}
		}
	};
	
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clearnumber:
				editText.setText("");
				break;
			case R.id.confirmBtn:
				String pwdString = editText.getText().toString();
				// Entries shorter than four characters are rejected here, before any step sees
				// them.
				if(pwdString.length()<4){
					Toast.makeText(PwdSetActivity.this, R.string.please_input_4_text, Toast.LENGTH_SHORT).show();
					break;
				}
				
				// Example: in PWD_FIRST_SET, confirming 1234 stores it and asks again. Confirming
				// 1243 then toasts and clears the field, still in PWD_SECOND_SET. Confirming 1234
				// launches QuestionSetActivity with 1234.
				switch (state) {
				case PWD_FIRST_SET:
					firstPwdString = pwdString;
					state = PWD_SECOND_SET;
					updateState();
					break;

				case PWD_SECOND_SET:
					if(pwdString.equals(firstPwdString)){
						// The new PIN is not stored by this class; it only travels on in the
						// intent extra.
						Intent intent = new Intent(PwdSetActivity.this, QuestionSetActivity.class);
						intent.putExtra(PwdSetActivity.INTENT_STRING_PWD, pwdString);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(PwdSetActivity.this, R.string.pwd_not_equal_text, Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
					break;
					
				case PWD_UPDATE_FIRST_SET:
					firstPwdString = pwdString;
					state = PWD_UPDATE_SECOND_SET;
					updateState();
					break;
				case PWD_UPDATE_SECOND_SET:
					if(pwdString.equals(firstPwdString)){
						Intent intent = new Intent(PwdSetActivity.this, QuestionSetActivity.class);
						intent.putExtra(PwdSetActivity.INTENT_STRING_PWD, pwdString);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(PwdSetActivity.this, R.string.pwd_not_equal_text, Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
					break;
				default:
					break;
				}
				
				
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_set_activity);
		// Read before initViews and updateState, so the first prompt already matches the requested
		// step.
		state = getIntent().getIntExtra(PwdSetActivity.INTENT_STATE_STRING, -1);
		if(state<0)state=PWD_FIRST_SET;
		initViews();
		addListenerForViews();
		updateState();
	}

	private void addListenerForViews() {
		number_0.setOnClickListener(numberClickListener);
		number_1.setOnClickListener(numberClickListener);
		number_2.setOnClickListener(numberClickListener);
		number_3.setOnClickListener(numberClickListener);
		number_4.setOnClickListener(numberClickListener);
		number_5.setOnClickListener(numberClickListener);
		number_6.setOnClickListener(numberClickListener);
		number_7.setOnClickListener(numberClickListener);
		number_8.setOnClickListener(numberClickListener);
		number_9.setOnClickListener(numberClickListener);
		clearnumber.setOnClickListener(buttonClickListener);
		confirmBtn.setOnClickListener(buttonClickListener);
	}

	private void initViews() {
		textView = (TextView) findViewById(R.id.textView);
		number_0 = (ImageView) findViewById(R.id.number_0);
		number_1 = (ImageView) findViewById(R.id.number_1);
		number_2 = (ImageView) findViewById(R.id.number_2);
		number_3 = (ImageView) findViewById(R.id.number_3);
		number_4 = (ImageView) findViewById(R.id.number_4);
		number_5 = (ImageView) findViewById(R.id.number_5);
		number_6 = (ImageView) findViewById(R.id.number_6);
		number_7 = (ImageView) findViewById(R.id.number_7);
		number_8 = (ImageView) findViewById(R.id.number_8);
		number_9 = (ImageView) findViewById(R.id.number_9);
		clearnumber = (ImageView) findViewById(R.id.clearnumber);
		editText = (EditText) findViewById(R.id.editText);
		confirmBtn = (ImageView) findViewById(R.id.confirmBtn);
	}
	
	/**
	 * Clearing the field here keeps the first entry from showing in the field during the
	 * confirmation step.
	 */
	private void updateState(){
		switch (state) {
		case PWD_FIRST_SET:
			textView.setText(R.string.please_input_4_text);
			break;
		case PWD_SECOND_SET:
			textView.setText(R.string.input_pwd_again_text);
			break;
		case PWD_UPDATE_FIRST_SET:
			textView.setText(R.string.please_input_new_pwd_text);
			break;
		case PWD_UPDATE_SECOND_SET:
			textView.setText(R.string.input_pwd_again_text);
		default:
			break;
		}
		editText.setText("");
	}
}
