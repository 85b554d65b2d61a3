/*
 * Robolectric tests that broadcast push messages to the app and check what it stores, notifies and
 * opens. push() sends a PUSH_MESSAGE broadcast with kind, title and content extras, then drains
 * the main looper so the receiver's work is done before any assert. Results are read back as
 * per-table row counts in the local database and from the shadow notification, alarm and activity
 * records. Each test first logs the test user in, since the rows, the per-user switches and the
 * routing depend on the saved username.
 */
package com.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.calendar.db.DBOpenHelper;
import com.oa.ui.dbsy.ViewDBSY;
import com.oa.ui.hytz.ViewHytz;
import com.oa.ui.message.Messaget;
import com.oa.ui.tzgg.ViewTzgg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages through the push stand-in and MyXgPushReceiver */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * TITLES and ITEMS are parallel arrays; pushAll joins each with "|" so a single message
	 * carries five items, the i-th title going with the i-th item.
	 */
	static final String[] TITLES = { "新学期工作会议", "关于期中考试安排的请示", "关于清明节放假的通知", "教研活动", "预算评审会" };
	static final String[] ITEMS = {
			"m1#mt1#2024-03-01 08:00:00#2099-03-02 09:00:00#2099-03-02 11:00:00#行政楼301#部署工作#准时参加#校办#0#meeting",
			"李四#教务处#2024-03-01 10:00:00#oid1#oa.fawen#pd1#ad1#pdef1#发文流程#lisi#todo",
			"t1#2024-04-01 09:00:00#notice",
			"教研活动安排#2099-05-01 09:00:00#2099-05-01 11:00:00#0#schedule",
			"hs1#2099-03-03 14:00:00#2099-03-03 16:00:00#预算评审会#0#行政楼302#1#王五#财务处#审议预算#准时#张三#李四#无#0#meetingcheck" };
	/**
	 * Lines up with ITEMS: the i-th item is expected to land as one row in the i-th table.
	 */
	static final String[] TABLES = { "hytz", "dbsy", "tzgg", "note", "hysp" };
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.login("zhangsan", "张三");
	}

	void push(String kind, String title, String content) {
		app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("kind", kind)
				.putExtra("title", title).putExtra("content", content));
		// The broadcast is delivered on the main looper, so idling it runs the receiver before
		// push returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void pushAll() {
		push("text", String.join("|", TITLES), String.join("|", ITEMS));
	}

	long rows(String table) {
		SQLiteDatabase db = new DBOpenHelper(app).getReadableDatabase();
		// Only the test user's rows are counted, which is why pushing the same batch twice must
		// still give 1.
		return DatabaseUtils.queryNumEntries(db, table, "username=?", new String[] { "zhangsan" });
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void eachKindIsStoredOnceNotifiedAndOpensItsList() {
		// The same batch is pushed twice to check that repeats are neither stored nor notified
		// again.
		pushAll();
		pushAll();
		for (String t : TABLES) {
			assertEquals(t, 1, rows(t));
		}
		assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		Map<String, Class<?>> routes = new HashMap<>();
		routes.put("meeting", ViewHytz.class);
		routes.put("todo", ViewDBSY.class);
		routes.put("notice", ViewTzgg.class);
		routes.put("meetingcheck", ViewDBSY.class);
		// Four notifications for five stored items; removing each matched route and then asserting
		// the map is empty proves each of the four types was notified exactly once.
		assertEquals(4, notifications().size());
		for (Notification n : notifications()) {
			// The intent saved in the notification's PendingIntent opens the details screen, whose
			// confirm button must start the list screen for that type.
			Intent tap = shadowOf(n.contentIntent).getSavedIntent();
			NotificationDetailsActivity d = Robolectric.buildActivity(NotificationDetailsActivity.class, tap).setup().get();
			assertEquals(tap.getStringExtra("title"), ((TextView) d.findViewById(R.id.nd_title)).getText().toString());
			d.findViewById(R.id.nd_queren).performClick();
			assertEquals(routes.remove(tap.getStringExtra("type")).getName(),
					shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		}
		assertTrue(routes.isEmpty());

		// logged out meanwhile: back to the start screen
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		// The username is cleared before the tap, so confirming while logged out must go to
		// StartActivity instead.
		TestSupport.login("", "");
		NotificationDetailsActivity d = Robolectric.buildActivity(NotificationDetailsActivity.class, tap).setup().get();
		d.findViewById(R.id.nd_queren).performClick();
		assertEquals(StartActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void kindsSwitchedOffAreStoredButNotNotified() {
		// The switch keys are the username followed by a suffix; with these three off the items
		// must still be stored but nothing posted.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("zhangsanhytx", false)
				.putBoolean("zhangsandbtx", false).putBoolean("zhangsanggtx", false).commit();
		push("text", TITLES[0] + "|" + TITLES[1] + "|" + TITLES[2], ITEMS[0] + "|" + ITEMS[1] + "|" + ITEMS[2]);
		for (int i = 0; i < 3; i++) {
			assertEquals(TABLES[i], 1, rows(TABLES[i]));
		}
		assertEquals(0, notifications().size());
	}

	@Test
	public void forcedLogoutClearsTheUserAndRestarts() {
		push("showed", "下线通知", "您的账号已在其他设备登录,被迫下线");
		assertEquals("", app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("username", null));
		assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lockedScreenWithSettingOnOpensNewItems() {
		// Restricted input mode makes the keyguard report a locked screen; with the per-user
		// setting not yet on, a new item must open no screen.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		push("text", TITLES[2], ITEMS[2]);
		assertNull(shadowOf(app).getNextStartedActivity());

		// With the setting on, the next item opens Messaget, whose list must hold 2 entries after
		// the two pushes, and whose close button finishes it.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("zhangsanxfc", true).commit();
		push("text", TITLES[0], ITEMS[0]);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Messaget.class.getName(), open.getComponent().getClassName());
		Messaget m = Robolectric.buildActivity(Messaget.class, open).setup().get();
		ListView list = m.findViewById(R.id.message_pw_list);
		assertEquals(2, list.getCount());
		m.findViewById(R.id.message_pw_close).performClick();
		assertTrue(m.isFinishing());
	}
}
