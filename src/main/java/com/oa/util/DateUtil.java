/*
 * Normalizes server time text to the fixed 19-character "yyyy-MM-dd HH:mm:ss" form, converts it to
 * epoch milliseconds, and formats today or now. Instances also carry a day difference: call DateD
 * first, then read the result through toString.
 */
package com.oa.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具: 时间文字统一为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
	// DateD 算出的天数差(今天 - 所给日期), 解析失败为 -1
	private long days = -1;

	public DateUtil() {
	}

	/** 服务器或推送的时间截成 yyyy-MM-dd HH:mm:ss, 如 "2015-06-01 08:30:00.0"; 太短的原样返回 */
	public static String format(String s) {
		if (s == null) {
			return "";
		}
		s = s.trim();
		// A 21-character value ending in ".0" keeps its first 19 characters. Text of 19 characters
		// or fewer is returned as it is.
		return s.length() > 19 ? s.substring(0, 19) : s;
	}

	/** 时间文字转为毫秒, 解析失败为 0 */
	public static long formatetol(String s) {
		try {
			// Failure, including null or empty text, yields 0, so callers can't tell it apart from
			// the epoch itself.
			return new SimpleDateFormat(PATTERN).parse(format(s)).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 今天 yyyy-MM-dd */
	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 计算今天与 date(yyyy-MM-dd) 相差的天数, 由 toString 返回 */
	public void DateD(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			Calendar c = Calendar.getInstance();
			// Truncating now to local midnight makes both sides midnights, so the quotient is a
			// whole number of days apart from clock shifts.
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// 四舍五入, 避开夏令时的一小时
			days = Math.round((c.getTimeInMillis() - d.getTime()) / 86400000.0);
		} catch (Exception e) {
			days = -1;
		}
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public String now() {
		return new SimpleDateFormat(PATTERN).format(new Date());
	}

	@Override
	public String toString() {
		return String.valueOf(days);
	}
}
