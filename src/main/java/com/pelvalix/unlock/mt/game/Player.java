/*
 * Draws a bitmap that turns to face the latest touch point around a fixed center. onTouch takes
 * the vector from that center to the finger; getRangleByPointF turns it into a whole-degree angle
 * from 0 to 360 using asin and the quadrant from getPositionByPointF; draw rotates the bitmap by
 * the negative of that angle about its center.
 */
package com.pelvalix.unlock.mt.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

public class Player {
	
	private final static String TAG = "Player";
	private int offsetAngle = 0;
	
	/**
	 * Quadrants of the touch vector with y pointing down: ONE is right and below, TWO is right and
	 * above or level, THREE is left and above, FOUR is left and below or level.
	 */
	enum POSITION
	{
		NONE,
		ONE,
		TWO,
		THREE,
		FOUR
	}
	
	private float x;
	private float y;
	private Bitmap bitmap;
	private float angle;
	private float centerX;
	private float centerY;
	private int count = 0;

	
	public Player(Bitmap b ,float x , float y , float angle){
		this.bitmap = b;
		this.x = x;
		this.y = y;
		this.angle = angle;
		// The center stays fixed, since x and y are set only here.
		this.centerX = b.getWidth() / 2 + x;
		this.centerY = b.getHeight() / 2 + y;
	}

	public void setOffsetAngle(int offsetAngle){
		this.offsetAngle = offsetAngle;
	}
	
	public void draw(Canvas cv,Paint paint){
		Matrix matrix = new Matrix();
		matrix.postTranslate(x, y);
		// Canvas rotation turns clockwise for positive degrees, so -angle turns the bitmap
		// counterclockwise by angle about its center.
		matrix.postRotate(-angle, centerX, centerY);
		cv.drawBitmap(bitmap, matrix, paint);
	}
	
	public void onTouch(MotionEvent event){
		int action = event.getAction();
		
		switch (action) {
			default:
				PointF pointF = new PointF(event.getX() - centerX, event.getY() - centerY);
				this.angle = getRangleByPointF(pointF);
		}
	}
	
	
	/**
	 * Angles run from straight down (0) through right (90), up (180) and left (270); the vector
	 * (30, -40) gives asin(0.6) = 36.87, cut to 36, and in quadrant TWO that becomes 180 - 36 =
	 * 144.
	 */
	private int getRangleByPointF(PointF pointF){

		float rx = pointF.x;
		float ry = pointF.y;
		
		int rangle = 0;
		// Vectors along an axis are answered directly, which also keeps a zero length out of the
		// division below.
		if ( rx == 0 ) {			
			rangle = ( ry >=0 ? 0 : 180 );
			return rangle;
		}
		if ( ry == 0){
			
			rangle = ( rx > 0 ? 90 : 270 );		
			return rangle;
		}

		double _rangle = rx / Math.sqrt(rx*rx + ry*ry);
		_rangle = Math.asin(_rangle);
		_rangle= _rangle * 180;
		_rangle = _rangle / Math.PI;
		// The cast truncates toward zero, so -36.87 becomes -36 before the quadrant adjustment.
		int asinAngle = (int) _rangle;
		

		POSITION p = getPositionByPointF(pointF);
		
		switch (p) {
		case ONE:
			rangle = asinAngle;	
			break;
		case TWO:			
			rangle = 180 - asinAngle;	
			break;
		case THREE:
			rangle = 180 - asinAngle;	
			break;
		case FOUR:
			rangle = 360 + asinAngle;	
			break;
		case NONE:
			break;

		default:
			break;
		}
	

		return rangle;
	}
	

	private POSITION getPositionByPointF(PointF pointF) {
		float rx = pointF.x;
		float ry = pointF.y;
		POSITION p = POSITION.NONE;
		if(rx > 0){
			if(ry > 0 ){
				p = POSITION.ONE;			
			}else{
				p = POSITION.TWO;					
			}
		}else if(rx < 0){
			if(ry < 0 ){
				p = POSITION.THREE;				
			}else{
				p = POSITION.FOUR;			
			}
		}else{
			p = POSITION.NONE;
		}
		return p;
	}
	
   
}
