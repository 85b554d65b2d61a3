/*
 * Holds one Gregorian day and its lunar date. The constructor computes the lunar date once through
 * the lunar library and caches year, month, day and the leap flag in an int array. getLunar and
 * getGregorianDate read those cached values. Festival lookups match month*100+day keys against
 * fixed tables whose positions line up with the resource arrays DateFormatter reads. getSolarTerm
 * scans a month day by day for days that carry a solar term.
 */
package com.oa.calendar.module;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;

/**
 * 一天的公历与农历: 农历与节气由 cn.6tail:lunar (com.nlf.calendar) 计算
 */
public class LunarCalendar {
	/** getLunar 的字段: 农历年(按公历年数), 月(1-12), 日(1-30), 是否闰月(1/0) */
	public static final int LUNAR_YEAR = 0;
	public static final int LUNAR_MONTH = 1;
	public static final int LUNAR_DATE = 2;
	public static final int LUNAR_LEAP = 3;

	// 节日日期(月*100+日), 与 R.array.lunarFestivals / gregorianFestivals 一一对应; 农历最后一项为除夕
	private static final int[] LUNAR_FESTIVALS = {101, 115, 505, 707, 715, 815, 909, 1208, 1223};
	private static final int[] GREGORIAN_FESTIVALS = {101, 214, 308, 312, 401, 501, 504, 601, 701, 801, 910, 1001, 1225};

	private final Calendar solar = Calendar.getInstance();
	private final int[] lunar = new int[4];

	public LunarCalendar() {
		this(System.currentTimeMillis());
	}

	public LunarCalendar(long millis) {
		solar.setTimeInMillis(millis);
		// Calendar.MONTH is 0-based, so +1 gives the 1-12 month the library takes.
		Lunar c = lunarOf(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DATE));
		// 闰月的 getMonth() 为负数
		lunar[LUNAR_YEAR] = c.getYear();
		lunar[LUNAR_MONTH] = Math.abs(c.getMonth());
		lunar[LUNAR_DATE] = c.getDay();
		lunar[LUNAR_LEAP] = c.getMonth() < 0 ? 1 : 0;
	}

	public static int getMinYear() {
		return 1900;
	}

	public static int getMaxYear() {
		return 2100;
	}

	/** year 年第 n 个节气(1 = 小寒 ... 24 = 冬至)是当月几号 */
	public static int getSolarTerm(int year, int n) {
		// 每个公历月有两个节气: 第 n 个在 (n - 1) / 2 月, 是该月的第 (n - 1) % 2 个节气日
		int month = (n - 1) / 2 + 1;
		// Example: n = 24 gives month 12 and skip 1, so the second December day carrying a term is
		// returned; n = 1 returns the first such day in January. If the scan finds none, it
		// returns 0.
		int skip = (n - 1) % 2;
		for (int day = 1; day <= 31; day++) {
			if (!lunarOf(year, month, day).getJieQi().isEmpty() && skip-- == 0) {
				return day;
			}
		}
		return 0;
	}

	private static Lunar lunarOf(int year, int month, int day) {
		return Solar.fromYmd(year, month, day).getLunar();
	}

	/** Calendar.YEAR / MONTH(从 0 开始) / DATE / DAY_OF_WEEK */
	public int getGregorianDate(int calendarField) {
		return solar.get(calendarField);
	}

	public int getLunar(int field) {
		return lunar[field];
	}

	/** 农历节日在 lunarFestivals 中的下标, 没有为 -1 */
	public int getLunarFestival() {
		// Leap months never carry a lunar festival.
		if (lunar[LUNAR_LEAP] == 1) {
			return -1;
		}
		// The last day of lunar month 12 is found by checking whether the next day (86400000 ms
		// later) falls in lunar month 1. It then returns LUNAR_FESTIVALS.length, the index of the
		// extra final entry in the resource array. This check runs before the table lookup, so it
		// takes priority.
		if (lunar[LUNAR_MONTH] == 12 && new LunarCalendar(solar.getTimeInMillis() + 86400000L).getLunar(LUNAR_MONTH) == 1) {
			return LUNAR_FESTIVALS.length;
		}
		// Example: lunar month 8, day 15 gives key 815, found at index 5.
		return indexOf(LUNAR_FESTIVALS, lunar[LUNAR_MONTH] * 100 + lunar[LUNAR_DATE]);
	}

	/** 公历节日在 gregorianFestivals 中的下标, 没有为 -1 */
	public int getGregorianFestival() {
		return indexOf(GREGORIAN_FESTIVALS, (solar.get(Calendar.MONTH) + 1) * 100 + solar.get(Calendar.DATE));
	}

	private static int indexOf(int[] days, int day) {
		for (int i = 0; i < days.length; i++) {
			if (days[i] == day) {
				return i;
			}
		}
		return -1;
	}

	public boolean isToday() {
		Calendar now = Calendar.getInstance();
		// Compares year and day of year with the current time in the default time zone.
		return now.get(Calendar.YEAR) == solar.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == solar.get(Calendar.DAY_OF_YEAR);
	}

	/** 年-月-日, 月从 0 开始(同 Calendar.MONTH) */
	@Override
	public String toString() {
		return solar.get(Calendar.YEAR) + "-" + solar.get(Calendar.MONTH) + "-" + solar.get(Calendar.DATE);
	}
}
