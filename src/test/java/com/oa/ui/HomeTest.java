/*
 * Drives the home screen, the shared title and bottom bars, the settings screen and logout through
 * Robolectric, with the servers started and zhangsan logged in before each test. tap clicks a view
 * and pops the next started activity from the activity's shadow, so each assertion sees only the
 * start caused by that click. Push messages are sent as broadcasts and the main looper is drained
 * afterwards. Receivers have therefore stored rows and posted notifications by the time push
 * returns. Badge and notification checks then read what that handling wrote.
 */
package com.oa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oa.R;
import com.oa.StartActivity;
import com.oa.TestSupport;
import com.oa.calendar.db.DBServer;
import com.oa.calendar.ui.CalendarMain;
import com.oa.login.mp.Login;
import com.oa.stubs.OaServer;
import com.oa.ui.cwsj.ViewCwsj;
import com.oa.ui.dbsy.ViewDBSY;
import com.oa.ui.dhcx.ViewDHCX;
import com.oa.ui.grxx.ViewGrxx;
import com.oa.ui.gzbj.ViewGZBJ;
import com.oa.ui.hytz.ViewHytz;
import com.oa.ui.jycx.ViewJycx;
import com.oa.ui.kbcx.ViewKbcx;
import com.oa.ui.lsxw.ViewLSXW;
import com.oa.ui.mail.MailLogin;
import com.oa.ui.sz.ViewSz;
import com.oa.ui.tzgg.ViewTzgg;
import com.oa.ui.ybsy.ViewYBSY;
import com.oa.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home screen, title and bottom bars, settings and logout */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	// the module icons of the home screen and the title-bar menu, in the menu's order
	private static final int[] MODULES = { R.id.view_tongzhigonggao, R.id.view_huiyitongzhi, R.id.view_daibanshiyi,
			R.id.view_yibanshiyi, R.id.view_liaoshixinwen, R.id.view_gerenricheng, R.id.view_gongzuobianjian,
			R.id.view_dianhuachaxun, R.id.view_caiwushuju, R.id.view_jieyuechaxun, R.id.view_kebiaochaxun };
	/**
	 * Parallel to MODULES: SCREENS[i] is the activity expected for MODULES[i], so both arrays must
	 * keep the same length and order.
	 */
	private static final Class<?>[] SCREENS = { ViewTzgg.class, ViewHytz.class, ViewDBSY.class, ViewYBSY.class,
			ViewLSXW.class, CalendarMain.class, ViewGZBJ.class, ViewDHCX.class, ViewCwsj.class, ViewJycx.class,
			ViewKbcx.class };
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The servers are started before login and before any screen is built.
		TestSupport.servers();
		app = RuntimeEnvironment.getApplication();
		TestSupport.login("zhangsan", "张三");
	}

	/** Taps v and returns the class name of the screen it started */
	private static String tap(Activity a, View v) {
		v.performClick();
		// If the click started nothing, getNextStartedActivity returns null and this line throws,
		// failing the test at that tap.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private PopupWindow popup() {
		// Every menu or bottom-bar tap shows a new popup, so the latest one is the one just
		// opened.
		return shadowOf(app).getLatestPopupWindow();
	}

	private void push(String title, String content) {
		// Title and content hold one entry per item, separated by "|". Each content entry is a
		// "#"-separated list of fields ending in its kind, notice or meeting.
		app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("title", title)
				.putExtra("content", content));
		// Draining the main looper delivers the broadcast to its receivers before push returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeTilesOpenTheirScreens() {
		MainView a = Robolectric.buildActivity(MainView.class).setup().get();
		assertEquals("张三", ((TextView) a.findViewById(R.id.view_top_nametv)).getText().toString());
		// The three header views start their screens without finishing the home screen, as the
		// check after them shows.
		assertEquals(ViewGrxx.class.getName(), tap(a, a.findViewById(R.id.mainview_topmessage)));
		assertEquals(MailLogin.class.getName(), tap(a, a.findViewById(R.id.view_mail)));
		assertEquals(ViewSz.class.getName(), tap(a, a.findViewById(R.id.view_option)));
		assertFalse(a.isFinishing());
		for (int i = 0; i < MODULES.length; i++) {
			assertEquals(SCREENS[i].getName(), tap(a, a.findViewById(MODULES[i])));
		}
		// Only after the module taps is the home screen finishing.
		assertTrue(a.isFinishing());
	}

	@Test
	public void titleMenuAndBottomBarOpenTheirScreens() {
		ViewTzgg t = Robolectric.buildActivity(ViewTzgg.class).setup().get();
		assertEquals("通知公告", ((TextView) t.findViewById(R.id.mytop_title_tv)).getText().toString());
		assertEquals(ViewSz.class.getName(), tap(t, t.findViewById(R.id.mytop_option_iv)));
		assertEquals(MainView.class.getName(), tap(t, t.findViewById(R.id.mytop_back_iv)));
		for (int i = 0; i < MODULES.length; i++) {
			// The menu is reopened every round, since the previous round's popup was used for its
			// tap.
			t.findViewById(R.id.mytop_menu_iv).performClick();
			assertEquals(SCREENS[i].getName(), tap(t, popup().getContentView().findViewById(MODULES[i])));
		}
		assertEquals(ViewLSXW.class.getName(), tap(t, t.findViewById(R.id.bottom_lsxw_btn)));
		assertEquals(CalendarMain.class.getName(), tap(t, t.findViewById(R.id.bottom_grrc_btn)));
		// The rows of the bottom bar's query popup, in order, with the screen each opens in
		// queries.
		int[] rows = { R.id.xxcx_bottom_first, R.id.xxcx_bottom_second, R.id.xxcx_bottom_third };
		Class<?>[] queries = { ViewKbcx.class, ViewJycx.class, ViewCwsj.class };
		for (int i = 0; i < rows.length; i++) {
			t.findViewById(R.id.bottom_xxcx_btn).performClick();
			assertEquals(queries[i].getName(), tap(t, popup().getContentView().findViewById(rows[i])));
		}
	}

	/** The badge the home screen put on a module icon */
	private static TextView badge(Activity a, int icon) {
		// The badge is the second child, index 1, of the layout holding the icon.
		return (TextView) ((ViewGroup) a.findViewById(icon).getParent()).getChildAt(1);
	}

	@Test
	public void badgesCountTheUsersUnreadRowsAndFollowPushes() {
		TestSupport.login("lisi", "李四");
		// A notice pushed while lisi is logged in is stored for lisi and must not count toward
		// zhangsan's badge.
		push("其他用户的公告", "t9#2024-04-01 09:00:00#notice");
		TestSupport.login("zhangsan", "张三");
		// Two notices arrive in one push. Marking t1 read before the screen is built leaves one
		// unread, so the notice badge reads "1" and the meeting badge, with nothing unread, stays
		// hidden.
		push("公告一|公告二", "t1#2024-04-01 09:00:00#notice|t2#2024-04-02 09:00:00#notice");
		DBServer.updateTzgg(app, "t1", "zhangsan", "", "1");
		MainView a = Robolectric.buildActivity(MainView.class).setup().get();
		assertEquals("1", badge(a, R.id.view_tongzhigonggao).getText().toString());
		assertTrue(badge(a, R.id.view_tongzhigonggao).isShown());
		assertFalse(badge(a, R.id.view_huiyitongzhi).isShown());

		// Pushed while the home screen is already shown: one more notice and one meeting. The
		// badges rise to 2 and 1 without rebuilding the activity.
		push("公告三|工作会议", "t3#2024-04-03 09:00:00#notice|"
				+ "m1#mt1#2024-03-01 08:00:00#2099-03-02 09:00:00#2099-03-02 11:00:00#行政楼301#部署工作#准时参加#校办#0#meeting");
		assertEquals("2", badge(a, R.id.view_tongzhigonggao).getText().toString());
		assertEquals("1", badge(a, R.id.view_huiyitongzhi).getText().toString());
		assertTrue(badge(a, R.id.view_huiyitongzhi).isShown());
	}

	@Test
	public void meetingSwitchOffStopsMeetingNotificationsOnly() {
		ViewSz s = Robolectric.buildActivity(ViewSz.class).setup().get();
		// The switch stores false in the userInfo preferences under the user name followed by
		// "hytx".
		s.findViewById(R.id.sz_jytx_sb).performClick();
		assertFalse(app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("zhangsanhytx", true));
		push("工作会议", "m1#mt1#2024-03-01 08:00:00#2099-03-02 09:00:00#2099-03-02 11:00:00#行政楼301#部署工作#准时参加#校办#0#meeting");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the switch off, the meeting posts no notification, while the notice pushed next
		// still posts one.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		push("公告一", "t1#2024-04-01 09:00:00#notice");
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void logoutAsksThenReturnsToLoginAndARestartGoesThereToo() throws Exception {
		// A token is put in place beforehand so the check after logout can see it removed.
		app.getSharedPreferences("xgpush_standin", Context.MODE_PRIVATE).edit().putString("token", "t").commit();
		ViewSz s = Robolectric.buildActivity(ViewSz.class).setup().get();
		assertEquals("张三", ((TextView) s.findViewById(R.id.sz_realname)).getText().toString());
		s.findViewById(R.id.sz_list_11).performClick();
		// Cancelling only closes the popup, and the user stays logged in.
		popup().getContentView().findViewById(R.id.sz_pop_tc_cancel).performClick();
		assertFalse(popup().isShowing());
		assertEquals("zhangsan", UserUtil.getUname(app));

		s.findViewById(R.id.sz_list_11).performClick();
		// Confirming opens Login, clears the stored user and real names to "", removes the token
		// and finishes the settings screen.
		assertEquals(Login.class.getName(), tap(s, popup().getContentView().findViewById(R.id.sz_pop_tc_queren)));
		assertEquals("", UserUtil.getUname(app));
		assertEquals("", UserUtil.getRname(app));
		assertNull(app.getSharedPreferences("xgpush_standin", Context.MODE_PRIVATE).getString("token", null));
		assertTrue(s.isFinishing());

		// The first row of the loading table is set before the start screen is built. The start
		// screen forwards to Login on its own schedule, hence the wait.
		OaServer.table("loading").set(0, new String[] { "0", "0" });
		StartActivity st = Robolectric.buildActivity(StartActivity.class).setup().get();
		TestSupport.waitFor(() -> shadowOf(st).peekNextStartedActivity() != null);
		assertEquals(Login.class.getName(), shadowOf(st).getNextStartedActivity().getComponent().getClassName());
	}
}
