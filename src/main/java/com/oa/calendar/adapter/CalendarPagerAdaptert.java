/*
 * Week-view pager that keeps the month adapter's page count and index scheme but returns
 * CalendarPagerFragmentt.create(i) directly for each page.
 */
package com.oa.calendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 周视图: 页码与月视图相同, 每页为该月的一周(CalendarPagerFragmentt)
 */
public class CalendarPagerAdaptert extends CalendarPagerAdapter {

	public CalendarPagerAdaptert(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		return CalendarPagerFragmentt.create(i);
	}
}
