/*
 * Shows a four-digit keypad that checks the typed PIN against the one saved in shared preferences,
 * with a fallback that checks the stored security answer in a dialog. Digit taps append to the
 * entry field, the clear key empties it, and confirm compares the entry with the saved PIN. On a
 * correct PIN or answer the optional AfterAnswerListener runs and then the activity finishes.
 * Subclasses plug in their follow-up action by setting that listener in their own onCreate, after
 * super.onCreate has built the views.
 */
package security.pro.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import paopao.com.screen.unlock.mt.R;

public class AnswerActivity extends Activity {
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
	private ImageView forgetBtn;
	/**
	 * Protected so subclasses can reach the root layout, for instance to paint a background, once
	 * initViews has filled it during onCreate.
	 */
	protected LinearLayout mainView;
	/**
	 * Null unless a subclass sets it; both success paths check for null before calling it, and
	 * then finish either way.
	 */
	private AfterAnswerListener mAfterAnswerListener;
	
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		
		final Context context = AnswerActivity.this;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clearnumber:
				editText.setText("");
				break;
			case R.id.forgetBtn:
				
				// Index 0 is the question and index 1 the answer from the last row read; with no
				// rows both are null, and the answer check below then never passes.
				final QuestionDBHelper dbHelper = QuestionDBHelper.getInstance(context);
				
				final String[] strings = dbHelper.getQuestion();
				
				final AnswerQuestionDialog dialog = new AnswerQuestionDialog(context);
				dialog.setTitle(R.string.app_name);
				dialog.setMessage(strings[0]);
				dialog.setPositiveButton(R.string.mt_confirm_text, new AnswerQuestionDialog.OnCustomeDialogClickListener() {
					
					@Override
					public void onButtonClick() {
						// Clears the main PIN field first, so whichever branch follows, a
						// half-typed PIN does not stay behind the dialog.
						editText.setText("");
						String str = dialog.editText.getText().toString().trim();
						// An empty answer only prompts. A wrong one toasts and clears the dialog's
						// field but leaves the dialog open for another try. A match runs the
						// listener, closes the dialog and ends the activity. The comparison is
						// exact and case-sensitive after trimming.
						if(str.length()<1){
							Toast.makeText(context, R.string.please_input_answer_text, Toast.LENGTH_SHORT).show();
						} else if(!str.equals(strings[1])){
							Toast.makeText(context, R.string.answer_error_text, Toast.LENGTH_SHORT).show();
							dialog.editText.setText("");
						} else {
							if(mAfterAnswerListener!=null){
								mAfterAnswerListener.afterAnswer();
							}
							dialog.dismiss();
							finish();
						}
					}
				});
				
				dialog.setNegativeButton(R.string.mt_cancel_text, new AnswerQuestionDialog.OnCustomeDialogClickListener() {
					
					@Override
					public void onButtonClick() {
						dialog.editText.setText("");
						dialog.dismiss();
					}
				});
				
				dialog.show();
				
				break;
			case R.id.confirmBtn:
				String string = editText.getText().toString().trim();
				// The saved PIN must have at least four characters; the default returned when no
				// PIN is saved is shorter, so the click then throws instead of comparing.
				String pwdString = SharePreferenceUtil.getInstance(context).getString(QuestionSetActivity.PREFERENCE_PWD, "");
				if(pwdString.length()<4){
					throw new IllegalStateException("password error");
				}
				if(string.length()<1){
					Toast.makeText(context, R.string.please_input_answer_text, Toast.LENGTH_SHORT).show();
					break;
				}
				// A mismatch clears the field so the next attempt starts empty; only an exact
				// match reaches the listener and finish.
				if(!pwdString.equals(string)){
					Toast.makeText(context, R.string.pwd_error_text, Toast.LENGTH_SHORT).show();
					editText.setText("");
					break;
				}
				if(mAfterAnswerListener!=null){
					mAfterAnswerListener.afterAnswer();
				}
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Caps the entry at four digits: with "123" shown, tapping the 7 key gives "1237", and any
	 * further digit tap only shows a toast. A view without a digit id leaves number at -1 and
	 * appends nothing.
	 */
	private View.OnClickListener numberClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String editString = editText.getText().toString().trim();
			if(editString.length()>=4){
				Toast.makeText(AnswerActivity.this, R.string.already_input_four_text, Toast.LENGTH_SHORT).show();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_activity);
		// initViews must run before addListenerForViews, because the listeners are attached to the
		// fields it fills.
		initViews();
		addListenerForViews();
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
		forgetBtn.setOnClickListener(buttonClickListener);
	}

	private void initViews() {
		mainView = (LinearLayout) findViewById(R.id.mainView);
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
		forgetBtn = (ImageView) findViewById(R.id.forgetBtn);
	}
	
	public void setAfterAnswerListener(AfterAnswerListener afterAnswerListener) {
		mAfterAnswerListener = afterAnswerListener;
	}
	
	/**
	 * Callback run once the PIN or the security answer has been verified, just before the activity
	 * finishes.
	 */
	public interface AfterAnswerListener {
		public void afterAnswer();
	}
}
