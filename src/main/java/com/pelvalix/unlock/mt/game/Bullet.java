package com.pelvalix.unlock.mt.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 子弹
 *
 */
public class Bullet {
	/**
	 * TAG
	 */
	private static final String TAG = "Bullet";
	/**
	 * 子弹速度
	 */
	private final float SPEED = 20;
	/**
	 * 子弹位图
	 */
	private Bitmap bitmap;
	/**
	 * X中心坐标
	 */
	private float centerX;
	/**
	 * Y中心坐标
	 */
	private float centerY;
	/**
	 * 半径
	 */
	private float radius;
	/**
	 * 是否死亡
	 */
	private boolean isDead;
	/**
	 * 斜率:y=kx+b =>k
	 */
	private float k;
	/**
	 * 斜率:y=kx+b =>b
	 */
	private float b;
	

	private double RAD;
	/**
	 * X增量
	 */
	private double DX;
	/**
	 * Y增量
	 */
	private double DY;
	/**
	 * 构造方法
	 * @param bitmap 子弹位图
	 * @param centerX1 子弹诞生中心X坐标
	 * @param centerY1 子弹诞生中心Y坐标
	 * @param centerX2 子弹目的中心X坐标
	 * @param centerY2 子弹目的中心Y坐标
	 * @param radius 半径
	 */
	public Bullet(Bitmap bitmap, float centerX1, float centerY1,
			float centerX2, float centerY2, float radius) {

		this.bitmap = bitmap;
		this.centerX = centerX1;
		this.centerY = centerY1;
		this.radius = radius;
		this.isDead = false;

		

		// 如果x1==x2就是垂点的情况，根据y1和y2的高低方向而定
		if (centerX2 != centerX1) {
			// Slope and intercept of the line through the start and target centres.
			this.k = (centerY2 - centerY1) / (centerX2 - centerX1);
			this.b = centerY2 - this.k * centerX2;
			
			// 求角度
			this.RAD = Math.atan(k);

			// atan only returns angles in -π/2..π/2, so cosine is always positive and the x
			// direction must come from the target side.
			if (centerX2 - centerX1 >= 0) {
				// 目标在右侧
				
					DX = Math.cos(RAD) * SPEED;
				
			} else {
				// 目标在左侧
					DX = -Math.cos(RAD) * SPEED;
				
			}
			
			// DY
			this.DY = DX * k;

		} else {
			// Vertical shot: x never changes and the sign of DY follows the target.
			this.RAD=Math.PI;
			
			this.DX = 0;

			if (centerY2 - centerY1 >= 0) {

				this.DY = SPEED;
				
			} else {

				this.DY = -SPEED;

			}

		}
	}

	/**
	 * 获得半径
	 * @return 半径
	 */
	public float getRadius() {
		return radius;
	}

	/**
	 * 设置半径
	 * @param radius 半径
	 */
	public void setRadius(float radius) {
		this.radius = radius;
	}

	/**
	 * 获得子弹是否死亡的标志位
	 * @return true：死亡，false：未死
	 */
	public boolean isDead() {
		return isDead;
	}

	/**
	 * 设置子弹是否死亡的标志位
	 * @param isDead true：死亡，false：未死
	 */
	public void setDead(boolean isDead) {
		this.isDead = isDead;
	}

	/**
	 * 绘制方法
	 * @param canvas 画布对象
	 * @param paint 画笔对象
	 */
	public void draw(Canvas canvas, Paint paint) {
		if (!isDead) {
			canvas.drawBitmap(bitmap, centerX - radius, centerY - radius, paint);
		}
	}

	/**
	 * 逻辑方法
	 */
	public void logic(){
		
	
		
		if(!isDead){

			centerX = (float) (centerX + DX);
			centerY = (float) (centerY + DY);
			
		}
		
	}
	
	/**
	 * 获得子弹的中心x坐标
	 * @return x坐标
	 */
	public float getCenterX() {
		return centerX;
	}

	/**
	 * 设置子弹的中心x坐标
	 * @param centerX x坐标
	 */
	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	/**
	 * 获得子弹的中心y坐标
	 * @return y坐标
	 */
	public float getCenterY() {
		return centerY;
	}

	/**
	 * 设置子弹的中心y坐标
	 * @param centerY y坐标
	 */
	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	/**
	 * 判断子弹是否越界。<br>
	 * 越界的标准：当子弹发射到屏幕外时越界。
	 * @return true：越界，false：没有越界
	 */
	public boolean isOut() {
		// The bullet is out only once its whole bitmap has left the screen; being out also marks
		// it dead, which stops logic and draw.
		if (centerX < -radius || centerX > GameView.screenW + radius
				|| centerY < -radius || centerY > GameView.screenH + radius) {
			isDead = true;
		}
		return isDead;
	}
}
