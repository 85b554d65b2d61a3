/*
 * Pops up over the lock screen with all unread items from four local tables. For each table it
 * asks DBServer.searchTableUnread for the current user's rows. Each row becomes a list item whose
 * title is the category in brackets plus the table's own title column, together with that table's
 * time column. The close button only finishes the activity.
 */
package com.oa.ui.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.oa.R;
import com.oa.calendar.db.DBServer;
import com.oa.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 锁屏时弹出的新消息列表: 本地各表里未读的条目
 */
public class Messaget extends Activity {
	// 表名, 类别, 标题列, 时间列
	private static final String[][] TABLES = { { "tzgg", "通知公告", "title", "time" },
			{ "hytz", "会议通知", "title", "time" }, { "dbsy", "待办事宜", "gwbt", "time" },
			{ "note", "个人日程", "title", "date" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// These flags let the window wake the screen, appear above the keyguard and stay on while
		// it is shown.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.message_popwindow);
		String user = UserUtil.getUname(this);
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (String[] t : TABLES) {
			for (Map<String, String> row : DBServer.searchTableUnread(this, t[0], user)) {
				Map<String, String> item = new HashMap<String, String>();
				// Example: a dbsy row whose gwbt is "X" is listed as "[待办事宜] X".
				item.put("title", "[" + t[1] + "] " + row.get(t[2]));
				item.put("time", row.get(t[3]));
				items.add(item);
			}
		}
		ListView list = (ListView) findViewById(R.id.message_pw_list);
		list.setAdapter(new SimpleAdapter(this, items, R.layout.message_list_item, new String[] { "title",
				"time" }, new int[] { R.id.message_list_title, R.id.message_list_time }));
		findViewById(R.id.message_pw_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
