/*
 * Builds a small dialog with a title, a message, a text field and two buttons whose clicks are
 * forwarded to callbacks supplied by the caller. The constructor inflates the layout and wires
 * both buttons to one internal listener, which picks the positive or negative callback by view id.
 * The setters then fill in the texts and callbacks before show(). The dialog never dismisses
 * itself, so each callback must call dismiss when it is done.
 */
package security.pro.main;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import paopao.com.screen.unlock.mt.R;

public class AnswerQuestionDialog extends Dialog {

	private TextView title;
	private TextView message;
	private Button confirm;
	private Button cancel;
	/**
	 * Public so callers can read the typed answer and clear it from inside their callbacks.
	 */
	public EditText editText;

	private OnCustomeDialogClickListener mPositiveClickListener;
	private OnCustomeDialogClickListener mNegativeClickListener;

	public AnswerQuestionDialog(Context context) {
		super(context);
		// The title feature has to be requested before setContentView adds the content, hence this
		// order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.answer_question_activity);
		initViews();
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title);
		message = (TextView) findViewById(R.id.message);
		confirm = (Button) findViewById(R.id.confirm);
		cancel = (Button) findViewById(R.id.cancel);
		editText = (EditText) findViewById(R.id.editText);
		// mClickListener is a field initializer, so it is already assigned by the time the
		// constructor reaches this line.
		confirm.setOnClickListener(mClickListener);
		cancel.setOnClickListener(mClickListener);
	}

	@Override
	public void setTitle(CharSequence t) {
		title.setText(t);
	}

	@Override
	public void setTitle(int titleId) {
		title.setText(titleId);
	}

	public void setMessage(String m) {
		message.setText(m);
	}

	public void setMessage(int messageId) {
		message.setText(messageId);
	}

	public void setPositiveButton(String text, OnCustomeDialogClickListener onCustomeDialogClickListener) {
		confirm.setText(text);
		mPositiveClickListener = onCustomeDialogClickListener;
	}

	public void setNegativeButton(String text, OnCustomeDialogClickListener onCustomeDialogClickListener) {
		cancel.setText(text);
		mNegativeClickListener = onCustomeDialogClickListener;
	}

	public void setPositiveButton(int textId, OnCustomeDialogClickListener onCustomeDialogClickListener) {
		confirm.setText(textId);
		mPositiveClickListener = onCustomeDialogClickListener;
	}

	public void setNegativeButton(int textId, OnCustomeDialogClickListener onCustomeDialogClickListener) {
		cancel.setText(textId);
		mNegativeClickListener = onCustomeDialogClickListener;
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A button whose callback was never set does nothing when clicked.
			switch (v.getId()) {
			case R.id.confirm:
				if (mPositiveClickListener != null) {
					mPositiveClickListener.onButtonClick();
				}
				break;
			case R.id.cancel:
				if (mNegativeClickListener != null) {
					mNegativeClickListener.onButtonClick();
				}
				break;

			default:
				break;
			}
		}
	};

	public interface OnCustomeDialogClickListener {
		public void onButtonClick();
	}
}
