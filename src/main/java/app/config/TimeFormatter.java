/*
 * Turns timestamps into display text. getTimeAgo returns either a year-month-day date or a count
 * of days, hours or minutes followed by a unit string looked up by resource name. The other
 * helpers format and parse dates with a SimpleDateFormat built on each call.
 */
package app.config;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {
	private static SimpleDateFormat dateFormat = new SimpleDateFormat();
	
	/**
	 * 获取时间差
	 * 
	 * @param context
	 * @param targetTime
	 * @return
	 */
	public static String getTimeAgo(Context context, long targetTime) {
		long nowTime = System.currentTimeMillis();
		// Whole seconds; a target in the future gives a negative gap, which falls through to the
		// bk_login_jsut text.
		long timeGap = (nowTime - targetTime) / 1000;
		System.out.println("timeGap: "+timeGap);
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTimeInMillis(nowTime);
		Calendar targetCalendar = Calendar.getInstance();
		targetCalendar.setTimeInMillis(targetTime);
		// An earlier calendar year always shows the full date, even when only an hour has passed
		// across midnight on New Year.
		if (targetCalendar.get(Calendar.YEAR) < currentCalendar.get(Calendar.YEAR)) {
			return normalizeTime(targetTime, "yyyy年MM月dd日");
		} else {
			if (timeGap > 24*60*60*7) {
				return normalizeTime(targetTime, "yyyy年MM月dd日");
			} else {
				if (timeGap > 24*60*60) {
					// Integer division truncates, so 100000 seconds becomes 1 day.
					timeGap = timeGap/(24*60*60);
					return timeGap + getStringRes(context, "bk_login_day");
					
				} else if (timeGap > 60*60) {
					timeGap = timeGap/(60*60);
					return timeGap + getStringRes(context, "bk_login_hour");
				} else if (timeGap > 60) {
					timeGap = timeGap/60;
					return timeGap + getStringRes(context, "bk_login_minute");
				} else {
					return getStringRes(context, "bk_login_jsut");
				}
			}
			
		}
		
		
	}
	
	/**
	 * 近日化时间
	 * 
	 * @param time
	 * @param format
	 * @return
	 */
	public static String normalizeTime(long time, String format) {
		// Formats, reparses, then formats again with the same pattern, so fields the pattern omits
		// are dropped along the way.
		return formatDate(normalizeDate(time, format), format);
	}

	// 把日期转换为日期字符串
	public static String formatDate(Date date, String formatType) {
		SimpleDateFormat format = new SimpleDateFormat(formatType);
		return format.format(date);
	}

	// 把日期字符串转换为日期
	public static Date parseDate(String date, String formatType) {
		SimpleDateFormat format = new SimpleDateFormat(formatType);
		Date parse = null;
		try {
			parse = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// null when the text does not match the pattern.
		return parse;
	}

	public static Date normalizeDate(long date, String formatType) {
		return parseDate(formatDate(new Date(date), formatType), formatType);
	}

	private static String getStringRes(Context context, String nameRes){
		// getIdentifier returns 0 for an unknown name, and getString(0) throws
		// Resources.NotFoundException.
		return context.getResources().getString(context.getResources().getIdentifier(nameRes, "string",context.getPackageName()));
	}
}
