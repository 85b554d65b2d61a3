/*
 * Pages a month calendar from January of getMinYear() through December of getMaxYear(). Each page
 * is a MonthFragment that lays out six weeks of day cells, starting on a Sunday. The page index is
 * the only state a page receives, through its fragment arguments, and the year and month are
 * recovered from it by dividing by 12.
 */
package com.oa.calendar.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.oa.R;
import com.oa.calendar.module.LunarCalendar;
import com.oa.util.UserUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 月视图: 第 i 页为 getMinYear() 年起的第 i 个月
 */
public class CalendarPagerAdapter extends FragmentStatePagerAdapter {

	public CalendarPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		Fragment f = new MonthFragment();
		// Reuses the argument bundle built by CalendarPagerFragmentt.create(i), so month and week
		// pages both read the index under the same ARG_PAGE key.
		f.setArguments(CalendarPagerFragmentt.create(i).getArguments());
		return f;
	}

	@Override
	public int getCount() {
		// 201 years times 12 months gives 2412 pages, with page 0 at January of the minimum year.
		return (LunarCalendar.getMaxYear() - LunarCalendar.getMinYear() + 1) * 12;
	}

	/**
	 * 一个月的六行日期, 从本月一日当天或之前的星期日开始; 单元格由 CalendarTableCellProvidert.getView 生成
	 */
	public static class MonthFragment extends CalendarPagerFragmentt {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			int monthIndex = getArguments().getInt(ARG_PAGE);
			TableLayout tableView = (TableLayout) inflater.inflate(R.layout.calendar_view_table, container, false);
			CalendarTableCellProvidert adpt = new CalendarTableCellProvidert(getResources(), monthIndex);
			// Page 1500 gives year 1900 + 125 = 2025 and month 1500 % 12 = 0, which is January 1,
			// 2025, since Calendar months start at 0.
			Calendar first = new GregorianCalendar(LunarCalendar.getMinYear() + monthIndex / 12, monthIndex % 12, 1);
			// DAY_OF_WEEK is 1 for Sunday, so stepping back DAY_OF_WEEK - 1 days lands on the
			// Sunday on or before the 1st; a month starting on a Wednesday (4) moves back 3 days.
			// Six rows of seven days from that start cover any month.
			first.add(Calendar.DAY_OF_MONTH, 1 - first.get(Calendar.DAY_OF_WEEK));
			// 周视图的首日取自本周, 月视图改为上面的星期日
			adpt.firstDayMillis = first.getTimeInMillis();
			String uname = UserUtil.getUname(context);
			for (int i = 0; i < 6; ++i) {
				TableRow tableRow = new TableRow(tableView.getContext());
				for (int j = 1; j < 8; ++j) {
					View v = adpt.getView(i * 8 + j, inflater, tableRow, context, uname);
					// Casts the host's context, so the activity hosting the pager must implement
					// View.OnFocusChangeListener.
					v.setOnFocusChangeListener((View.OnFocusChangeListener) container.getContext());
					tableRow.addView(v);
				}
				tableView.addView(tableRow);
			}
			return tableView;
		}
	}
}
