/*
 * Formats the current moment as year-month-day hour:minute; Locale.CHINA fixes the locale whatever
 * the device setting.
 */
package com.example.maintainsteward.uitl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** 当前时间, 用作下拉刷新的最后更新时间 */
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
