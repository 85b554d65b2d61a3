/*
 * Checks the handled-items screens under Robolectric against the routes of DbsyRoutes: ViewYBSY's
 * two tabs, and the Gwspnr document screen with its body download and attachment dialog. setUp
 * starts the servers, signs a user in and deletes files that earlier downloads may have left in
 * sdcard/ls, so any file found there afterwards was written by the test that checks it. Tab lists
 * are read through tab and ids, which wait for the rows to arrive and keep only the object ids of
 * the data rows. Tests change the server tables through OaServer.table, mostly before opening the
 * screen that reads them.
 */
package com.oa.ui.ybsy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.R;
import com.oa.TestSupport;
import com.oa.stubs.OaServer;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** 已办事宜: both tabs and a handled document, against the stand-in server */
@RunWith(RobolectricTestRunner.class)
public class YbsyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		TestSupport.login("zhangsan", "张三");
		for (String f : new String[] { "d003.doc", "fj301.doc", "fj302.xls" }) {
			// File.delete on a missing file only returns false, so a first run is unaffected.
			new File("sdcard/ls", f).delete();
		}
	}

	/** The list of tab 0 (公文) or 1 (信息) of ViewYBSY once it shows the given object ids */
	private static ListView tab(ViewYBSY a, int tab, String... ids) throws Exception {
		ViewPager p = (ViewPager) a.findViewById(R.id.id_viewpager);
		// The pager creates a tab's fragment view lazily, so the view is awaited before the list
		// inside it is looked up.
		TestSupport.waitFor(() -> ((FragmentPagerAdapter) p.getAdapter()).getItem(tab).getView() != null);
		ListView l = (ListView) ((FragmentPagerAdapter) p.getAdapter()).getItem(tab).getView()
				.findViewById(R.id.ybsy_gwsp_xlist);
		// The comparison is in order, so the wait also checks the server's newest-first sort; with
		// no ids given it waits for an empty list.
		TestSupport.waitFor(() -> ids(l).equals(Arrays.asList(ids)));
		return l;
	}

	private static List<Object> ids(ListView l) {
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < l.getCount(); i++) {
			// Only Map rows hold data; the header at position 0 and any other non-Map rows are
			// skipped.
			if (l.getItemAtPosition(i) instanceof Map) {
				out.add(((Map<?, ?>) l.getItemAtPosition(i)).get("ybsy_objid"));
			}
		}
		return out;
	}

	private static String text(Gwspnr a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void bothTabsListTheUsersHandledItemsWithOneJustApproved() throws Exception {
		// 张三 approves 关于开展安全检查的通知 (the commit ViewGWSP sends)
		assertEquals("提交成功", HttpUtil.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/servlet/commit?param="
				+ Des3.atoE("a001#ldqf#p001#fw#zhangsan#同意#lisi#d001")));
		// The commit above (actid#to#procDataId#prodid#user#opinion#approver#oid) moved d001 into
		// the user's done table, stamped with the current time.
		ViewYBSY a = Robolectric.buildActivity(ViewYBSY.class).setup().get();
		// The ybsy route sorts by that time, newest first, so d001 comes before d003.
		ListView docs = tab(a, 0, "d001", "d003");
		// Position 1 is d001, because position 0 is the header.
		assertEquals("关于开展安全检查的通知", ((Map<?, ?>) docs.getItemAtPosition(1)).get("ybsy_fwbt"));
		tab(a, 1, "i003");
	}

	@Test
	public void handledDocumentShowsItsFieldsBodyAndRefusesAnEscapingAttachment() throws Exception {
		ViewYBSY a = Robolectric.buildActivity(ViewYBSY.class).setup().get();
		// Without a commit only d003 is handled; position 1, past the header, opens it.
		ListView docs = tab(a, 0, "d003");
		docs.performItemClick(null, 1, 1);
		Gwspnr g = Robolectric.buildActivity(Gwspnr.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("公文内容", text(g, R.id.top_title));
		assertEquals("二〇三〇年教学工作计划", text(g, R.id.ybsy_title));
		assertEquals("办公室", text(g, R.id.ybsy_ngdw));
		assertEquals("2030-04-02 09:00:00", text(g, R.id.ybsy_ngsj));

		// Tapping the body downloads it into sdcard/ls, named by object id, and then opens it with
		// an ACTION_VIEW intent.
		g.findViewById(R.id.ybsy_gwzw).performClick();
		TestSupport.waitFor(() -> shadowOf(g).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(g).getNextStartedActivity().getAction());
		// Column 11 of the item row is what the gwzw route sends as UTF-8 bytes, so the saved file
		// must match it byte for byte.
		assertArrayEquals(OaServer.find("dbsy_items", 0, "d003")[11].getBytes(StandardCharsets.UTF_8),
				Files.readAllBytes(new File("sdcard/ls/d003.doc").toPath()));

		// the attachment's name ../../outside.txt would leave sdcard/ls
		TestSupport.waitFor(() -> g.findViewById(R.id.ybsy_fwfj).getVisibility() == View.VISIBLE);
		g.findViewById(R.id.ybsy_fwfj).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("越界附件.txt", d.getListView().getAdapter().getItem(0).toString());
		// OK downloads the selected attachment; sdcard/ls/../../outside.txt resolves to
		// outside.txt in the working directory, which is checked next.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "附件名称无效".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File("outside.txt").exists());
	}

	private static Gwspnr open(String oid) {
		// Opens the document screen directly with the two extras it reads, bypassing the list.
		return Robolectric.buildActivity(Gwspnr.class, new Intent().putExtra("ybsy_objid", oid).putExtra("ybsy_type", "gwsp"))
				.setup().get();
	}

	@Test
	public void failedBodyDownloadClosesTheProgressDialog() throws Exception {
		Gwspnr g = open("d003");
		// Deleting the item after the screen opened makes the gwzw route answer null, so the body
		// download fails.
		OaServer.table("dbsy_items").removeIf(it -> it[0].equals("d003"));
		g.findViewById(R.id.ybsy_gwzw).performClick();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// Either outcome ends the wait; the progress dialog must be closed in both cases.
		TestSupport.waitFor(() -> shadowOf(g).peekNextStartedActivity() != null || "文件不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());
	}

	@Test
	public void attachmentRowAndChoiceFollowWhatTheDialogShows() throws Exception {
		OaServer.table("dbsy_fj").removeIf(f -> f[0].equals("d003"));
		// d003 is left with one attachment whose file-name column is empty.
		OaServer.table("dbsy_fj").add(new String[] { "d003", "doc", "fj309", "", "无名附件" });
		Gwspnr g = open("d003");
		// The click listener shows that the attachment reply was handled; the row stays hidden
		// because the dialog would have nothing to list.
		TestSupport.waitFor(() -> g.findViewById(R.id.ybsy_fwfj).hasOnClickListeners());
		assertEquals(View.GONE, g.findViewById(R.id.ybsy_fwfj).getVisibility());

		OaServer.table("dbsy_fj").add(new String[] { "d003", "doc", "fj301", "计划一", "内容一" });
		OaServer.table("dbsy_fj").add(new String[] { "d003", "xls", "fj302", "计划二", "内容二" });
		// A fresh screen is needed because attachments are read when the screen opens.
		Gwspnr g2 = open("d003");
		TestSupport.waitFor(() -> g2.findViewById(R.id.ybsy_fwfj).getVisibility() == View.VISIBLE);
		g2.findViewById(R.id.ybsy_fwfj).performClick();
		// Picks item 1, then dismisses the dialog without confirming.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		g2.findViewById(R.id.ybsy_fwfj).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> shadowOf(g2).peekNextStartedActivity() != null);
		// The MIME type follows the opened attachment's type column: doc gives application/msword.
		assertEquals("application/msword", shadowOf(g2).getNextStartedActivity().getType());
	}
}
