/*
 * Small static helpers for selection flags, formatted current dates and string cleanup; none of
 * them hold state.
 */
package com.oa.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MobileOaUtil {
	
	/**
	 * 标记组织机构对应人员是否选中
	 * 
	 * @param users 需要标记的人员
	 * 
	 * @return Boolean[] 返回标记的boolean数组，第array[i]号人员是否选中
	 */
	public static boolean[] getUserFlag(String[] users) {
		// Null or empty input gives null rather than an empty array; otherwise the result holds
		// one false flag per user.
		if(users == null || users.length <= 0) {
			return null;
		}
		boolean[] zs = new boolean[users.length];
		for(int i = 0; i < zs.length; i ++) {
			zs[i] = false;
		}
		return zs;
	}
	
	public static String getDate() {
		Calendar myDate = Calendar.getInstance();
		myDate.setTime(new Date());
		// 获取时间
		Date date = myDate.getTime();
		// Fourteen digits, from year down to second, in the device's default time zone.
		SimpleDateFormat iFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return iFormat.format(date);
		}
	public static String getNowDate() {
		Calendar myDate = Calendar.getInstance();
		myDate.setTime(new Date());
		// 获取时间
		Date date = myDate.getTime();
		SimpleDateFormat iFormat = new SimpleDateFormat("yyyy-MM-dd");
		return iFormat.format(date);
	}
	/**
	 * 
	 * 日期加 day 天
	 * 
	 */
	public static String getDateAfter(int day) {
		Calendar now = Calendar.getInstance();
		java.util.Date d = new java.util.Date();
		now.setTime(d);
		// The default Calendar is lenient, so a day past month end rolls into the next month (day
		// 30 plus 5 in a 31-day month gives day 4 of the next), and a negative day counts
		// backwards.
		now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
		SimpleDateFormat iFormat = new SimpleDateFormat("yyyy-MM-dd");
		return iFormat.format(now.getTime());
	}
	
	public static String delHtml(String content) {
		// A non-greedy match removes each tag, even one that spans newlines, so "<p>a</p>" becomes
		// "a"; null becomes empty.
		return content == null ? "" : content.replaceAll("<(.|\n)*?>", "");
	}
	
	public static String strNull(String str) {
		// The literal text "null" is treated like a null reference.
		if(str == null || str.equals("null")) {
			return "";
		} else {
			return str;
		}
	}
}
