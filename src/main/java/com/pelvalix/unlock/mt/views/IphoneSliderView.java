/*
 * Lets the user drag an image across the layout to unlock, and fades a tips text view as the image
 * nears it. A gesture is accepted only if it starts on the image. Moves set the image's left
 * margin so its center follows the finger. Pushing past the right limit calls the listener once
 * and sets a flag, after which every touch is consumed and ignored. Releasing earlier snaps the
 * image back to the start.
 */
package com.pelvalix.unlock.mt.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvalix.unlock.mt.utils.Log;

import paopao.com.screen.unlock.mt.R;

public class IphoneSliderView extends RelativeLayout {
	private static final String TAG = IphoneSliderView.class.getSimpleName();

	private ImageView mSliderImageView;
	private IphoneSliderTextview mSliderTipsTextView;
	private OnScreenUnlockListener mOnScreenUnlockListener;
	private boolean isShouldFinishUnlock = false;

	public IphoneSliderView(Context context) {
		super(context);
	}

	public IphoneSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IphoneSliderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSliderTipsTextView = (IphoneSliderTextview) findViewById(R.id.sliderTips);
		mSliderImageView = (ImageView) findViewById(R.id.sliderView);
		setClickable(true);
		setFocusable(true);
		requestFocus();
		setLongClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x;
		boolean isHandledEvent = true;
		if (!isShouldFinishUnlock) {
			x = (int) event.getX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning false for a down that lands outside the image means this view gets no
				// move or up events for that gesture.
				isHandledEvent = handleActionDownEvenet(event);
				break;
			case MotionEvent.ACTION_UP:
				handActionUp(x);
				break;
			case MotionEvent.ACTION_MOVE:
				handleActionMove(x);
				break;
			default:
				isHandledEvent = super.onTouchEvent(event);
				break;
			}
		}
		return isHandledEvent;
	}

	/**
	 * 处理按下事件. 用户只能在滑动带区域滑动. (因为mSliderImageView的高度可能小于控件的高度)
	 * 
	 * @param event
	 *            the motion event user touched
	 * @return 是否是合法的按键事件
	 */
	private boolean handleActionDownEvenet(MotionEvent event) {
		Rect sliderImageViewHitRect = new Rect();
		mSliderImageView.getHitRect(sliderImageViewHitRect);
		boolean isLeagal = sliderImageViewHitRect.contains((int) event.getX(), (int) event.getY());
		Log.d(TAG, " [handleActionDownEvenet] is down event legal ? : " + isLeagal);
		return isLeagal;
	}

	private void handleActionMove(int x) {
		if (!isShouldFinishUnlock) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSliderImageView.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new LayoutParams(mSliderImageView.getWidth(), mSliderImageView.getHeight());
				mSliderImageView.setLayoutParams(layoutParams);
			}
			// leftMin and leftMax bound the finger x that keeps the image's center under the
			// finger within the padding. With width 400, paddings of 10 and a 60 px image, they
			// are 40 and 360, and x = 200 gives newLeft = 160.
			int leftMin = getPaddingLeft() + mSliderImageView.getWidth() / 2;
			int leftMax = getWidth() - getPaddingRight() - mSliderImageView.getWidth() / 2;
			if (x >= leftMin && x <= leftMax) {
				int newLeft = x - getPaddingLeft() - mSliderImageView.getWidth() / 2;
				layoutParams.leftMargin = newLeft;
				int left = mSliderTipsTextView.getLeft();
				// Once the image's right edge passes the tips text's left edge, the text is fully
				// hidden. Before that, alpha falls linearly with the margin: with the tips left at
				// 200, totalOffset is 130, so newLeft 65 gives 255 - 127 = 128.
				if (layoutParams.leftMargin + mSliderImageView.getWidth() + getPaddingLeft() > left) {
					mSliderTipsTextView.setAlpha(0);
				} else {
					int totalOffset = left - getPaddingLeft() - mSliderImageView.getWidth();
					int  alpha  = 255 - (int)((float)newLeft / totalOffset * 255);
					mSliderTipsTextView.setAlpha(alpha);
				}
				requestLayout();
				invalidate();
			} else if (x > leftMax && x >= leftMin) {
				if (null != mOnScreenUnlockListener && !isShouldFinishUnlock) {
					mOnScreenUnlockListener.onScreenUnlockFinish();
					isShouldFinishUnlock = true;
				}
			}
		}
	}

	private void handActionUp(int x) {
		if (!isShouldFinishUnlock) {
			int leftMax = getWidth() - getPaddingRight() - mSliderImageView.getWidth() / 2;
			// A release past leftMax, which can occur when no listener ended the slide, pins the
			// image at the right end instead of snapping it back.
			if (x > leftMax) {
				drawFinishSlideView();
			} else {
				mSliderTipsTextView.stopHighLightAnimation();
				restoreSlideView();
			}
		}
	}

	private void restoreSlideView() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSliderImageView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LayoutParams(mSliderImageView.getWidth(), mSliderImageView.getHeight());
			mSliderImageView.setLayoutParams(layoutParams);
		}
		layoutParams.leftMargin = 0;
		requestLayout();
		invalidate();
	}

	private void drawFinishSlideView() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSliderImageView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LayoutParams(mSliderImageView.getWidth(), mSliderImageView.getHeight());
			mSliderImageView.setLayoutParams(layoutParams);
		}
		// The margin is measured from the left padding, so both paddings are taken off.
		layoutParams.leftMargin = getWidth() - getPaddingLeft() - getPaddingRight() - mSliderImageView.getWidth();
		requestLayout();
		invalidate();
	}

	public void setOnScreenUnlockListener(OnScreenUnlockListener onScreenUnlockListener) {
		this.mOnScreenUnlockListener = onScreenUnlockListener;
	}

	public void finishSlideUnlock() {
		// Only stops the tips text's cover loop; the finished flag and the image position stay as
		// they are.
		mSliderTipsTextView.releaseIphoneSliderTextview();
	}
}
