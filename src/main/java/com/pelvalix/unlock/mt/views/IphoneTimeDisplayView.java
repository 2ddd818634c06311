/*
 * Shows the current time and date in two child text views and refreshes both every 2 seconds. The
 * loop starts once inflation has found the children. It keeps rescheduling itself on the handler
 * until releaseIphoneTimeDisplayView removes the pending message.
 */
package com.pelvalix.unlock.mt.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalix.unlock.mt.utils.FormatUtil;

import paopao.com.screen.unlock.mt.R;

public class IphoneTimeDisplayView extends RelativeLayout {
	private static final String TAG = IphoneTimeDisplayView.class.getSimpleName();
	private static final int MSG_REFRESH_TIME = 20;
	private static final long INTERVAL_REFRESH_TIME = 2 * 1000;

	private TextView mTimeTextView;
	private TextView mDateTextView;

	public IphoneTimeDisplayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IphoneTimeDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IphoneTimeDisplayView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// setupView must run first, because the handler's first update writes to both text views.
		setupView();
		showTimes();
	}

	private void setupView() {
		mTimeTextView = (TextView) findViewById(R.id.iphoneTime);
		mDateTextView = (TextView) findViewById(R.id.iphoneDate);
	}

	private void showTimes() {
		mHandler.sendEmptyMessage(MSG_REFRESH_TIME);
	}

	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REFRESH_TIME:
				mTimeTextView.setText(FormatUtil.formatIphoneTime());
				mDateTextView.setText(FormatUtil.getIphoneStyleDate(getContext()));
				// Removing queued refreshes before posting the next one keeps a single pending
				// update, so the text changes once per 2 s interval.
				mHandler.removeMessages(MSG_REFRESH_TIME);
				mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, INTERVAL_REFRESH_TIME);
				break;

			default:
				break;
			}
		};
	};
	
	public void releaseIphoneTimeDisplayView() {
		mHandler.removeMessages(MSG_REFRESH_TIME);
	}

}
