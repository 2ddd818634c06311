package com.pelvalix.unlock.mt.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 爆炸: plays a horizontal strip of frames once, one frame per logic(), then sets playEnd.
 */
public class Boom {

	private Bitmap bitmap;
	private int x;
	private int y;
	private int totalFrame;
	private int frameIndex;
	private int frameW;
	private int frameH;

	public boolean playEnd;

	public Boom(Bitmap bitmap, int x, int y, int totalFrame) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.totalFrame = totalFrame;
		// All frames are equally wide. A strip 600 wide with 6 frames gives 100-pixel frames, and
		// any remainder pixels are never shown.
		this.frameW = bitmap.getWidth() / totalFrame;
		this.frameH = bitmap.getHeight();
	}

	/**
	 * Shows only the current frame: the strip is shifted left by the frames before it and clipped
	 * to one frame.
	 */
	public void draw(Canvas canvas, Paint paint) {
		canvas.save();
		canvas.clipRect(x, y, x + frameW, y + frameH);
		canvas.drawBitmap(bitmap, x - frameIndex * frameW, y, paint);
		canvas.restore();
	}

	public void logic() {
		// playEnd is set one logic() after the last frame is reached, so the last frame can be
		// drawn before the end is reported.
		if (frameIndex < totalFrame - 1) {
			frameIndex++;
		} else {
			playEnd = true;
		}
	}
}
