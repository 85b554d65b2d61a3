/*
 * Drives the phone-book activity under Robolectric after TestSupport starts the servers and logs a
 * user in, then reads the list through its adapter to check order, search filtering, the letter
 * side bar, the department picker round trip, the dialling dialog and a failed refresh. Each test
 * starts from the 19-row book that setUp waits for, so changing the seeded entries changes these
 * counts and positions. names turns the adapter rows into their bgs labels so a whole ordering can
 * be compared in one assertion.
 */
package com.oa.ui.dhcx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.R;
import com.oa.TestSupport;
import com.oa.calendar.db.DBServer;
import com.oa.ui.dhcx.handle.PhoneModel;
import com.oa.ui.dhcx.handle.SideBar;
import com.oa.stubs.OaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 电话查询: the phone book from the stand-in, sorted, searched, by department, the side bar, dialling */
@RunWith(RobolectricTestRunner.class)
public class ViewDHCXTest {
	private ViewDHCX a;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		TestSupport.login("zhangsan", "张三");
		a = Robolectric.buildActivity(ViewDHCX.class).setup().get();
		list = (ListView) a.findViewById(R.id.dhcx_list);
		// Loading is asynchronous, so setUp polls until the adapter exists and holds all 19 rows;
		// asserting any earlier could see an empty or partial list.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 19);
	}

	private List<String> names() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Position i of the result matches adapter position i, which the later indexOf and
			// performItemClick calls rely on.
			out.add(((PhoneModel) list.getAdapter().getItem(i)).getBgs());
		}
		return out;
	}

	@Test
	public void listsSortedSearchesAndJumpsByLetter() throws Exception {
		// The labels are ordered by the pinyin of their first character, and the label that starts
		// with digits comes last rather than first.
		assertEquals(Arrays.asList("安保值班室", "办公室主任", "财务科", "档案室", "工会", "后勤服务中心", "教务科", "考务科", "李四",
				"门卫", "配电房", "人事科", "实验中心", "图书馆总台", "王五", "信息中心", "院长室", "张三", "110报警"), names());

		// by pinyin prefix of the name or the department, and by plain text
		EditText search = (EditText) a.findViewById(R.id.dhcx_search);
		search.setText("jiaowu");
		assertEquals(Arrays.asList("教务科", "考务科", "李四", "实验中心", "王五"), names());
		search.setText("图书");
		assertEquals(Arrays.asList("图书馆总台"), names());
		// Clearing brings back all 19 rows, so filtering never removes rows from the loaded book.
		a.findViewById(R.id.dhcx_clear).performClick();
		assertEquals(19, list.getAdapter().getCount());

		// touching "R" on the side bar scrolls the list to 人事科
		SideBar bar = (SideBar) a.findViewById(R.id.sidrbar);
		// Splits the bar height into SideBar.b.length equal bands and aims at the middle of the
		// band for the index of R; for example, index 2 of 4 entries on a 400-pixel bar gives (2 +
		// 0.5) * 400 / 4 = 250.
		float y = (Arrays.asList(SideBar.b).indexOf("R") + 0.5f) * bar.getHeight() / SideBar.b.length;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The touched letter is shown in the dialog TextView as soon as ACTION_DOWN arrives.
		assertEquals("R", ((TextView) a.findViewById(R.id.dialog)).getText().toString());
		// Position 11 is 人事科 in the sorted list above, the first label under R; the scroll may be
		// posted, so it is polled.
		TestSupport.waitFor(() -> list.getFirstVisiblePosition() == 11);
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		// ACTION_UP hides the letter again, as INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.dialog).getVisibility());
	}

	@Test
	public void showsOneDepartmentAndBackShowsAll() throws Exception {
		a.findViewById(R.id.dhcx_qz).performClick();
		// The department picker is started for a result, so the test builds it from the captured
		// intent and hands its result back later.
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		ViewDhcxQz qz = Robolectric.buildActivity(ViewDhcxQz.class, req).setup().get();
		ListView groups = (ListView) qz.findViewById(R.id.dhcx_qz_list);
		int row = -1;
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			View v = groups.getAdapter().getView(i, null, groups);
			if (((TextView) v.findViewById(R.id.dhcx_qz_list_academy)).getText().toString().equals("保卫处")) {
				// The picker's count for this department matches the three rows the filtered list
				// is expected to show.
				assertEquals("(3)", ((TextView) v.findViewById(R.id.dhcx_qz_list_count)).getText().toString());
				row = i;
			}
		}
		// row stays -1 if no group is named 保卫处.
		groups.performItemClick(null, row, row);
		// Robolectric does not return the result by itself, so receiveResult passes the picker's
		// result code and intent to the phone-book activity.
		shadowOf(a).receiveResult(req, shadowOf(qz).getResultCode(), shadowOf(qz).getResultIntent());
		assertEquals(Arrays.asList("安保值班室", "门卫", "110报警"), names());

		// back while filtered shows the whole book again, and stays on the screen
		a.onBackPressed();
		assertEquals(19, list.getAdapter().getCount());
		// Back while a department filter is on clears the filter instead of finishing the
		// activity.
		assertEquals(false, a.isFinishing());
	}

	@Test
	public void rowOffersItsNumbersAndDialsTheChosenOne() throws Exception {
		int zs = names().indexOf("张三");
		list.performItemClick(null, zs, zs);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The title joins the row's department with its label.
		assertEquals("办公室(张三)", shadowOf(d).getTitle().toString());
		assertEquals(Arrays.asList("内线电话1|8001", "内线电话2|8002", "外线电话1|13800000001"),
				Arrays.asList(shadowOf(d).getItems()));
		// Item 2 picks the outside number, and the positive button then starts the call with it.
		shadowOf(d).clickOnItem(2);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets any posted startActivity run before the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		// a "null" number is not offered
		int cwk = names().indexOf("财务科");
		list.performItemClick(null, cwk, cwk);
		d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(Arrays.asList("内线电话1|8201", "内线电话2|8202"), Arrays.asList(shadowOf(d).getItems()));

		// a row without any number opens with none offered
		PhoneModel p = new PhoneModel();
		p.id = "99";
		p.bgs = "传达室";
		p.ssbm = "保卫处";
		p.bmh = "b05";
		// All three number fields hold the literal text null, so none of them qualifies to be
		// offered.
		p.dh = p.dh2 = p.wxdh = "null";
		DBServer.addPB(a, p);
		// The row is written straight into the local database, so a new activity is built to
		// reload it and the count rises to 20.
		a = Robolectric.buildActivity(ViewDHCX.class).setup().get();
		list = (ListView) a.findViewById(R.id.dhcx_list);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		int cds = names().indexOf("传达室");
		list.performItemClick(null, cds, cds);
		d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("保卫处(传达室)", shadowOf(d).getTitle().toString());
		assertEquals(0, shadowOf(d).getItems().length);
	}

	@Test
	public void refreshWithServerDownKeepsTheStoredBook() throws Exception {
		OaServer.stop();
		a.findViewById(R.id.mytop_add_iv).performClick();
		TestSupport.waitFor(() -> !a.progressDialog.isShowing());
		// The test waits for the progress dialog to close so the list is checked only after the
		// refresh attempt has ended; all 19 stored rows are still there.
		assertEquals(19, list.getAdapter().getCount());
	}
}
