/*
 * Formats byte counts as unit strings and formats the current date and time for display, either
 * with fixed patterns or with day, month and weekday names read from string-array resources and
 * indexed by calendar fields.
 */
package com.pelvalix.unlock.mt.utils;

import android.content.Context;
import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import paopao.com.screen.unlock.mt.R;

public class FormatUtil {
	private static final SimpleDateFormat DATE_FORMATE_TYPE1 = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat TIME_FORMATE_TYPE1 = new SimpleDateFormat("HH:mm");
	/**
	 * 格式化大小
	 */
	public static String formateSize(final long size){
		// Each unit is tested against its power-of-two limit and the size is right-shifted by 10
		// bits per step. For example, 1536 is not below 1024 but is below 1<<20, so 1536>>10 gives
		// "1KB"; the shift truncates rather than rounds.
		return size<1024 ? (size + "B") : 
			size<(1<<20) ? (size>>10) + "KB" :
			size < (1<<30) ? (size>>20) + "MB" :
			size < (1L<<40) ? (size>>30) + "GB" : (size>>40) + "TB";
	}
	
	public static String formateTime(final long time){
		return DATE_FORMATE_TYPE1.format(time);
	}
	/**
	 * 获取当前dayOfWeek
	 * @return 返回当前日是星期几
	 */
	public static String getCurrDayOfWeek(Resources res){
		Calendar cal = Calendar.getInstance();  
		String[] weeks = res.getStringArray(R.array.day_of_week);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 makes a 0-based index
		// with Sunday first.
		int dayOfWeekIndex = cal.get(Calendar.DAY_OF_WEEK)-1;
		return weeks[dayOfWeekIndex];
	}
	
	public static String formatTime(){
		return DATE_FORMATE_TYPE1.format(new Date());
	}
	
	public static String formatIphoneTime(){
		return TIME_FORMATE_TYPE1.format(new Date());
	}
	public static String getIphoneStyleDate(Context context){
		Calendar c = Calendar.getInstance();
		Date date=c.getTime(); 
		Resources res = context.getResources();
		String[] days = res.getStringArray(R.array.day_of_moth);
		String[] moths = res.getStringArray(R.array.moth_of_year);
		// getDate is 1-based, so 1 is subtracted, while getMonth is already 0-based with January
		// as 0.
		String day = days[date.getDate()-1];
		String moth = moths[date.getMonth()];
		// The format string receives the month, day and weekday, in that order.
		return context.getString(R.string.time_formatted, moth, day, getCurrDayOfWeek(res));
	}
	
	/**
	 * 显示日期，如 10月27日
	 */
	public static String getMonthAndDay(Context context){
		Calendar c = Calendar.getInstance();
		Date date=c.getTime(); 
		Resources res = context.getResources();
		String[] days = res.getStringArray(R.array.day_of_moth);
		String[] moths = res.getStringArray(R.array.moth_of_year);
		String day = days[date.getDate()-1];
		String moth = moths[date.getMonth()];
		return context.getString(R.string.time_formatted_2, moth, day);
	}
}
