/*
 * Opens each query screen as a chosen user after starting the servers, waits for the asynchronous
 * fetch to fill the views, then compares the shown text. Every test runs a user who has records
 * and wangwu, whose fields get NONE or a list message instead. open logs in before building the
 * activity, so the screen works as that user. The timetable screen shows a web page, which the
 * test downloads itself from the address the WebView was given.
 */
package com.oa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.R;
import com.oa.TestSupport;
import com.oa.calendar.db.DBOpenHelper;
import com.oa.ui.cwsj.ViewCwsj;
import com.oa.ui.grxx.ViewGrxx;
import com.oa.ui.jycx.ViewJycx;
import com.oa.ui.kbcx.ViewKbcx;
import com.oa.ui.llcx.ViewLlcx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Map;
import java.util.Scanner;

/** 查询: salary, loans, timetable, network account and personal record of the asking user, or the "no record" text (wangwu has none) */
@RunWith(RobolectricTestRunner.class)
public class LookupsTest {
	/**
	 * The text a screen puts into its fields when the server has no record for the user.
	 */
	private static final String NONE = "未查到相关记录";

	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
	}

	private static <T extends Activity> T open(Class<T> cls, String user, String realname) {
		// Logging in before buildActivity makes the screen built next work as this user.
		TestSupport.login(user, realname);
		return Robolectric.buildActivity(cls).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the views, joined by a space */
	private static String texts(Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			// A space goes before every text except the first, so three views give "a b c" with no
			// leading or trailing space.
			sb.append(sb.length() == 0 ? "" : " ").append(text(a, id));
		}
		return sb.toString();
	}

	@Test
	public void cwsjShowsLatestSalaryOrNoRecord() throws Exception {
		ViewCwsj a = open(ViewCwsj.class, "zhangsan", "张三");
		// The fields start empty and fill once the fetch returns. For a user with no record the
		// employee number also fills, while the other fields show NONE.
		TestSupport.waitFor(() -> !text(a, R.id.cwsj_zgh).isEmpty());
		assertEquals("T001 张三 2024-06 8500.00 1250.00 7250.00",
				texts(a, R.id.cwsj_zgh, R.id.cwsj_xm, R.id.cwsj_ffsj, R.id.cwsj_yfhj, R.id.cwsj_kkhj, R.id.cwsj_slje));

		ViewCwsj b = open(ViewCwsj.class, "wangwu", "王五");
		TestSupport.waitFor(() -> !text(b, R.id.cwsj_zgh).isEmpty());
		assertEquals(NONE, text(b, R.id.cwsj_ffsj));
		assertEquals(NONE, text(b, R.id.cwsj_slje));
	}

	@Test
	public void jycxListsLoansOrSaysNone() throws Exception {
		ViewJycx a = open(ViewJycx.class, "zhangsan", "张三");
		ListView list = (ListView) a.findViewById(R.id.jycx_list);
		// Waits for the two loans, each adapter item being a map keyed by column name.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
		assertEquals("数据结构 2024-07-01 0 2024-05-01", first.get("jycx_sjmc") + " " + first.get("jycx_hssj") + " "
				+ first.get("jycx_xjcs") + " " + first.get("jycx_jssj"));

		ViewJycx b = open(ViewJycx.class, "wangwu", "王五");
		// With no loans, the message view ends up holding the no-loans text.
		TestSupport.waitFor(() -> text(b, R.id.jycx_wflw).equals("当前没有借阅信息"));
	}

	@Test
	public void kbcxLoadsTheUsersTimetablePage() throws Exception {
		ViewKbcx a = open(ViewKbcx.class, "zhangsan", "张三");
		// Under Robolectric the WebView only records the address it was given, so the page is
		// fetched separately below. The address ends in the user name as a query parameter.
		String url = shadowOf((WebView) a.findViewById(R.id.kbcx_wv)).getLastLoadedUrl();
		assertEquals("http://203.0.113.9:3452/mobileOaWeb/servlet/kbcx?username=zhangsan", url);
		String page = get(url);
		// The page lists only this user's courses: two expected names appear and a third does not.
		assertTrue(page.contains("数据结构") && page.contains("操作系统"));
		assertFalse(page.contains("高等数学"));

		ViewKbcx b = open(ViewKbcx.class, "wangwu", "王五");
		assertTrue(get(shadowOf((WebView) b.findViewById(R.id.kbcx_wv)).getLastLoadedUrl()).contains("暂无课表"));
	}

	@Test
	public void llcxShowsAccountOrNoRecord() throws Exception {
		ViewLlcx a = open(ViewLlcx.class, "zhangsan", "张三");
		TestSupport.waitFor(() -> !text(a, R.id.llcx_zhm).isEmpty());
		assertEquals("zs2024 35.50 0.00 正常 2024-06-30 12.3G",
				texts(a, R.id.llcx_zhm, R.id.llcx_zhye, R.id.llcx_zhqfje, R.id.llcx_zhzt, R.id.llcx_zhjzrq, R.id.llcx_dyll));

		ViewLlcx b = open(ViewLlcx.class, "wangwu", "王五");
		TestSupport.waitFor(() -> !text(b, R.id.llcx_zhm).isEmpty());
		assertEquals(NONE, text(b, R.id.llcx_zhm));
		assertEquals(NONE, text(b, R.id.llcx_dyll));
	}

	@Test
	public void grxxShowsAndStoresRecordOrNoRecord() throws Exception {
		ViewGrxx a = open(ViewGrxx.class, "zhangsan", "张三");
		TestSupport.waitFor(() -> !text(a, R.id.grxx_zgh).isEmpty());
		assertEquals("张三 男 汉族 在职 330100198001011234 T001 b01 办公室 硕士研究生 主任 正科级",
				texts(a, R.id.grxx_xm, R.id.grxx_xb, R.id.grxx_mz, R.id.grxx_mqzt, R.id.grxx_sfzh,
						R.id.grxx_zgh, R.id.grxx_bmh, R.id.grxx_dwmc, R.id.grxx_zgxl, R.id.grxx_zw, R.id.grxx_zwjb));
		// stored: opened again, it shows the record at once
		ViewGrxx again = open(ViewGrxx.class, "zhangsan", "张三");
		// No wait here: the record stored by the first screen is shown as soon as the screen is
		// built.
		assertEquals("330100198001011234", text(again, R.id.grxx_sfzh));
		// stored twice (two screens fetched at once): it still shows the record
		SQLiteDatabase db = new DBOpenHelper(a).getWritableDatabase();
		// Copies the user's grxx row, leaving two identical rows for the same user name.
		db.execSQL("insert into grxx select * from grxx where username=?", new Object[] { "zhangsan" });
		db.close();
		assertEquals("330100198001011234", text(open(ViewGrxx.class, "zhangsan", "张三"), R.id.grxx_sfzh));

		ViewGrxx b = open(ViewGrxx.class, "wangwu", "王五");
		TestSupport.waitFor(() -> !text(b, R.id.grxx_zgh).isEmpty());
		// The name field shows the real name even though the fetched fields show NONE.
		assertEquals("王五", text(b, R.id.grxx_xm));
		assertEquals(NONE, text(b, R.id.grxx_xb));
	}

	private static String get(String url) throws Exception {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// "\A" matches only at the start of input, so no delimiter follows and next() returns
			// the whole body as one token.
			return in.useDelimiter("\\A").next();
		}
	}
}
