/*
 * Exercises the work-note screens from end to end: composing in ViewXJBJ with recipients picked in
 * XJBJcy, sending to OaServer, reading the received and sent tabs of ViewGZBJ, and replying from
 * ViewCKBJ through CKBJfk. Results are checked in the UI, in the server's work_notes and
 * note_replies tables, and in GzbjServer's stored copy. Child screens started for a result are
 * opened with TestSupport.follow and returned with TestSupport.back, so each child runs through
 * its confirm button before the parent sees the result.
 */
package com.oa.ui.gzbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.R;
import com.oa.TestSupport;
import com.oa.calendar.db.GzbjServer;
import com.oa.stubs.OaServer;
import com.oa.ui.xjbj.CKBJfk;
import com.oa.ui.xjbj.ViewCKBJ;
import com.oa.ui.xjbj.ViewXJBJ;
import com.oa.ui.xjbj.XJBJcy;
import com.oa.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 工作便笺: send, list, reply against the stand-in server */
@RunWith(RobolectricTestRunner.class)
public class GzbjTest {
	private Context c;

	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		c = TestSupport.login("zhangsan", "张三");
	}

	/** The list of tab 0 (received) or 1 (sent) of a new ViewGZBJ, once the server's notes are in it */
	private static XListView list(int tab, String expected) throws Exception {
		// A new activity is built on every call, so the list reflects whoever is logged in at that
		// moment; the send test relies on this after it switches users.
		ViewGZBJ a = Robolectric.buildActivity(ViewGZBJ.class).setup().get();
		ViewPager p = (ViewPager) a.findViewById(R.id.id_viewpager);
		// The pager creates fragment views asynchronously, so this waits until the tab's fragment
		// has a view.
		TestSupport.waitFor(() -> ((FragmentPagerAdapter) p.getAdapter()).getItem(tab).getView() != null);
		XListView l = (XListView) ((FragmentPagerAdapter) p.getAdapter()).getItem(tab).getView()
				.findViewById(R.id.gzbj_list);
		// Waits for the expected text rather than a row count, because other notes may already be
		// in the list.
		TestSupport.waitFor(() -> contents(l).contains(expected));
		return l;
	}

	private static List<String> contents(ListView l) {
		List<String> out = new ArrayList<>();
		ListAdapter ad = l.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			// Rows that are not maps are skipped, so only note rows are collected.
			if (ad.getItem(i) instanceof Map) {
				out.add(((Map<?, ?>) ad.getItem(i)).get("gzbj_content").toString());
			}
		}
		return out;
	}



	/** Picks recipients in XJBJcy: taps the rows in order (a row tapped twice is unticked), confirms; returns the result */
	private static Intent pick(ActivityController<ViewXJBJ> x, int button, int... taps) throws Exception {
		Intent[] req = new Intent[1];
		// req is a one-element array so that follow can hand back the request intent, which back
		// needs later to return the result.
		XJBJcy cy = TestSupport.follow(x.get(), button, XJBJcy.class, req);
		ListView lv = (ListView) cy.findViewById(R.id.xjbj_pop_cy_list);
		// The list is expected to have two rows, so the tap indices must be 0 or 1.
		TestSupport.waitFor(() -> lv.getChildCount() == 2);
		for (int i : taps) {
			lv.performItemClick(lv.getChildAt(i), i, i);
		}
		cy.findViewById(R.id.xjbj_popcy_queren).performClick();
		TestSupport.back(x, cy, req[0]);
		// The result carries an ids extra with the ticked rows' ids; a single pick must come back
		// with no leading comma.
		return shadowOf(cy).getResultIntent();
	}

	private static String dialogTitle() throws Exception {
		// The dialog can appear only after a background request finishes, so this polls before it
		// reads the title.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void sentNoteIsInTheSendersAndTheRecipientsList() throws Exception {
		ActivityController<ViewXJBJ> x = Robolectric.buildActivity(ViewXJBJ.class).setup();
		// 李四 ticked then unticked, 王五 ticked
		Intent r = pick(x, R.id.xjbj_cylxr, 0, 0, 1);
		assertEquals("wangwu", r.getStringExtra("ids"));
		assertEquals("王五", ((TextView) x.get().findViewById(R.id.xjbj_jsyh_tv)).getText().toString().trim());
		((EditText) x.get().findViewById(R.id.xjbj_search)).setText("周三下午来拿材料");
		// xjbk_3 picks the urgency that is stored as 2 in the note row checked below.
		x.get().findViewById(R.id.xjbk_3).performClick();
		x.get().findViewById(R.id.xjbj_submit).performClick();
		assertEquals("发送成功", dialogTitle());

		List<String[]> notes = OaServer.table("work_notes");
		String[] n = notes.get(notes.size() - 1);
		// In this assertion, columns 1, 2, 4 and 5 of the newest work_notes row are the sender id,
		// the urgency, the recipient ids and the text.
		assertEquals("zhangsan|2|wangwu|周三下午来拿材料", String.join("|", n[1], n[2], n[4], n[5]));
		list(1, "周三下午来拿材料");
		TestSupport.login("wangwu", "王五");
		// Once the recipient is logged in, the same note appears in the received tab, which is tab
		// 0.
		list(0, "周三下午来拿材料");
	}

	@Test
	public void noteWithoutRecipientOrTextIsRefused() throws Exception {
		ActivityController<ViewXJBJ> x = Robolectric.buildActivity(ViewXJBJ.class).setup();
		x.get().findViewById(R.id.xjbj_submit).performClick();
		// The recipient check runs before the text check, so an empty form reports the missing
		// recipient first.
		assertEquals("请选择联系人或部门", ShadowToast.getTextOfLatestToast());

		// only the second department ticked: no leading comma
		assertEquals("b02", pick(x, R.id.xjbj_xzgw, 1).getStringExtra("ids"));
		x.get().findViewById(R.id.xjbj_submit).performClick();
		assertEquals("请填写便笺信息", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt reached the server, and the table still holds the 2 rows it
		// started with.
		assertEquals(2, OaServer.table("work_notes").size());
	}

	@Test
	public void noteNotSentStaysAndGoesOutLaterAsOrdinary() throws Exception {
		ActivityController<ViewXJBJ> x = Robolectric.buildActivity(ViewXJBJ.class).setup();
		pick(x, R.id.xjbj_cylxr, 1);
		((EditText) x.get().findViewById(R.id.xjbj_search)).setText("明天交表");
		// The server is down only for the submit, and finally restarts it so the later steps and
		// tests have a running server.
		OaServer.stop();
		try {
			x.get().findViewById(R.id.xjbj_submit).performClick();
			assertEquals("网络异常!", dialogTitle());
		} finally {
			OaServer.start();
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button closes the error dialog, and the composer has to stay open with its
		// recipient and text kept for a retry.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.waitFor(() -> !d.isShowing());
		assertFalse(x.get().isFinishing());

		// no urgency ticked: sent as 一般 (0)
		ShadowAlertDialog.reset();
		x.get().findViewById(R.id.xjbj_submit).performClick();
		assertEquals("发送成功", dialogTitle());
		List<String[]> notes = OaServer.table("work_notes");
		assertEquals("0|明天交表", notes.get(notes.size() - 1)[2] + "|" + notes.get(notes.size() - 1)[5]);
	}

	@Test
	public void replyReachesTheNote() throws Exception {
		XListView l = list(0, "请周五前交课程总结");
		// List positions are one past the note index, so position 1 is the first note.
		l.performItemClick(null, 1, 1);
		ActivityController<ViewCKBJ> ck = Robolectric.buildActivity(ViewCKBJ.class,
				shadowOf((Activity) l.getContext()).getNextStartedActivity()).setup();
		// The reply line stays GONE until the note has a reply.
		assertEquals(View.GONE, ck.get().findViewById(R.id.ckbj_reply).getVisibility());

		Intent[] req = new Intent[1];
		CKBJfk fk = TestSupport.follow(ck.get(), R.id.ckbj_fk, CKBJfk.class, req);
		((EditText) fk.findViewById(R.id.ckbj_pop_fk)).setText("好的,周五前交");
		fk.findViewById(R.id.ckbj_fk_send).performClick();
		assertEquals("回馈成功", dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// fk finishes after its dialog closes, and the test waits for that before it checks the
		// server.
		TestSupport.waitFor(fk::isFinishing);

		assertTrue(OaServer.table("note_replies").stream()
				.anyMatch(p -> String.join("|", p).startsWith("w1|zhangsan|好的,周五前交|")));
		// The reply is also written to the locally stored copy of the note.
		assertEquals("好的,周五前交", GzbjServer.searchGzbj(c, "zhangsan", "ysbj").get(0).get("reply"));
		TestSupport.back(ck, fk, req[0]);
		assertEquals("反馈:好的,周五前交", ((TextView) ck.get().findViewById(R.id.ckbj_reply)).getText().toString());
		assertEquals("已反馈", ((TextView) ck.get().findViewById(R.id.ckbj_fk)).getText().toString());
		// After a reply, the feedback control reads 已反馈 and is no longer clickable, so a second
		// reply cannot be started from it.
		assertFalse(ck.get().findViewById(R.id.ckbj_fk).isClickable());
	}
}
