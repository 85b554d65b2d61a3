/*
 * Shows the user's list of hysp meeting records, fetching them from the server on a background
 * thread and caching them in the local "hysp" table, from which the list is always redrawn.
 * onResume, onRefresh and onLoadMore start networkTask; initData stores the reply in the shared
 * field result and posts COMPLETED to handler, which parses it on the main thread and calls
 * loadData. Paging uses num as an offset that advances in steps of 15. Tapping a row opens Hyspnr
 * with that record, and long-pressing offers removal of the cached row.
 */
package com.oa.ui.hysp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.calendar.db.DBServer;
import com.oa.calendar.db.HyspServer;
import com.oa.entity.Hysp;
import com.oa.ui.MainView;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;
import com.oa.xlistview.XListView;

import java.util.ArrayList;

public class ViewHysp extends Activity implements XListView.IXListViewListener {

	private static final int COMPLETED = 0;

	private Handler mHandler;
	private XListView mListView;
	private TextView hysp_wflw;
	private HyspAdapter adapter;
	private Context context;
	private Runnable networkTask;
	private boolean times = true;// 用于区分刷新或更多时调用onload
	/**
	 * Reply text written by initData on the worker thread and read on the main thread in handler
	 * and loadData; it holds either decrypted data, the network-error text, "0" or an empty
	 * string.
	 */
	private String result = "";
	private String user = "";
	private String mId = "";
	/**
	 * Becomes true once any server reply has been handled, so loadData can tell "not loaded yet"
	 * apart from "loaded but empty".
	 */
	private boolean first = false;
	private ArrayList<Hysp> hData = new ArrayList<Hysp>();
	/**
	 * Row offset sent to the server: 0 for the first page, then 15, 30 and so on after each
	 * onLoadMore.
	 */
	private int num = 0;
	/**
	 * Runs on the main thread after initData posts COMPLETED; it is the only place server data
	 * enters the local table.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETED) {
				// The empty string, "0" and the network-error text all mean there are no rows to
				// parse.
				if (result != null && !result.equals("") && !result.equals("网络异常!") && !result.equals("0")) {
					hysp_wflw.setVisibility(View.GONE);
					// Records are separated by "|" and fields by "#"; a record with fewer than 15
					// fields is skipped.
					String[] hytzs = result.split("\\|");
					if (hytzs != null) {
						hData.clear();
						// Only a first-page fetch (offset 0) wipes the cached table, so load-more
						// pages add to what is already stored.
						if (num == 0) {
							DBServer.deleteTB(context, "hysp");
						}
						for (String s : hytzs) {
							String[] hytzCol = s.split("#");
							if (hytzCol != null && hytzCol.length >= 15) {
								Hysp tz = new Hysp();
								// The literal text "null" in any field is stored as an empty
								// string.
								tz.meetingId = hytzCol[0].equals("null") ? "" : hytzCol[0];
								tz.hysj1 = hytzCol[1].equals("null") ? "" : hytzCol[1];
								tz.hysj2 = hytzCol[2].equals("null") ? "" : hytzCol[2];
								tz.hyzt = hytzCol[3].equals("null") ? "" : hytzCol[3];
								tz.zt = hytzCol[4].equals("null") ? "" : hytzCol[4];
								tz.hysmc = hytzCol[5].equals("null") ? "" : hytzCol[5];
								tz.video = hytzCol[6].equals("null") ? "" : hytzCol[6];
								// Field 6 is turned into display text: "1" gives "需要", and
								// anything else, including an empty field, gives "不需要".
								if (tz.video != null && tz.video.equals("1")) {
									tz.video = "需要";
								} else {
									tz.video = "不需要";
								}
								tz.zcr = hytzCol[7].equals("null") ? "" : hytzCol[7];
								tz.zbdw = hytzCol[8].equals("null") ? "" : hytzCol[8];
								tz.hynr = hytzCol[9].equals("null") ? "" : hytzCol[9];
								tz.chyq = hytzCol[10].equals("null") ? "" : hytzCol[10];
								tz.chryxm = hytzCol[11].equals("null") ? "" : hytzCol[11];
								tz.chryxm2 = hytzCol[12].equals("null") ? "" : hytzCol[12];
								tz.bz = hytzCol[13].equals("null") ? "" : hytzCol[13];
								tz.spzt = hytzCol[14].equals("null") ? "" : hytzCol[14];

								hData.add(tz);
								// The record is written to the table only when
								// HyspServer.searchHyspIfExist returns true for this meeting and
								// user.
								if (HyspServer.searchHyspIfExist(context, tz.meetingId, user)) {
									HyspServer.addHysp(context, tz);
								}
							}
						}
					}
					first = true;
				} else {
					if (result != null && result.equals("网络异常!")) {
						first = true;
						hysp_wflw.setText("无法连接服务器,请联系管理员");
						hysp_wflw.setVisibility(View.VISIBLE);
					} else {
						first = true;
						hysp_wflw.setText("无更多数据");
					}
				}

				/*
				 * 加载提取到的数据
				 */
				loadData();
				
				// The listener is set again on every reply; each call replaces the previous one.
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
						builder.setItems(R.array.delete, choiceListener);
						Dialog dialog = builder.create();
						dialog.show();

