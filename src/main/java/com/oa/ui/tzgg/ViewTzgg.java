/*
 * Lists announcements stored in the local tzgg table for the current user and filters them live by
 * title substring. mData holds the loaded rows and showData the filtered view that the adapter
 * reads. Every load or text change rebuilds showData. A broadcast triggers a reload. Tapping a row
 * marks it read in the database and in memory, then opens ViewTznr with its id.
 */
package com.oa.ui.tzgg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.calendar.db.DBServer;
import com.oa.ui.MainView;
import com.oa.util.DateUtil;
import com.oa.util.UserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通知公告: 列出本地 tzgg 表里推送来的通知, 按标题过滤, 点击标为已读并打开通知内容
 */
public class ViewTzgg extends Activity {
	private ListView tzgg_list;
	private EditText tzgg_search;
	private ImageView tzgg_clear;
	private TextView tzgg_wflw;
	private String user;
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Starts as an alias of the empty mData, so the adapter has a list to read before the first
	 * load.
	 */
	private List<Map<String, Object>> showData = mData;
	private TzggAdapter adapter;

	/**
	 * 收到推送后重新加载
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzgg_main);
		SysApplication.getInstance().addActivity(this);
		user = UserUtil.getUname(this);
		tzgg_wflw = (TextView) findViewById(R.id.tzgg_wflw);
		tzgg_list = (ListView) findViewById(R.id.tzgg_list);
		tzgg_search = (EditText) findViewById(R.id.tzgg_search);
		tzgg_clear = (ImageView) findViewById(R.id.tzgg_clear);
		tzgg_clear.setVisibility(View.INVISIBLE);
		tzgg_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tzgg_search.setText("");
			}
		});
		tzgg_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke, so filtering always matches the current text.
				filterData();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				tzgg_clear.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
			}
		});
		adapter = new TzggAdapter();
		tzgg_list.setAdapter(adapter);
		tzgg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes showData, not mData, because the list shows the filtered
				// rows.
				Map<String, Object> map = showData.get(position);
				String tzgg_id = (String) map.get("tzgg_id");
				// The content is passed back as it was read and "1" marks the row read for this
				// user.
				DBServer.updateTzgg(getApplicationContext(), tzgg_id, user, (String) map.get("tzgg_content"), "1");
				// showData and mData share the same map objects, so this in-memory flag turns the
				// row gray at once without a reload.
				map.put("read", "1");
				adapter.notifyDataSetChanged();
				Intent intent = new Intent(ViewTzgg.this, ViewTznr.class);
				intent.putExtra("type", "tzgg");
				intent.putExtra("tzgg_id", tzgg_id);
				startActivity(intent);
			}
		});
		registerReceiver(receiver, new IntentFilter("jason.broadcast.action"));
		loadData();
	}

	/**
	 * 读取本地通知
	 */
	private void loadData() {
		// Replaces the whole list. The current search text is then reapplied through filterData.
		mData = DBServer.searchTzgg(getApplicationContext(), user);
		if (mData.size() <= 0) {
			tzgg_wflw.setVisibility(View.VISIBLE);
			tzgg_wflw.setText("无更多数据");
			tzgg_wflw.setBackgroundColor(Color.parseColor("#fff799"));
		} else {
			tzgg_wflw.setVisibility(View.GONE);
		}
		filterData();
	}

	/**
	 * 按标题过滤
	 */
	private void filterData() {
		// An empty filter matches every row, because contains("") is always true.
		String filterStr = tzgg_search.getText().toString();
		showData = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> map : mData) {
			if (String.valueOf(map.get("tzgg_title")).contains(filterStr)) {
				showData.add(map);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press returns to MainView. Repeats from a held key fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(this, MainView.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class TzggAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return showData.size();
		}

		@Override
		public Object getItem(int position) {
			return showData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call. The default title color never carries over,
			// so only read rows need recoloring.
			View view = LayoutInflater.from(ViewTzgg.this).inflate(R.layout.tzgg_listview, null);
			TextView title = (TextView) view.findViewById(R.id.tzgg_list_content);
			TextView time = (TextView) view.findViewById(R.id.tzgg_list_time);
			Map<String, Object> map = showData.get(position);
			title.setText(String.valueOf(map.get("tzgg_title")));
			// Cut to the first 19 characters by DateUtil.format.
			time.setText(DateUtil.format(String.valueOf(map.get("tzgg_time"))));
			// 已读的显示为灰色
			if ("1".equals(String.valueOf(map.get("read")))) {
				title.setTextColor(Color.parseColor("#a0a0a0"));
			}
			return view;
		}
	}
}
