package com.pelvalix.unlock.mt.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 精灵: rides the big circle's rim at its angle, turning a step each logic().
 */
public class Sprite {
	/**
	 * Degrees turned each logic() pass.
	 */
	private static final int ANGLE_STEP = 1;

	private Bitmap bitmap;
	private float centerX;
	private float centerY;
	private float radius;
	/**
	 * Angle on the circle in degrees, clockwise from the circle's right edge in screen axes.
	 */
	private int angle;
	private boolean isDead;
	/**
	 * The message GameView sends once this sprite is hit.
	 */
	private int id;

	public Sprite(float centerX, float centerY, float radius, Bitmap bitmap, int angle) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
		this.bitmap = bitmap;
		this.angle = angle;
	}

	public void logic() {
		// A dead sprite neither turns nor is drawn, but it keeps its position.
		if (!isDead) {
			// Wraps so that the angle stays within 0 to 359.
			angle = (angle + ANGLE_STEP) % 360;
		}
	}

	/**
	 * Puts the centre on the circle of radius r around (cx, cy) at rad radians.
	 */
	public void setCenterXY(float cx, float cy, float r, double rad) {
		// Screen y grows downward, so a growing rad moves the centre clockwise.
		centerX = (float) (cx + r * Math.cos(rad));
		centerY = (float) (cy + r * Math.sin(rad));
	}

	public void draw(Canvas canvas, Paint paint) {
		if (!isDead) {
			// Centred on (centerX, centerY). The integer halves drop the extra pixel of an odd
			// size.
			canvas.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2, centerY - bitmap.getHeight() / 2, paint);
		}
	}

	public int getAngle() {
		return angle;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getRadius() {
		return radius;
	}

	public void setDead(boolean isDead) {
		this.isDead = isDead;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