						// Get the dialog's window and layout parameters
						Window dialogWindow = dialog.getWindow();
						WindowManager.LayoutParams lp = dialogWindow.getAttributes();

						dialogWindow.setAttributes(lp);
						// List positions are one ahead of hData indices, so one is subtracted; the
						// chosen id is kept in mId for ChoiceOnClickListener.
						Hysp h = hData.get(position - 1);
						mId = h.meetingId;
						return true;
					}

				});

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hysp_main);
		SysApplication.getInstance().addActivity(this);
		// Used only to post the refresh and load-more work back onto the main thread.
		mHandler = new Handler();
		/*
		 * 获取列表控件
		 */
		mListView = (XListView) findViewById(R.id.hysp_list);
		/*
		 * 设置允许加载更多
		 */
		mListView.setPullLoadEnable(true);
		/*
		 * 设置刷新与加载更多的监听，并显示列表
		 */
		mListView.setXListViewListener(this);
		adapter = new HyspAdapter(this, hData);
		mListView.setAdapter(adapter);
		/*
		 * 设置监听
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The item comes from the list view rather than from hData, so the same position
				// offset used in the long-click handler is not applied here.
				Hysp sp = (Hysp) mListView.getItemAtPosition(arg2);
				Intent intent = new Intent();
				intent.setClass(context, Hyspnr.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("hysp", sp);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		hysp_wflw = (TextView) findViewById(R.id.hysp_wflw);
		context = this;
		/*
		 * 获取用户名
		 */
		user = UserUtil.getUname(context);
		/*
		 * 创建执行网路访问的线程
		 */
		networkTask = new Runnable() {
			@Override
			public void run() {
				initData();// 初始化从网络获取的数据
			}
		};

	}

	protected void initData() {
		String listnum = String.valueOf(num);
		result = HttpUtil.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/" + getResources().getString(R.string.hysp) + "?param="
				+ Des3.atoE(user + "#" + listnum));
		try {
			// If decoding fails, the network-error text from HttpUtil is kept so the handler can
			// show it; any other failure becomes an empty string, which the handler treats as no
			// data.
			result = Des3.decode(result);
		} catch (Exception e) {
			// 解密失败时仅保留网络异常提示
			result = "网络异常!".equals(result) ? result : "";
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = COMPLETED;
		handler.sendMessage(msg);
	}

	/**
	 * Rebuilds the list from the local table rather than from the parsed reply, so the screen
	 * always shows cached rows for the current user.
	 */
	private void loadData() {
		/*
		 * 清空list
		 */

		hData.clear();
		/*
		 * 获取存放在数据库中的数据
		 */
		hData = HyspServer.searchHysp(getApplicationContext(), user);
		/*
		 * 设置是否允许加载更多
		 */
		mListView.setPullLoadEnable(false);
		/*
		 * 如果接口加载完毕（第一次加载完毕）并且数据库没有数据，则说明没有更多数据
		 */
		if (!(hData.size() > 0) && first) {
			hysp_wflw.setText("无更多数据");
			hysp_wflw.setBackgroundColor(Color.parseColor("#fff799"));
		} else {
			hysp_wflw.setVisibility(View.GONE);
		}
		/*
		 * 数据满一页时允许加载下一页
		 */
		if (hData.size() > 14) {
			// Load-more is enabled only when at least 15 rows, one full page, are cached.
			mListView.setPullLoadEnable(true);
		}
		/*
		 * 核对拉取的数据
		 */
		if (hData.size() > 0) {
			if (result == null || result.equals("0")) {
				hysp_wflw.setVisibility(View.GONE);
			}
		}
		adapter.updateListView(hData);

		/*
		 * 是否是第一页（创建list时无需调用onload方法）
		 */
		if (!times) {
			// times is false after a refresh or load-more, so the list's pull indicators are
			// stopped; the first load from onResume leaves them alone.
			onLoad();
		}
	}

	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			// Removes only the local copy of the record chosen in the long-click handler, then
			// redraws from the table.
			DBServer.deleteById(getApplicationContext(), "hysp", mId);
			loadData();
			dialog.dismiss();
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	protected void onResume() {
		super.onResume();
		hData.clear();
		hysp_wflw.setBackgroundColor(Color.parseColor("#a0a0a0"));
		hysp_wflw.setText("加载中...");
		// The fetch runs in parallel while loadData shows cached rows straight away; the handler
		// redraws again when the reply arrives.
		new Thread(networkTask).start();
		loadData();
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				/*
				 * 下拉刷新时初始化数据
				 */
				num = 0;
				times = false;
				new Thread(networkTask).start();
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Fewer than 15 cached rows means the last page was short, so no further page is
				// requested.
				if (hData.size() >= 15) {
					num = num + 15;
					times = false;
					new Thread(networkTask).start();
				} else {
					Toast.makeText(ViewHysp.this, "无更多数据", Toast.LENGTH_SHORT).show();
					mListView.stopLoadMore();
				}

			}
		}, 0);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = true;
		// Back returns to MainView and finishes this screen instead of popping the back stack; key
		// repeats fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this.context, MainView.class);
			startActivity(intent);
			finish();
		} else {
			retval = super.onKeyDown(keyCode, event);
		}
		return retval;
	}

}
