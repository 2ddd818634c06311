/*
 * Draws the lock-screen background and two animated panels, one with the current time and one with
 * the weekday and month-day. The constructor computes panel positions once from GameView.screenW
 * and the first frame's size. draw reads the clock on every call, and logic advances both frame
 * indices, so callers pair one logic with one draw per tick.
 */
package com.pelvalix.unlock.mt.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pelvalix.unlock.mt.utils.FormatUtil;

/**
 * 背景
 * 
 */
public class Bg {
	/**
	 * TAG
	 */
	private static final String TAG = "Bg";
	/**
	 * 背景位图
	 */
	private Bitmap bitmap;
	/**
	 * 时间和日期的帧位图
	 */
	private Bitmap[] timeBitmap;
	private Bitmap[] dateBitmap;
	/**
	 * X坐标
	 */
	private float x;
	/**
	 * Y坐标
	 */
	private float y;
	
	/**
	 * Top-left corner and center of the time panel; the centers place the text in draw.
	 */
	private float timeOffsetX,timeOffsetY,timeCenterX,timeCenterY;	//左上角X，左上角Y，中心点X，中心点Y
	
	private float dateOffsetX,dateOffsetY,dateCenterX,dateCenterY;

	/**
	 * 帧的宽高
	 */
	private float timeframeW,timeframeH;	//帧宽，帧高
	
	private float dateframeW,dateframeH;	
	/**
	 * 当前帧
	 */
	private int timeFrameIndex,dateFrameIndex;
	/**
	 * 总帧数
	 */
	private int totalFrame;

	/**
	 * Used in draw to fetch resources for the weekday and month-day strings.
	 */
	private Context context;
	
	/**
	 * 构造方法
	 * @param bitmap 背景位图
	 * @param timeBitmap 时间帧位图
	 * @param dateBitmap 日期帧位图
	 * @param x X坐标
	 * @param y Y坐标
	 * @param context 
	 */
	public Bg(Bitmap bitmap,Bitmap[] timeBitmap,Bitmap[] dateBitmap,
			float x, float y,Context  context) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.timeBitmap = timeBitmap;
		this.dateBitmap = dateBitmap;
		this.context = context;
		// logic cycles both indices through 0 to 12, so draw reads that range from each frame
		// array.
		this.totalFrame = 13;
		this.dateFrameIndex = 0;
		this.timeFrameIndex = 0;
		// Frame sizes come from element 0 of each array only.
		this.timeframeW = timeBitmap[0].getWidth();
		this.timeframeH = timeBitmap[0].getHeight();
		
		this.dateframeW = dateBitmap[0].getWidth();
		this.dateframeH = dateBitmap[0].getHeight();
		
		
		
		//左上角
		this.timeOffsetX = (GameView.screenW - this.timeframeW - dateframeW) / 3;
		// The top margin equals the side gap, which is the screen width minus both panel widths,
		// divided by 3. Example: screen 720, time 300, date 240 gives gap 60, time at (60,60) and
		// date at (420,120).
		this.timeOffsetY = timeOffsetX;
	
		//中心点
		this.timeCenterX=this.timeOffsetX+this.timeframeW/2;
		this.timeCenterY=this.timeOffsetY+this.timeframeH/2;
		
		
		//左上角
		this.dateOffsetX = timeOffsetX * 2 +  timeframeW;
		// Places the date panel one gap lower than the time panel.
		this.dateOffsetY = timeOffsetX * 2 ;
	
		//中心点
		this.dateCenterX=this.dateOffsetX+this.dateframeW/2;
		this.dateCenterY=this.dateOffsetY+this.dateframeH/2;
	
		
	}

	/**
	 * 绘制方法
	 * @param canvas 画布对象
	 * @param paint 画笔对象
	 */
	public void draw(Canvas canvas, Paint paint) {
		
	
		// With fixed 24-pixel left-aligned text, the x passed to drawText is the left edge, so
		// centering subtracts half the measured width.
		paint.setTextSize(24);
		paint.setTextAlign(Paint.Align.LEFT);
		
		String timeStr = FormatUtil.formatIphoneTime();
		String dataOfWeek=FormatUtil.getCurrDayOfWeek(context.getResources());
		String dateOfMonth=FormatUtil.getMonthAndDay(context);
		
		//文字的宽度
		float timeLen = paint.measureText(timeStr);
		float dataOfWeekLen = paint.measureText(dataOfWeek);
		float dateOfMonthLen = paint.measureText(dateOfMonth);
		//背景
		canvas.drawBitmap(bitmap, x, y, paint);
		
		//日期背景
		canvas.drawBitmap(timeBitmap[timeFrameIndex], timeOffsetX, timeOffsetY, paint);	
		
		// Panels are drawn after the background and before the text so the text stays on top.
		canvas.drawBitmap(dateBitmap[dateFrameIndex], dateOffsetX, dateOffsetY, paint);	
		
		//时间
		canvas.drawText(timeStr, timeCenterX - timeLen / 2, timeCenterY+paint.getTextSize()/2, paint);
		//星期几
		canvas.drawText(dataOfWeek,dateCenterX - dataOfWeekLen/ 2,dateCenterY,paint);
		//月份和日期
		canvas.drawText(dateOfMonth,dateCenterX - dateOfMonthLen/ 2,dateCenterY+paint.getTextSize(),paint);
		
	}

	/**
	 * 获得字体的高度
	 */
	public float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The distance from top to descent, rounded up, plus 2, cast to int so a whole number is
		// returned.
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	/**
	 * 逻辑方法
	 */
	public void logic() {
		
		// Each index runs from 0 to totalFrame-1 and then wraps to 0; both indices advance
		// together on each call.
		if(timeFrameIndex < totalFrame-1){
			timeFrameIndex++;
		}else{
			timeFrameIndex=0;
		}
		
		
		if(dateFrameIndex < totalFrame-1){
			dateFrameIndex++;
		}else{
			dateFrameIndex=0;
		}

	}
}
