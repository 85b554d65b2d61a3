package com.oa.ui.dbsy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.oa.R;
import com.oa.TestSupport;
import com.oa.entity.Hysp;
import com.oa.stubs.OaServer;
import com.oa.ui.dbsy.gwsp.GWSPspr;
import com.oa.ui.dbsy.gwsp.GWSPxyb;
import com.oa.ui.dbsy.gwsp.GWSPyj;
import com.oa.ui.dbsy.gwsp.ViewGWSP;
import com.oa.ui.hysp.Hyspnr;
import com.oa.ui.hysp.ViewHysp;
import com.oa.ui.lsxw.ViewLsxwnr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** 待办事宜: the three tabs, approving a document and an information item, files, meetings, against the stand-in server */
@RunWith(RobolectricTestRunner.class)
public class DbsyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		TestSupport.login("zhangsan", "张三");
		for (String f : new String[] { "d001.doc", "fj001.doc", "fj002.xls" }) {
			// Removes files an earlier test downloaded, so the byte comparisons read files this
			// test wrote.
			new File("sdcard/ls", f).delete();
		}
	}

	/** The list of tab 0 (公文) or 1 (信息) of ViewDBSY once it shows the given oids */
	static ListView tab(ViewDBSY a, int tab, String... oids) throws Exception {
		ViewPager p = (ViewPager) a.findViewById(R.id.id_viewpager);
		// The fragment has no view until the pager creates it, so its list cannot be looked up
		// sooner.
		TestSupport.waitFor(() -> ((FragmentPagerAdapter) p.getAdapter()).getItem(tab).getView() != null);
		ListView l = (ListView) ((FragmentPagerAdapter) p.getAdapter()).getItem(tab).getView().findViewById(R.id.gwsp_xlist);
		// Waits until the oids match exactly and in order. Passing none waits for an empty list.
		TestSupport.waitFor(() -> column(l, "dbsy_oid").equals(Arrays.asList(oids)));
		return l;
	}

	/** The values of key in the rows a list shows */
	static List<Object> column(ListView l, String key) {
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < l.getCount(); i++) {
			Object o = l.getItemAtPosition(i);
			// Map rows are document or information items. Hysp rows are meetings, for which key is
			// ignored and the meeting id taken instead. Header and footer items fit neither and
			// are skipped.
			if (o instanceof Map) {
				out.add(((Map<?, ?>) o).get(key));
			} else if (o instanceof Hysp) {
				out.add(((Hysp) o).meetingId);
			}
		}
		return out;
	}

	/** Taps row i (after the header) and builds the screen it starts */
	static <T extends Activity> ActivityController<T> open(ListView l, int i, Class<T> cls) {
		// Position 0 is the list header, so row i sits at i + 1.
		l.performItemClick(null, i + 1, i + 1);
		Intent next = shadowOf((Activity) l.getContext()).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// The started intent is passed to the new activity, so it receives the extras the list put
		// in.
		return Robolectric.buildActivity(cls, next).setup();
	}



	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for an alert (not a progress dialog) with the title, presses its button */
	static void confirm(String title, int button) throws Exception {
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	private static List<String> todos(String oid) {
		List<String> out = new ArrayList<>();
		for (String[] t : OaServer.table("dbsy_todo")) {
			if (t[1].equals(oid)) {
				out.add(t[2] + "/" + t[3]);
			}
		}
		return out;
	}

	private static String[] lastRecord(String oid) {
		String[] last = null;
		for (String[] l : OaServer.table("dbsy_lzjl")) {
			if (l[0].equals(oid)) {
				// Later rows overwrite earlier ones, so the last matching record is returned. The
				// result is null when the oid has none.
				last = l;
			}
		}
		return last;
	}

	@Test
	public void tabsListOnlyTheUsersItems() throws Exception {
		ViewDBSY a = Robolectric.buildActivity(ViewDBSY.class).setup().get();
		// Tab 0 and tab 1 each show only the one item of their kind waiting for zhangsan.
		assertEquals(Arrays.asList("关于开展安全检查的通知"), column(tab(a, 0, "d001"), "dbsy_gwbt"));
		assertEquals(Arrays.asList("图书馆开放时间调整"), column(tab(a, 1, "i001"), "dbsy_gwbt"));

		a.findViewById(R.id.id_ll_hysp).performClick();
		// The meeting list exists only after its tab is chosen, so the view lookup is part of the
		// wait. m102 comes before m101.
		TestSupport.waitFor(() -> a.findViewById(R.id.hysp_xlist) != null
				&& column((ListView) a.findViewById(R.id.hysp_xlist), null).equals(Arrays.asList("m102", "m101")));
	}

	@Test
	public void longPressDeletesTheLocalRow() throws Exception {
		ListView docs = tab(Robolectric.buildActivity(ViewDBSY.class).setup().get(), 0, "d001");
		// Position 1 is the first row after the header. Dialog item 0 deletes that row, leaving
		// the list empty.
		docs.getOnItemLongClickListener().onItemLongClick(docs, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(Arrays.asList(), column(docs, "dbsy_oid"));
	}

	@Test
	public void documentApprovedEndToEndLeavesTheList() throws Exception {
		ActivityController<ViewDBSY> dc = Robolectric.buildActivity(ViewDBSY.class).setup();
		ListView docs = tab(dc.get(), 0, "d001");
		ActivityController<ViewGWSP> gc = open(docs, 0, ViewGWSP.class);
		ViewGWSP g = gc.get();
		assertEquals("关于开展安全检查的通知", text(g, R.id.gwsp_gwbt));
		assertEquals("王五", text(g, R.id.gwsp_ngrxm));

		// 下一步: the first step the server offers
		Intent[] req = new Intent[1];
		// follow clicks the row and returns the screen it started, storing the request intent in
		// req[0] so back can answer it with the result.
		GWSPxyb x = TestSupport.follow(g, R.id.gwsp_xyb_rl, GWSPxyb.class, req);
		Spinner sp = (Spinner) x.findViewById(R.id.gwsp_popxyb_sp);
		// The server offers two steps. The confirm button returns the first one, whose target is
		// ldqf.
		TestSupport.waitFor(() -> sp.getAdapter() != null && sp.getAdapter().getCount() == 2);
		TestSupport.waitFor(() -> true);
		x.findViewById(R.id.gwsp_popxyb_queren).performClick();
		assertEquals("ldqf", shadowOf(x).getResultIntent().getStringExtra("xybto"));
		TestSupport.back(gc, x, req[0]);
		// back delivers the result to the approval screen, which then shows the step's text.
		assertEquals("送领导签发", text(g, R.id.gwsp_xyb_tv));

		// no approver yet
		g.findViewById(R.id.gwsp_btn_tijiao).performClick();
		// Submitting is refused with a toast while no approver is chosen.
		assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());

		// 王五 ticked then unticked, 李四 ticked
		GWSPspr s = TestSupport.follow(g, R.id.gwsp_xzgw_rl, GWSPspr.class, req);
		ListView lv = (ListView) s.findViewById(R.id.xjbj_pop_cy_list);
		TestSupport.waitFor(() -> lv.getChildCount() == 2);
		for (int i : new int[] { 1, 1, 0 }) {
			// Rows 1, 1, 0: the second row is ticked and then unticked, and the first is ticked,
			// so only lisi is returned.
			lv.performItemClick(lv.getChildAt(i), i, i);
		}
		s.findViewById(R.id.xjbj_popcy_queren).performClick();
		assertEquals("lisi", shadowOf(s).getResultIntent().getStringExtra("ids"));
		TestSupport.back(gc, s, req[0]);
		assertEquals("李四", text(g, R.id.gwsp_xzgw_tv));

		// an opinion with # is refused
		GWSPyj y = TestSupport.follow(g, R.id.gwsp_yj, GWSPyj.class, req);
		EditText yj = (EditText) y.findViewById(R.id.gwsp_pop_txyj);
		yj.setText("同意#lisi");
		y.findViewById(R.id.gwsp_pop_queren).performClick();
		// An opinion containing # is refused with a toast and the screen stays open. Without the
		// #, the screen returns the text.
		assertEquals("内容有特殊字符,请检查后提交", ShadowToast.getTextOfLatestToast());
		assertFalse(y.isFinishing());
		yj.setText("同意");
		y.findViewById(R.id.gwsp_pop_queren).performClick();
		TestSupport.back(gc, y, req[0]);
		assertEquals("同意", text(g, R.id.gwsp_yj_tv));

		g.findViewById(R.id.gwsp_btn_tijiao).performClick();
		// The success alert's negative button closes it, after which the approval screen finishes.
		confirm("提交成功", AlertDialog.BUTTON_NEGATIVE);
		TestSupport.waitFor(g::isFinishing);

		assertNull(OaServer.find("dbsy_todo", 0, "a001"));
		assertEquals(Arrays.asList("lisi/ldqf"), todos("d001"));
		String[] r = lastRecord("d001");
		assertEquals("张三|同意|部门审核", String.join("|", r[5], r[6], r[7]));
		// Pausing and resuming reloads the list, and tab waits for it to show no items at all.
		dc.pause().resume();
		tab(dc.get(), 0);
	}

	@Test
	public void informationItemSubmitsWithoutApprover() throws Exception {
		ViewDBSY a = Robolectric.buildActivity(ViewDBSY.class).setup().get();
		ViewGWSP g = open(tab(a, 1, "i001"), 0, ViewGWSP.class).get();
		assertEquals("信息审批", text(g, R.id.top_title));
		// Information items have no approver row, and the row stays hidden after a step is chosen
		// too.
		assertEquals(View.GONE, g.findViewById(R.id.gwsp_xzgw_rl).getVisibility());
		g.findViewById(R.id.gwsp_gwzw_rl).performClick();
		Intent page = shadowOf(g).getNextStartedActivity();
		assertEquals(ViewLsxwnr.class.getName(), page.getComponent().getClassName());
		// For an information item the body row opens a reader screen with the oid as lsxw_id,
		// instead of downloading a file.
		assertEquals("i001", page.getStringExtra("lsxw_id"));

		// the step as GWSPxyb returns it
		g.findViewById(R.id.gwsp_xyb_rl).performClick();
		Intent req = shadowOf(g).getNextStartedActivityForResult().intent;
		// The result is injected directly, with the keys GWSPxyb sets.
		shadowOf(g).receiveResult(req, 0, new Intent().putExtra("xybcontent", "送主任审核").putExtra("xybto", "zrsh")
				.putExtra("xybcode", "zrsh"));
		assertEquals(View.GONE, g.findViewById(R.id.gwsp_xzgw_rl).getVisibility());
		g.findViewById(R.id.gwsp_btn_tijiao).performClick();
		confirm("提交成功", AlertDialog.BUTTON_NEGATIVE);

		assertNull(OaServer.find("dbsy_todo", 0, "a101"));
		// the step's own approver takes it over
		assertEquals(Arrays.asList("lisi/zrsh"), todos("i001"));
		assertEquals("_NA_", lastRecord("i001")[6]);
	}

	@Test
	public void bodyAndAttachmentDownloadWithTheServersBytes() throws Exception {
		ViewDBSY a = Robolectric.buildActivity(ViewDBSY.class).setup().get();
		ViewGWSP g = open(tab(a, 0, "d001"), 0, ViewGWSP.class).get();

		g.findViewById(R.id.gwsp_gwzw_rl).performClick();
		// The body is downloaded to sdcard/ls, named by the oid with a .doc suffix, and then
		// opened with ACTION_VIEW.
		File body = new File("sdcard/ls/d001.doc");
		TestSupport.waitFor(() -> shadowOf(g).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(g).getNextStartedActivity().getAction());
		// The file's bytes must equal column 11 of the server item encoded as UTF-8.
		assertArrayEquals(OaServer.find("dbsy_items", 0, "d001")[11].getBytes(StandardCharsets.UTF_8),
				Files.readAllBytes(body.toPath()));

		// The attachment row becomes visible only once the attachment list has loaded.
		TestSupport.waitFor(() -> g.findViewById(R.id.gwsp_zwfj_rl).getVisibility() == View.VISIBLE);
		g.findViewById(R.id.gwsp_zwfj_rl).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the second attachment. Picking it and pressing the positive button downloads
		// fj002 as .xls and opens it with the Excel MIME type.
		assertEquals("检查清单.xls", d.getListView().getAdapter().getItem(1).toString());
		shadowOf(d).clickOnItem(1);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> shadowOf(g).peekNextStartedActivity() != null);
		assertEquals("application/vnd.ms-excel", shadowOf(g).getNextStartedActivity().getType());
		// fj002 is found by column 2 of dbsy_fj, and its column 4 holds the bytes served.
		assertArrayEquals(OaServer.find("dbsy_fj", 2, "fj002")[4].getBytes(StandardCharsets.UTF_8),
				Files.readAllBytes(new File("sdcard/ls/fj002.xls").toPath()));

		// opened again, the dialog shows the first attachment checked, and that one is downloaded
		g.findViewById(R.id.gwsp_zwfj_rl).performClick();
		// The earlier choice is not kept: the dialog starts with item 0 checked again, so the .doc
		// attachment is downloaded and opened with the Word MIME type.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> shadowOf(g).peekNextStartedActivity() != null);
		assertEquals("application/msword", shadowOf(g).getNextStartedActivity().getType());
	}

	@Test
	public void attachmentRowHiddenWhenNoAttachmentIsReadable() throws Exception {
		// Replaces d001's attachments with a single one whose column 3 is empty.
		OaServer.table("dbsy_fj").removeIf(f -> f[0].equals("d001"));
		OaServer.table("dbsy_fj").add(new String[] { "d001", "doc", "fj009", "", "无名附件" });
		ViewGWSP g = open(tab(Robolectric.buildActivity(ViewDBSY.class).setup().get(), 0, "d001"), 0, ViewGWSP.class).get();
		// The click listener is set once loading ends. The row is then hidden, because no
		// attachment is readable.
		TestSupport.waitFor(() -> g.findViewById(R.id.gwsp_zwfj_rl).hasOnClickListeners());
		assertEquals(View.GONE, g.findViewById(R.id.gwsp_zwfj_rl).getVisibility());
	}

	/** Taps the list's 加载更多 footer and waits until it shows n rows */
	static void loadMore(ListView l, int n) throws Exception {
		// 15 rows plus header and footer: the first page holds 15 items.
		TestSupport.waitFor(() -> l.getCount() == 15 + 2);
		// The footer is the adapter's last item; its view is built and clicked directly.
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
		TestSupport.waitFor(() -> l.getCount() == n + 2);
	}

	@Test
	public void loadMoreKeepsTheEarlierPages() throws Exception {
		for (int i = 10; i < 25; i++) {
			for (String k : new String[] { "fawen", "info" }) {
				// The oid is the kind's first letter, then 9, then i, as in f910 or i910.
				String oid = k.charAt(0) + "9" + i;
				OaServer.table("dbsy_items").add(new String[] { oid, k, "p" + oid, k.equals("fawen") ? "fw" : "xx", "发文流程",
						"事项" + i, "wangwu", "王五", "b02", "教务处", "2030-01-01 08:00:00", "正文" });
				OaServer.table("dbsy_todo").add(new String[] { "a9" + oid, oid, "zhangsan", "bmsh", "部门审核", "2030-01-01 08:" + i });
			}
			// Meetings stop at 23, adding 14, which with m101 and m102 also makes 16, one more
			// than the first page.
			if (i < 24) {
				OaServer.table("hysp_meetings").add(new String[] { "m9" + i, "2030-07-01 09:" + i, "2030-07-01 10:00", "例会" + i,
						"1", "301", "0", "张三", "办公室", "内容", "null", "李四", "lisi", "null", "1", "zhangsan" });
			}
		}
		ViewDBSY a = Robolectric.buildActivity(ViewDBSY.class).setup().get();
		ViewPager p = (ViewPager) a.findViewById(R.id.id_viewpager);
		for (int t : new int[] { 0, 1 }) {
			TestSupport.waitFor(() -> ((FragmentPagerAdapter) p.getAdapter()).getItem(t).getView() != null);
			// Both pager tabs must load a second page that brings in the 16th item.
			loadMore((ListView) ((FragmentPagerAdapter) p.getAdapter()).getItem(t).getView().findViewById(R.id.gwsp_xlist), 16);
		}
		a.findViewById(R.id.id_ll_hysp).performClick();
		TestSupport.waitFor(() -> a.findViewById(R.id.hysp_xlist) != null);
		loadMore((ListView) a.findViewById(R.id.hysp_xlist), 16);

		// ViewHysp shows the same meetings in its own list and pages the same way.
		ViewHysp h = Robolectric.buildActivity(ViewHysp.class).setup().get();
		loadMore((ListView) h.findViewById(R.id.hysp_list), 16);
	}

	@Test
	public void meetingApprovedAndOneRefused() throws Exception {
		ViewHysp h = Robolectric.buildActivity(ViewHysp.class).setup().get();
		ListView l = (ListView) h.findViewById(R.id.hysp_list);
		// m102 is listed before m101.
		TestSupport.waitFor(() -> column(l, null).equals(Arrays.asList("m102", "m101")));

		// 招生宣传会 waits for the administrator, 期末工作会议 for the department
		Hyspnr n = open(l, 0, Hyspnr.class).get();
		assertEquals("招生宣传会", text(n, R.id.hysp_hyzt));
		// The approve button's text names the level the meeting waits for.
		assertEquals("管理员审批-通过", text(n, R.id.hysp_tg));
		n.findViewById(R.id.hysp_yjrl).performClick();
		// The opinion screen's result is injected with yjcontent, which approving then sends
		// along.
		shadowOf(n).receiveResult(shadowOf(n).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("yjcontent", "同意召开"));
		n.findViewById(R.id.hysp_tg).performClick();
		confirm("审批通过", AlertDialog.BUTTON_NEGATIVE);
		TestSupport.waitFor(n::isFinishing);
		// Approving set column 4 of m102 to "2" and stored an opinion row carrying the entered
		// text.
		assertEquals("2", OaServer.find("hysp_meetings", 0, "m102")[4]);
		assertEquals("m102|2|4|同意召开", String.join("|", OaServer.find("hysp_opinions", 0, "m102")));

		Hyspnr n2 = open(l, 1, Hyspnr.class).get();
		assertEquals("部门审批-通过", text(n2, R.id.hysp_tg));
		// Refusing without an opinion sets column 4 of m101 to "5", and its opinion row holds
		// "_NA_".
		n2.findViewById(R.id.hysp_btg).performClick();
		confirm("审批未通过", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("5", OaServer.find("hysp_meetings", 0, "m101")[4]);
		assertEquals("m101|9|2|_NA_", String.join("|", OaServer.find("hysp_opinions", 0, "m101")));
	}
}
