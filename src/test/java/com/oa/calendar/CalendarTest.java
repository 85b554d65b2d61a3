/*
 * Robolectric tests of the personal calendar: the month pager with lunar dates, festivals and
 * solar terms, a day's schedules merged from the server and the local database, the new-schedule
 * form and its checks, and the alarms that follow. calendar() opens CalendarMain, waits for its
 * first fetch, then turns to a month through onDateSet. cells() finds day cells by walking the
 * pager's views for a LunarCalendar tag whose text matches. Months are zero-based throughout, so a
 * tag "Y-1-11" is a February day. Each test reseeds the server and logs the test user in.
 */
package com.oa.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.oa.NotificationDetailsActivity;
import com.oa.R;
import com.oa.TestSupport;
import com.oa.calendar.bean.Note;
import com.oa.calendar.db.DBServer;
import com.oa.calendar.module.LunarCalendar;
import com.oa.calendar.ui.Alarm;
import com.oa.calendar.ui.CalendarMain;
import com.oa.calendar.ui.ViewXjrc;
import com.oa.stubs.OaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** 个人日程: the month with lunar dates, a day's schedules, a new schedule and its checks, the reminder */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	private Context c;

	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		c = TestSupport.login("zhangsan", "张三");
	}

	/** Opens the calendar once its first fetch (today) is done, and turns to the month */
	private CalendarMain calendar(int year, int month0) throws Exception {
		ActivityController<CalendarMain> ac = Robolectric.buildActivity(CalendarMain.class).create().start().resume();
		CalendarMain a = ac.get();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		// the looper has not run yet: the reply of the first fetch sets a new adapter
		Object first = lv.getAdapter();
		ac.visible();
		TestSupport.waitFor(() -> lv.getAdapter() != first);
		turnTo(a, year, month0);
		return a;
	}

	private static void turnTo(CalendarMain a, int year, int month0) throws Exception {
		a.onDateSet(null, year, month0, 1);
		// The 15th always lies inside the month, so its cell appearing means the new month's page
		// is built.
		TestSupport.waitFor(() -> !cells(a, year + "-" + month0 + "-15").isEmpty());
	}

	/** The day cells (of the pages the pager holds) of a date "Y-M0-D" */
	private static List<View> cells(CalendarMain a, String date) {
		List<View> out = new ArrayList<>();
		// The walk starts at the pager, so every page it holds is searched, including neighbouring
		// months.
		collect(a.findViewById(R.id.pager), date, out);
		return out;
	}

	private static void collect(View v, String date, List<View> out) {
		// Only LunarCalendar tags count, matched by toString, so the tag's text must read
		// "year-month0-day"; a matched cell's children are not searched further.
		if (v.getTag() instanceof LunarCalendar && v.getTag().toString().equals(date)) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), date, out);
			}
		}
	}

	/** The lunar line of a date in its own month's page (a neighbour's page greys it out) */
	private static String lunar(CalendarMain a, String date) {
		// Neighbouring month pages show the same date in the out-of-range colour; dropping those
		// must leave exactly one copy.
		int outRange = a.getResources().getColor(R.color.color_calendar_outrange);
		List<String> shown = new ArrayList<>();
		for (View cell : cells(a, date)) {
			if (((TextView) cell.findViewById(R.id.txtCellGregorian)).getCurrentTextColor() != outRange) {
				shown.add(((TextView) cell.findViewById(R.id.txtCellLunar)).getText().toString());
			}
		}
		assertEquals(1, shown.size());
		return shown.get(0);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private AlarmManager alarms() {
		return (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void monthShowsLunarDatesFestivalsAndSolarTerms() throws Exception {
		// 2024 年 2 月: 10 日春节(正月初一), 14 日情人节, 19 日雨水, 24 日元宵节
		CalendarMain a = calendar(2024, 1);
		assertEquals("2024-02", text(a, R.id.txtTitleGregorian));
		// The day after the new-year day shows its lunar day name, while festival and solar-term
		// days show that name instead.
		assertEquals("初二", lunar(a, "2024-1-11"));
		assertEquals("情人节", lunar(a, "2024-1-14"));
		assertEquals("雨水", lunar(a, "2024-1-19"));
		assertEquals("元宵节", lunar(a, "2024-1-24"));
		assertEquals("春节", lunar(a, "2024-1-10"));
		// 3 月 10 日是二月初一: 显示月名
		a.findViewById(R.id.imgNextMonth).performClick();
		TestSupport.waitFor(() -> cells(a, "2024-2-10").size() == 1 && !cells(a, "2024-3-15").isEmpty());
		assertEquals("二月", lunar(a, "2024-2-10"));

		// Focusing a cell selects that day and fills the title lines with its lunar date, year
		// name and weekday.
		cells(a, "2024-2-10").get(0).requestFocus();
		assertEquals("二月初一", text(a, R.id.txtTitleLunar));
		assertEquals("甲辰年 星期日", text(a, R.id.txtTitleAddition));

		// 2027 年 2 月: 腊月只有 29 天, 5 日除夕, 6 日春节, 20 日元宵节; 2020 年大雪在 12 月 7 日
		turnTo(a, 2027, 1);
		assertEquals("除夕", lunar(a, "2027-1-5"));
		assertEquals("春节", lunar(a, "2027-1-6"));
		assertEquals("元宵节", lunar(a, "2027-1-20"));
		turnTo(a, 2020, 11);
		assertEquals("廿二", lunar(a, "2020-11-6"));
		assertEquals("大雪", lunar(a, "2020-11-7"));
	}

	@Test
	public void daySchedulesAreFetchedListedAndGetAlarms() throws Exception {
		// 结束早于开始的日程: 列出, 但不设提醒
		OaServer.table("schedules").add(new String[] { "zhangsan", "9", "错时", "x", "2099-05-20 16:00:00",
				"2099-05-20 15:00:00", "1", "" });
		// 今天之后的月份里有日程的日子标色
		Note later = new Note();
		later.user = "zhangsan";
		later.date = "2099-05-12 08:00:00";
		DBServer.addNote(c, later);
		CalendarMain a = calendar(2099, 4);
		// The expected colour marks a later day that has a stored note.
		assertEquals(0xfff17b57, ((TextView) cells(a, "2099-4-12").get(0).findViewById(R.id.txtCellGregorian)).getCurrentTextColor());
		// Focusing the day starts its fetch; three rows means the two seeded rows and the added
		// one are in.
		cells(a, "2099-4-20").get(0).requestFocus();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 3);

		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("教研组会议", ((TextView) row.findViewById(R.id.calendar_list_title)).getText().toString());
		assertEquals("2099-05-20 09:00:00  ---  2099-05-20 11:00:00",
				((TextView) row.findViewById(R.id.calendar_list_time)).getText().toString());
		// Fetched rows are also saved to the local database; the second row of that day is checked
		// for its sid and time fields.
		Note n = DBServer.searchNoteByDate(c, "zhangsan", "2099-05-20 00:00:00", "2099-05-21 00:00:00").get(1);
		assertEquals("2", n.sid);
		assertEquals("2099-05-20 15:30:00", n.time);

		List<ShadowAlarmManager.ScheduledAlarm> set = shadowOf(alarms()).getScheduledAlarms();
		// Two alarms for three rows: the row whose end comes before its start gets none.
		assertEquals(2, set.size());
		for (ShadowAlarmManager.ScheduledAlarm s : set) {
			String title = shadowOf(s.operation).getSavedIntent().getStringExtra("title");
			assertTrue(title, title.equals("教研组会议") || title.equals("听课"));
		}
	}

	@Test
	public void weekViewShowsItsWeekInTheMonth() throws Exception {
		// 周视图的每月一页是含本周星期日那个日期的一周; 找一个该周全在月内的 31 天月份
		Calendar t = Calendar.getInstance();
		t.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		int sunday = Math.min(t.get(Calendar.DAY_OF_MONTH), 25);
		Calendar m = new GregorianCalendar(2090, 0, sunday);
		// Steps month by month from a far-future January until that day is a Sunday in a 31-day
		// month, so the shown week lies wholly inside it.
		while (m.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY || m.getActualMaximum(Calendar.DAY_OF_MONTH) < 31) {
			m.add(Calendar.MONTH, 1);
		}
		String month = m.get(Calendar.YEAR) + "-" + m.get(Calendar.MONTH) + "-";
		CalendarMain a = calendar(m.get(Calendar.YEAR), m.get(Calendar.MONTH));
		// calendar_ex switches to the week view; idling lets the pager rebuild before cells are
		// read.
		a.findViewById(R.id.calendar_ex).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int outRange = a.getResources().getColor(R.color.color_calendar_outrange);
		for (int d = sunday; d < sunday + 7; d++) {
			View cell = cells(a, month + d).get(0);
			// a page of one row
			assertEquals(1, ((ViewGroup) cell.getParent().getParent()).getChildCount());
			assertTrue(month + d, ((TextView) cell.findViewById(R.id.txtCellGregorian)).getCurrentTextColor() != outRange);
		}
	}

	/** Picks a time with the dialog the row opens: days from today, hour, minute */
	private static void pick(ViewXjrc x, int row, int days, int hour) {
		// The date picker is moved by days from its current value, taken as today; minutes are set
		// to 0 so the pick matches tomorrow(hour).
		x.findViewById(row).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker date = (NumberPicker) d.findViewById(R.id.np_date);
		date.setValue(date.getValue() + days);
		((NumberPicker) d.findViewById(R.id.np_hour)).setValue(hour);
		((NumberPicker) d.findViewById(R.id.np_minute)).setValue(0);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String tomorrow(int hour) {
		Calendar t = Calendar.getInstance();
		t.add(Calendar.DAY_OF_MONTH, 1);
		t.set(Calendar.HOUR_OF_DAY, hour);
		t.set(Calendar.MINUTE, 0);
		t.set(Calendar.SECOND, 0);
		// Same "yyyy-MM-dd HH:mm:ss" form the server row and local notes are compared against,
		// with seconds zeroed.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t.getTime());
	}

	@Test
	public void newScheduleIsStoredOnServerAndLocallyWithItsAlarm() throws Exception {
		ViewXjrc x = Robolectric.buildActivity(ViewXjrc.class).setup().get();
		((EditText) x.findViewById(R.id.xjrc_title)).setText("备课");
		((EditText) x.findViewById(R.id.xjrc_content)).setText("准备公开课");
		pick(x, R.id.xjrc_starttime, 1, 10);
		pick(x, R.id.xjrc_finishtime, 1, 11);
		x.findViewById(R.id.xjrc_tx_rl).performClick();
		// Item 7 of the reminder dialog must read as the one-hour choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
		assertEquals("1小时", text(x, R.id.xjrc_tx_tv));
		x.findViewById(R.id.xjrc_submit).performClick();
		// A ProgressDialog shows while saving; waiting until the latest dialog is something else
		// catches the result dialog.
		TestSupport.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("数据保存成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// Finds the server row whose column 2 is the title; columns 4 to 6 must hold start, end
		// and 1.
		String[] s = OaServer.find("schedules", 2, "备课");
		assertEquals("zhangsan", s[0]);
		assertEquals(tomorrow(10), s[4]);
		assertEquals(tomorrow(11), s[5]);
		assertEquals("1", s[6]);
		Note n = DBServer.searchNoteByDate(c, "zhangsan", tomorrow(0), tomorrow(23)).get(0);
		// The local note carries the server row's id in sid, tying the two copies together.
		assertEquals(s[1], n.sid);
		assertEquals("1小时", n.imessage);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
		assertEquals("备课", shadowOf(alarm.operation).getSavedIntent().getStringExtra("title"));
	}

	@Test
	public void scheduleWithoutTitleEndingBeforeStartOrAlreadyThereIsRefused() throws Exception {
		// The server row count taken here must be unchanged after all three refused attempts.
		int before = OaServer.table("schedules").size();
		ViewXjrc x = Robolectric.buildActivity(ViewXjrc.class).setup().get();
		((EditText) x.findViewById(R.id.xjrc_content)).setText("准备公开课");
		pick(x, R.id.xjrc_starttime, 1, 10);
		// A finish at 9 before a start at 10, so once a title is given the end-before-start check
		// fires.
		pick(x, R.id.xjrc_finishtime, 1, 9);
		x.findViewById(R.id.xjrc_submit).performClick();
		assertEquals("请填写日程名称和内容", ShadowToast.getTextOfLatestToast());

		((EditText) x.findViewById(R.id.xjrc_title)).setText("备课");
		x.findViewById(R.id.xjrc_submit).performClick();
		assertEquals("结束时间小于开始时间", ShadowToast.getTextOfLatestToast());

		pick(x, R.id.xjrc_finishtime, 1, 11);
		// A local note with the same start and end makes the otherwise valid form hit the
		// duplicate check.
		Note old = new Note();
		old.user = "zhangsan";
		old.title = "旧日程";
		old.date = tomorrow(10);
		old.time = tomorrow(11);
		DBServer.addNote(c, old);
		x.findViewById(R.id.xjrc_submit).performClick();
		assertEquals("事件已存在", ShadowToast.getTextOfLatestToast());

		assertEquals(before, OaServer.table("schedules").size());
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
	}

	@Test
	public void alarmOpensTheDetailsWithItsTitle() throws Exception {
		// Clork sets the reminder directly; firing it must start the details screen showing the
		// title and the start-end range.
		CalendarMain.Clork(c, "教研组会议", "2099-05-20 09:00:00", "2099-05-20 11:00:00");
		ShadowAlarmManager am = shadowOf(alarms());
		am.fireAlarm(am.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NotificationDetailsActivity.class.getName(), i.getComponent().getClassName());
		NotificationDetailsActivity d = Robolectric.buildActivity(NotificationDetailsActivity.class, i).setup().get();
		assertEquals("教研组会议", text(d, R.id.nd_title));
		assertEquals("2099-05-20 09:00:00 - 2099-05-20 11:00:00", text(d, R.id.nd_content));
	}

	@Test
	public void alarmScreenSetsRepeatsAndCancels() {
		Alarm a = Robolectric.buildActivity(Alarm.class).setup().get();
		ShadowAlarmManager am = shadowOf(alarms());
		a.findViewById(R.id.normal_button).performClick();
		// A one-off alarm has interval 0; the repeating button sets a daily interval, and cancel
		// removes every scheduled alarm.
		assertEquals(0, am.peekNextScheduledAlarm().interval);
		a.findViewById(R.id.repeating_button).performClick();
		assertEquals(AlarmManager.INTERVAL_DAY, am.peekNextScheduledAlarm().interval);
		a.findViewById(R.id.cancel_button).performClick();
		assertTrue(am.getScheduledAlarms().isEmpty());
	}
}
