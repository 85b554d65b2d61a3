package com.oa.calendar.module;

import com.ibm.icu.impl.CalendarAstronomer;
import com.ibm.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 一天的公历与农历: 农历由 ICU4J 的 ChineseCalendar 计算, 节气由其天文计算得出(北京时间)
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
		ChineseCalendar c = new ChineseCalendar();
		c.setTimeInMillis(millis);
		lunar[LUNAR_YEAR] = c.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
		lunar[LUNAR_MONTH] = c.get(ChineseCalendar.MONTH) + 1;
		lunar[LUNAR_DATE] = c.get(ChineseCalendar.DAY_OF_MONTH);
		lunar[LUNAR_LEAP] = c.get(ChineseCalendar.IS_LEAP_MONTH);
	}

	public static int getMinYear() {
		return 1900;
	}

	public static int getMaxYear() {
		return 2100;
	}

	/** year 年第 n 个节气(1 = 小寒 ... 24 = 冬至)是当月几号 */
	public static int getSolarTerm(int year, int n) {
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
		c.clear();
		c.set(year, Calendar.JANUARY, 1);
		// 小寒在太阳黄经 285 度, 之后每个节气加 15 度
		c.setTimeInMillis(new CalendarAstronomer(c.getTimeInMillis()).getSunTime(Math.toRadians((270 + 15 * n) % 360), true));
		return c.get(Calendar.DATE);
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
		if (lunar[LUNAR_LEAP] == 1) {
			return -1;
		}
		if (lunar[LUNAR_MONTH] == 12 && new LunarCalendar(solar.getTimeInMillis() + 86400000L).getLunar(LUNAR_MONTH) == 1) {
			return LUNAR_FESTIVALS.length;
		}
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
		return now.get(Calendar.YEAR) == solar.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == solar.get(Calendar.DAY_OF_YEAR);
	}

	/** 年-月-日, 月从 0 开始(同 Calendar.MONTH) */
	@Override
	public String toString() {
		return solar.get(Calendar.YEAR) + "-" + solar.get(Calendar.MONTH) + "-" + solar.get(Calendar.DATE);
	}
}
