/*
 * Tests the news screen ViewLSXW and its article view ViewLsxwnr, along with the notice list
 * ViewTzgg and ViewTznr, by reading list rows as maps and checking what each WebView loads. Tab
 * lists are found through the tags that FragmentPagerAdapter gives its fragments. Expected results
 * are computed from OaServer's tables, so the tests follow the seeded data. Notices reach ViewTzgg
 * through a broadcast instead of a server fetch, and DBServer marks a notice read when it is
 * opened.
 */
package com.oa.ui.lsxw;

import static com.oa.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.R;
import com.oa.TestSupport;
import com.oa.calendar.db.DBServer;
import com.oa.stubs.OaServer;
import com.oa.ui.tzgg.ViewTznr;
import com.oa.ui.tzgg.ViewTzgg;

import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 校园新闻 and 通知公告 against the stand-in server */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * The item id is appended to this prefix to form the page address the WebView is expected to
	 * load.
	 */
	static final String PAGE = "http://203.0.113.9:3452/mobileOaWeb/news/page?id=";

	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		TestSupport.login("zhangsan", "张三");
	}

	/** The rows a list shows (XListView adds a header and a footer) */
	static List<Map<String, Object>> rows(ListView list) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int p = 0; p < list.getCount(); p++) {
			if (list.getItemAtPosition(p) instanceof Map) {
				rows.add((Map<String, Object>) list.getItemAtPosition(p));
			}
		}
		return rows;
	}

	static ListView tabList(ViewLSXW a, int i) {
		// FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<position>, so tab i
		// can be found without asking the adapter.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.lsxw_viewpager + ":" + i);
		// Returns null until the tab's fragment and its view exist.
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.sdyw_list);
	}

	static String[] titles(ListView list) {
		// A null list gives an empty array, so waitFor can poll before the tab is built.
		return list == null ? new String[0] : rows(list).stream().map(m -> (String) m.get("lsxw_title")).toArray(String[]::new);
	}

	@Test
	public void eachTabListsItsOwnCategoryNewestFirst() throws Exception {
		ViewLSXW a = Robolectric.buildActivity(ViewLSXW.class).setup().get();
		String[] types = { "sdyw", "xshd", "zhxw", "xsdt" };
		int[] tabs = { R.id.lsxw_ll_sdyw, R.id.lsxw_ll_xshd, R.id.lsxw_ll_zhxw, R.id.lsxw_ll_xsdt };
		for (int i = 0; i < 4; i++) {
			String type = types[i];
			// Keeps the rows whose column 0 is this category, sorts them on column 3 in descending
			// order so the newest comes first, and takes column 2 as the title.
			String[] expected = OaServer.table("news").stream().filter(n -> n[0].equals(type))
					.sorted((x, y) -> y[3].compareTo(x[3])).map(n -> n[2]).toArray(String[]::new);
			int tab = i;
			// Clicking the tab creates its fragment; the test waits for the title count before it
			// compares the order.
			a.findViewById(tabs[i]).performClick();
			waitFor(() -> titles(tabList(a, tab)).length == expected.length);
			assertArrayEquals(expected, titles(tabList(a, tab)));
		}
	}

	@Test
	public void articlePageReachesWebViewAndAttachmentIsSavedAndOpened() throws Exception {
		ViewLSXW a = Robolectric.buildActivity(ViewLSXW.class).setup().get();
		waitFor(() -> titles(tabList(a, 0)).length > 0);
		ListView list = tabList(a, 0);
		for (int p = 0; p < list.getCount(); p++) {
			Object row = list.getItemAtPosition(p);
			// The row is found by id instead of by position, so the header offset and the ordering
			// do not matter.
			if (row instanceof Map && "n101".equals(((Map<?, ?>) row).get("lsxw_id"))) {
				list.performItemClick(null, p, p);
			}
		}
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ViewLsxwnr.class.getName(), open.getComponent().getClassName());
		ViewLsxwnr nr = Robolectric.buildActivity(ViewLsxwnr.class, open).setup().get();
		WebView web = nr.findViewById(R.id.gwsp_spd_wv);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(PAGE + "n101", shadowOf(web).getLastLoadedUrl());

		// the page's attachment link: downloaded with HttpDownloader, then opened by a viewer
		String link = Jsoup.parse(new URL(PAGE + "n101"), 5000).select("a[href*=getAccessory]").attr("href");
		// Calls the WebView client the way a tap inside the page would; the client downloads the
		// file and then starts a viewer, which the next line polls for.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		waitFor(() -> shadowOf(nr).peekNextStartedActivity() != null);
		Intent view = shadowOf(nr).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/msword", view.getType());
		File saved = new File(view.getData().getPath());
		// The saved name is the file id followed by digits and then .doc.
		assertTrue(saved.getName().matches("fj1\\d+\\.doc"));
		// The saved bytes, read as UTF-8, must equal column 2 of the files row.
		assertEquals(OaServer.find("files", 0, "fj1")[2], new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		saved.delete();
	}

	@Test
	public void pushedNoticeIsListedFilteredAndOpened() throws Exception {
		ViewTzgg a = Robolectric.buildActivity(ViewTzgg.class).setup().get();
		ListView list = a.findViewById(R.id.tzgg_list);
		TextView wflw = a.findViewById(R.id.tzgg_wflw);
		// With no notices, the placeholder text says there is no more data.
		assertEquals("无更多数据", wflw.getText().toString());

		// The title and content extras each carry two notices separated by |, and each content
		// entry is an id, a time and a type separated by #.
		Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("kind", "text")
				.putExtra("title", "关于清明节放假的通知|关于开展安全检查的通知")
				.putExtra("content", "t1#2024-04-01 09:00:00#notice|t2#2024-04-02 10:00:00#notice");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// The receiver runs on the main looper, so the looper is idled before the rows are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getCount());
		assertEquals(android.view.View.GONE, wflw.getVisibility());

		EditText search = a.findViewById(R.id.tzgg_search);
		search.setText("清明");
		assertEquals(1, list.getCount());
		a.findViewById(R.id.tzgg_clear).performClick();
		assertEquals(2, list.getCount());

		// The order of the two notices is not fixed, so the test finds the position of the row
		// holding t1.
		int p = "t1".equals(rows(list).get(0).get("tzgg_id")) ? 0 : 1;
		list.performItemClick(null, p, p);
		for (Map<String, Object> row : DBServer.searchTzgg(a, "zhangsan")) {
			// Opening t1 marks only that notice as read (1), and the other stays 0.
			assertEquals(row.get("tzgg_id").equals("t1") ? "1" : "0", row.get("read"));
		}
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals("tzgg", open.getStringExtra("type"));
		ViewTznr nr = Robolectric.buildActivity(ViewTznr.class, open).setup().get();
		WebView web = nr.findViewById(R.id.gwsp_spd_wv);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(PAGE + "t1", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void unknownPagesSayNotFoundAndApprovalFormIsShown() throws Exception {
		ViewLsxwnr nr = Robolectric.buildActivity(ViewLsxwnr.class,
				new Intent().putExtra("lsxw_id", "n999").putExtra("type", "lsxw")).setup().get();
		TextView wflw = nr.findViewById(R.id.lsxw_wflw);
		// An unknown news id shows a not-found message in place of the page.
		waitFor(() -> wflw.getText().toString().equals("网页不存在"));

		ViewTznr tz = Robolectric.buildActivity(ViewTznr.class,
				new Intent().putExtra("tzgg_id", "t999").putExtra("type", "tzgg")).setup().get();
		TextView tzWflw = tz.findViewById(R.id.lsxw_wflw);
		// An unknown notice id shows a different message from the news view.
		waitFor(() -> tzWflw.getText().toString().equals("文件不存在,请联系管理员!"));

		ViewTznr spd = Robolectric.buildActivity(ViewTznr.class,
				new Intent().putExtra("tzgg_id", "d003").putExtra("type", "spd")).setup().get();
		WebView web = spd.findViewById(R.id.gwsp_spd_wv);
		// For type spd the form is loaded as data rather than from a URL, and it must contain
		// column 5 of the item along with 同意.
		waitFor(() -> shadowOf(web).getLastLoadData() != null);
		String form = shadowOf(web).getLastLoadData().data;
		assertTrue(form.contains(OaServer.find("dbsy_items", 0, "d003")[5]) && form.contains("同意"));
	}
}
