/*
 * Covers the meeting-notice flow: the list in ViewHytz with its paging and search, opening a
 * notice in ViewHytznr, sending a receipt through CKBJfk, and adding the meeting to the calendar
 * through ViewXjrc. Assertions read the adapter's map rows, the meeting_notices and schedules
 * tables in OaServer, the local note table through DBOpenHelper, and the alarms set with
 * AlarmManager. The logged-in user sees two notices, which list() waits for, and a row's reply
 * field becomes 2 after a receipt and 1 after the meeting joins the calendar.
 */
package com.oa.ui.hytz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;

import com.oa.R;
import com.oa.TestSupport;
import com.oa.calendar.db.DBOpenHelper;
import com.oa.calendar.ui.ViewXjrc;
import com.oa.stubs.OaServer;
import com.oa.ui.xjbj.CKBJfk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 会议通知: list, search, receipt, 加入日程 against the stand-in server */
@RunWith(RobolectricTestRunner.class)
public class HytzTest {
	private Context c;

	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		c = TestSupport.login("zhangsan", "张三");
	}

	/** Opens the list and waits for the server's notices */
	private ViewHytz list() throws Exception {
		ViewHytz a = Robolectric.buildActivity(ViewHytz.class).setup().get();
		// Loading is asynchronous, so the count of the user's two notices is polled.
		TestSupport.waitFor(() -> a.adapter.getCount() == 2);
		return a;
	}

	private static String subject(ViewHytz a, int i) {
		return ((Map<?, ?>) a.adapter.getItem(i)).get("hytz_hyzt").toString();
	}

	private static String reply(ViewHytz a, String mnid) {
		// Searches the backing rows by hytz_mnid and returns null when no row has that id.
		for (Map<String, Object> m : a.mData) {
			if (m.get("hytz_mnid").equals(mnid)) {
				return m.get("hytz_reply").toString();
			}
		}
		return null;
	}

	/** Taps row i of the list and opens the notice it starts */
	private static ActivityController<ViewHytznr> open(ViewHytz a, int i) throws Exception {
		String mnid = ((Map<?, ?>) a.adapter.getItem(i)).get("hytz_mnid").toString();
		// List positions are one past adapter indices, so row i is clicked at i + 1.
		a.mListView.performItemClick(null, i + 1, i + 1);
		ActivityController<ViewHytznr> nr = Robolectric.buildActivity(ViewHytznr.class,
				shadowOf(a).getNextStartedActivity()).setup();
		// opening marks the notice opened on the server
		TestSupport.waitFor(() -> OaServer.find("meeting_notices", 0, mnid)[13].equals("1"));
		return nr;
	}



	private static String text(Activity a, int id) {
		return ((Button) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsOnlyTheUsersNotices() throws Exception {
		ViewHytz a = list();
		assertEquals("期末考试安排会", subject(a, 0));
		assertEquals("校园安全检查部署会", subject(a, 1));
		assertEquals("2030-05-20 09:00:00", ((Map<?, ?>) a.adapter.getItem(0)).get("hytz_start"));
	}

	@Test
	public void loadMoreAddsTheNextPage() throws Exception {
		for (int i = 0; i < 15; i++) {
			// Fifteen copies of mn1 under new ids bring the user's notices to 17.
			String[] m = OaServer.find("meeting_notices", 0, "mn1").clone();
			m[0] = "mx" + i;
			OaServer.table("meeting_notices").add(m);
		}
		ViewHytz a = Robolectric.buildActivity(ViewHytz.class).setup().get();
		// The first page holds 15 rows, so only 15 of the 17 appear until more are loaded.
		TestSupport.waitFor(() -> a.adapter.getCount() == 15);
		a.onLoadMore();
		// onLoadMore appends the remaining two after the first page rather than replacing it; mn1
		// stays first and the last copy added is at the end.
		TestSupport.waitFor(() -> a.adapter.getCount() == 17);
		assertEquals("mn1", ((Map<?, ?>) a.adapter.getItem(0)).get("hytz_mnid"));
		assertEquals("mx14", ((Map<?, ?>) a.adapter.getItem(16)).get("hytz_mnid"));
	}

	@Test
	public void searchNarrowsBySubjectPinyinOrTime() throws Exception {
		ViewHytz a = list();
		EditText search = (EditText) a.findViewById(R.id.hytz_search);
		search.setText("安全");
		assertEquals(1, a.adapter.getCount());
		assertEquals("校园安全检查部署会", subject(a, 0));
		search.setText("qimo");
		assertEquals(1, a.adapter.getCount());
		assertEquals("期末考试安排会", subject(a, 0));
		// A search for the start-time text matches the one meeting held at that time.
		search.setText("2030-05-22");
		assertEquals(1, a.adapter.getCount());
		a.findViewById(R.id.hytz_clear).performClick();
		assertEquals(2, a.adapter.getCount());
	}

	@Test
	public void receiptIsStoredAndButtonsChange() throws Exception {
		ActivityController<ViewHytznr> nr = open(list(), 0);
		// Until a receipt is sent, the calendar button asks for feedback first.
		assertEquals("请先反馈", text(nr.get(), R.id.hytz_rc));

		Intent[] req = new Intent[1];
		CKBJfk fk = TestSupport.follow(nr.get(), R.id.hytz_fk, CKBJfk.class, req);
		EditText box = (EditText) fk.findViewById(R.id.ckbj_pop_fk);
		// The receipt box opens already filled with a default answer.
		assertEquals("我按时参加", box.getText().toString());
		box.setText("准时参加,会带评分表");
		fk.findViewById(R.id.ckbj_fk_send).performClick();
		TestSupport.waitFor(fk::isFinishing);
		assertEquals("回执成功", ShadowToast.getTextOfLatestToast());
		// Column 12 of the notice row holds the receipt text.
		assertEquals("准时参加,会带评分表", OaServer.find("meeting_notices", 0, "mn1")[12]);

		TestSupport.back(nr, fk, req[0]);
		assertEquals("已反馈", text(nr.get(), R.id.hytz_fk));
		assertEquals("加入日程", text(nr.get(), R.id.hytz_rc));
		// A freshly loaded list shows reply 2 for a notice that has a receipt.
		assertEquals("2", reply(list(), "mn1"));
	}

	@Test
	public void meetingJoinedToCalendarIsStoredWithItsAlarm() throws Exception {
		ActivityController<ViewHytznr> nr = open(list(), 1);
		// mn2 already has feedback, so its calendar button can be used straight away.
		assertEquals("已反馈", text(nr.get(), R.id.hytz_fk));

		Intent[] req = new Intent[1];
		ViewXjrc xjrc = TestSupport.follow(nr.get(), R.id.hytz_rc, ViewXjrc.class, req);
		xjrc.findViewById(R.id.xjrc_submit).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("数据保存成功", shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.waitFor(xjrc::isFinishing);

		// Column 7 of a schedules row links it back to the notice id.
		String[] s = OaServer.find("schedules", 7, "mn2");
		assertEquals("zhangsan", s[0]);
		assertEquals("校园安全检查部署会", s[2]);
		try (Cursor cur = new DBOpenHelper(c).getReadableDatabase().rawQuery(
				"select sid, date, imessage from note where username=?", new String[] { "zhangsan" })) {
			assertTrue(cur.moveToNext());
			// The local note's sid matches column 1 of the server's schedule row, so the two
			// copies refer to the same entry.
			assertEquals(s[1], cur.getString(0));
			assertEquals("2030-05-22 14:00:00", cur.getString(1));
			assertEquals("2小时", cur.getString(2));
		}
		ShadowAlarmManager am = shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
		// Exactly one alarm is set, and its saved intent carries the meeting subject as its title
		// extra.
		assertEquals(1, am.getScheduledAlarms().size());
		assertEquals("校园安全检查部署会",
				shadowOf(am.getScheduledAlarms().get(0).operation).getSavedIntent().getStringExtra("title"));

		TestSupport.back(nr, xjrc, req[0]);
		assertEquals("已加入日程", text(nr.get(), R.id.hytz_rc));
		// After the meeting joins the calendar, the notice's reply becomes 1.
		assertEquals("1", reply(list(), "mn2"));
	}
}
