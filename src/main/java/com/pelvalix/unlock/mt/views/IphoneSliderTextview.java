/*
 * Draws two copies of a cover bitmap over the text and slides them rightward in a loop. A handler
 * started from every constructor calls logic() every 100 ms, which shifts both covers and
 * invalidates. onDraw then paints the text and puts the covers on top. The loop runs until
 * releaseIphoneSliderTextview removes the pending message. setAlpha is overridden so that it fades
 * only the text color.
 */
package com.pelvalix.unlock.mt.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import paopao.com.screen.unlock.mt.R;

public class IphoneSliderTextview extends TextView {
	private static final String TAG = IphoneSliderTextview.class.getSimpleName();
	
	/**
	 * 刷新覆盖物偏移量
	 */
	private static final int COVER_SLIDE_OFFSET = 20;

	/**
	 * 刷新覆盖物资源时间(ms)
	 */
	private static final int INTERVAL_REFRESH_COVER = 100;
	private static final int MSG_REFRESH_COVER = 20;
	private static final int HIGH_LIGHT_COLOR = Color.rgb(0xCC, 0xCC, 0xCC);
    private static final int NORMAL_COLOR = Color.argb(0x99, 0xAA, 0xAA, 0xAA);

	/**
	 * 覆盖物宽度
	 */
	private int mCoverWidth = 0;

	private final int mCurrentHighLightPostion = 0;
	
	Paint mPaint = new Paint();
	
	CharSequence mContentText;
	
	SpannableStringBuilder mContentSpannableStringBuilder;
	SpannableStringBuilder[] mContentSpannableStringBuilders;

	private Bitmap mCoverBitmap1;
	private Bitmap mCoverBitmap2;
	private int mX1 = 0;
	private int mX2 = 0;

	public IphoneSliderTextview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContentData();
	}

	public IphoneSliderTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContentData();
	}

	public IphoneSliderTextview(Context context) {
		super(context);
		initContentData();
	}

	private void initContentData() {
		mCoverBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_slide_cover);
		mCoverBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_slide_cover);
		// The view is not laid out yet, so getWidth() is 0 and mX1 starts at minus the bitmap
		// width. For a 100 px cover, mX1 = -100 and mX2 = -195, with the second cover trailing the
		// first by 5 px of overlap.
		mX1 = -Math.abs(mCoverBitmap1.getWidth() - getWidth());
		mX2 = mX1 - mCoverBitmap1.getWidth() + 5;
		mCoverWidth = mCoverBitmap1.getWidth();
		mPaint.setAntiAlias(true);
		// mHandler is a field initializer, which runs before this constructor body, so it already
		// exists when this first message is sent.
		mHandler.sendEmptyMessage(MSG_REFRESH_COVER);

	}

	/**
	 * 结束文字高亮动画
	 */
	public void stopHighLightAnimation() {
		setTextColor(Color.WHITE);
	}

	

	@Override
	public void setAlpha(float alpha) {
		CharSequence text = getText();
		if (text instanceof Spanned) {
			String originalText = text.toString();
			setText(originalText);
		}
		// The argument is used as an 8-bit alpha from 0 to 255, not the View's 0 to 1 opacity.
		// super.setAlpha is never called, so only the gray text color fades, and spanned text is
		// first replaced by its plain string.
		int color = Color.argb((int) alpha, 0xAA, 0xAA, 0xAA);
		setTextColor(color);

	}

	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REFRESH_COVER:
				// Clearing any queued refresh before posting the next one keeps at most one
				// pending message, so extra sends do not speed up the loop.
				mHandler.removeMessages(MSG_REFRESH_COVER);
				logic();
				mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COVER, INTERVAL_REFRESH_COVER);
				break;

			default:
				break;
			}
		};
	};

	public void releaseIphoneSliderTextview() {
		mHandler.removeMessages(MSG_REFRESH_COVER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		myDraw(canvas);
	}

	private void myDraw(Canvas canvas) {
		if (canvas != null) {
			try {
				canvas.save();
				canvas.drawBitmap(mCoverBitmap1, mX1, 0, mPaint);
				canvas.drawBitmap(mCoverBitmap2, mX2, 0, mPaint);
				canvas.restore();
			} catch (Exception e) {
			}
		}
	}
	
	private void logic() {
		// draw the x offset movement
		mX1 += COVER_SLIDE_OFFSET;
		mX2 += COVER_SLIDE_OFFSET;
		final int totalWidth = mCoverWidth + COVER_SLIDE_OFFSET;
		// When a cover's x passes the cover width plus 20, it moves to sit just left of the other
		// cover with 5 px of overlap. With a 100 px cover, mX1 steps -100, -80, and so on up to
		// 140 while mX2 reaches 45, so mX1 becomes 45 - 95 = -50. The covers therefore never
		// travel past x = 120, whatever the view width.
		if (mCoverWidth == totalWidth || mX1 > totalWidth) {
			mX1 = mX2 - mCoverWidth + 5;
		}
		if (totalWidth == mX2 || mX2 > totalWidth) {
			mX2 = mX1 - mCoverWidth + 5;
		}
		invalidate();
	}

}
