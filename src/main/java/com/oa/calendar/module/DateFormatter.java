/*
 * Turns LunarCalendar values into Chinese text, using string arrays and a week string loaded once
 * from resources in the constructor. Festival and solar-term names are looked up by the indexes
 * that LunarCalendar produces. Month and day names are built from the digit and prefix arrays.
 */
package com.oa.calendar.module;

import android.content.res.Resources;

import com.oa.R;

import java.util.Calendar;

/**
 * 农历、节日、节气的文字(取自 res/values/calendar.xml 的数组)
 */
public class DateFormatter {
	private final String[] lunarFestivals, gregorianFestivals, solarTerms, digital, prefix, gan, zhi;
	private final String week;

	public DateFormatter(Resources r) {
		lunarFestivals = r.getStringArray(R.array.lunarFestivals);
		gregorianFestivals = r.getStringArray(R.array.gregorianFestivals);
		solarTerms = r.getStringArray(R.array.solarTerm);
		digital = r.getStringArray(R.array.chineseDigital);
		prefix = r.getStringArray(R.array.chinesePrefix);
		gan = r.getStringArray(R.array.chinese_gan);
		zhi = r.getStringArray(R.array.chinese_zhi);
		week = r.getString(R.string.chinese_week);
	}

	public String getLunarFestivalName(int i) {
		return lunarFestivals[i];
	}

	public String getGregorianFestivalName(int i) {
		return gregorianFestivals[i];
	}

	/** 0 = 小寒 */
	public String getSolarTermName(int i) {
		return solarTerms[i];
	}

	/** 正月 ... 冬月 腊月, 闰月前加"闰" */
	public String getMonthName(LunarCalendar lc) {
		int m = lc.getLunar(LunarCalendar.LUNAR_MONTH);
		// Months 1, 11 and 12 have their own names; the others use digital[m % 10], so month 10
		// uses digital[0].
		String name = m == 1 ? "正" : m == 11 ? "冬" : m == 12 ? "腊" : digital[m % 10];
		return (lc.getLunar(LunarCalendar.LUNAR_LEAP) == 1 ? "闰" : "") + name + "月";
	}

	/** 初一 ... 初十 十一 ... 二十 廿一 ... 三十 */
	public String getDayName(LunarCalendar lc) {
		int d = lc.getLunar(LunarCalendar.LUNAR_DATE);
		// Round days above ten use the tens digit followed by digital[0]: day 20 gives digital[2]
		// + digital[0].
		if (d > 10 && d % 10 == 0) {
			return digital[d / 10] + digital[0];
		}
		// Other days pick a prefix by tens group: day 15 gives prefix[1] + digital[5], and day 10
		// gives prefix[0] + digital[0].
		return prefix[(d - 1) / 10] + digital[d % 10];
	}

	/** [0] 干支年与星期, [1] 农历月日 */
	public CharSequence[] getFullDateInfo(LunarCalendar lc) {
		// 公元 4 年为甲子年
		int y = lc.getLunar(LunarCalendar.LUNAR_YEAR) - 4;
		// Example: lunar year 2024 gives y = 2020, which selects gan[0] and zhi[4].
		String ganzhi = gan[y % 10] + zhi[y % 12] + "年";
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1 to index the week string.
		return new String[] { ganzhi + " 星期" + week.charAt(lc.getGregorianDate(Calendar.DAY_OF_WEEK) - 1),
				getMonthName(lc) + getDayName(lc) };
	}
}
