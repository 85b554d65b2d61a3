/*
 * Shows a paged list of records for the current user, kept in a local store and refreshed from a
 * server. A background thread (networkTask calling geneItems) posts an encoded query, decodes the
 * reply and passes it to handler as a COMPLETED message. The handler splits the reply into rows,
 * saves rows through GzbjServer, and then loadData reloads the whole list from the local store
 * into the adapter. Pull-to-refresh resets the offset and clears data, while load-more advances
 * the offset by 15; both then rerun the same task.
 */
package com.oa.ui.gzbj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oa.R;
import com.oa.calendar.db.DBServer;
import com.oa.calendar.db.GzbjServer;
import com.oa.entity.Gzbj;
import com.oa.ui.xjbj.ViewCKBJ;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;
import com.oa.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YsbjTabFragment extends Fragment implements XListView.IXListViewListener {

	Context context;
	private String uname;
	private String table_id;
	private GzbjAdapter adapter;
	private View viewFragment;
	private TextView ybsy_ysbj_wflw;
	private XListView xListView = null;
	/**
	 * Set true once any reply has been handled; loadData shows the empty-list notice only after
	 * that, so the first empty state keeps the loading text.
	 */
	boolean first = false;
	private String result = "";

	private Handler mHandler;
	/**
	 * Server paging offset sent with each query: 0 after a refresh, plus 15 per load-more, so two
	 * load-mores after a refresh give 30.
	 */
	private int listnum = 0;
	private String num;
	/**
	 * Starts true; refresh and load-more set it false so that loadData calls onLoad to stop the
	 * XListView indicators.
	 */
	private boolean times = true;
	private Runnable networkTask;
	private List<HashMap<String, Object>> data;
	private static final int COMPLETED = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = new ArrayList<HashMap<String, Object>>();
		context = getActivity();
		adapter = new GzbjAdapter(getActivity(), data);
		uname = UserUtil.getUname(context);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment = inflater.inflate(R.layout.gzbj_tab_ysbj, null);
		ybsy_ysbj_wflw = (TextView) viewFragment
				.findViewById(R.id.ybsy_gwsp_wflw);

		ybsy_ysbj_wflw.setBackgroundColor(Color.parseColor("#a0a0a0"));
		ybsy_ysbj_wflw.setText("加载中...");
		// One Runnable is reused for every fetch, and each trigger starts it on a new Thread.
		networkTask = new Runnable() {

			@Override
			public void run() {
				geneItems(times);

			}
		};

		// 初始化控件
		initViews();

		refreshNoteList();

		return viewFragment;
	}

	/**
	 * 实例化控件
	 */
	private void initViews() {
		xListView = (XListView) viewFragment.findViewById(R.id.gzbj_list);
		xListView.setPullLoadEnable(true);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		mHandler = new Handler();
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The offset and data are reset before the thread starts, so the query asks for
				// the first page again.
				listnum = 0;
				data.clear();
				times = false;
				new Thread(networkTask).start();
			}
		}, 0);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				listnum = listnum + 15;

				times = false;
				new Thread(networkTask).start();
			}
		}, 0);
	}

	/**
	 * 更新数据
	 * 
	 * @param times
	 */
	private void geneItems(boolean times) {
		num = String.valueOf(listnum);
		// The query plaintext is the user name, the offset and the constant 2 joined with '#', for
		// example uname#15#2 for the second page, and it is Des3-encoded before it goes into the
		// param query string.
		String str = uname + "#" + num + "#" + 2;

		String result = HttpUtil.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/"
				+ context.getResources().getString(R.string.gzbj) + "?param="
				+ Des3.atoE(str));
		try {
			// If decoding throws, result keeps the undecoded response, so a plain error reply such
			// as the network-error text still reaches the handler.
			result = Des3.decode(result);
		} catch (Exception e) {

			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = COMPLETED;
		msg.obj = result;
		// Sent through handler so that parsing and every view update run on the thread that
		// created handler, not on this worker thread.
		handler.sendMessage(msg);
	}

	/**
	 * 加载完成
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	private void refreshNoteList() {
		// Both branches fetch from the server. The else branch first sends a COMPLETED message
		// with no payload, which the handler treats as an empty reply, so stored rows appear
		// before the network result arrives.
		if (GzbjServer.GzbjIfExist(context.getApplicationContext(), uname,
				"ysbj")) {

			new Thread(networkTask).start();

		} else {
			// 先显示本地数据，再从服务器拉取
			Message msg = new Message();
			msg.what = COMPLETED;
			handler.sendMessage(msg);

			new Thread(networkTask).start();

		}
	}

	private void loadData() {
		// Replaces data with a fresh list from the local store instead of appending, so what is
		// shown depends on what the handler has already saved.
		data = GzbjServer.searchGzbj(context.getApplicationContext(), uname,
				"ysbj");

		// Load-more is turned off unless at least 15 rows are stored; for example, 12 rows leave
		// it off, while 15 or more turn it back on.
		xListView.setPullLoadEnable(false);
		if (data.size() <= 0 && first) {
			ybsy_ysbj_wflw.setText("无更多数据");
			ybsy_ysbj_wflw.setBackgroundColor(Color.parseColor("#fff799"));
		}
		if (data.size() >= 15) {
			xListView.setPullLoadEnable(true);
		}

		adapter.updateListView(data);
		if (times == false) {
			onLoad();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreateView also calls refreshNoteList, so the first display starts two fetches, and
		// every later resume starts another.
		refreshNoteList();
	}

	/**
	 * 处理事件
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case COMPLETED:
				result = (String) msg.obj;
				// Null, empty and network-error replies skip parsing; a null reply comes from
				// refreshNoteList's local-only message.
				if (result != null && !result.equals("")
						&& !result.equals("网络异常!")) {
					ybsy_ysbj_wflw.setVisibility(View.GONE);

					// Rows are split on '|' and columns on '#'. Rows with fewer than 10 columns
					// are skipped, and the columns map in order to id, content, owner, author,
					// emergency, flag, create time, sender name, reply count and receivers.
					String gzbjs[] = result.split("\\|");
					if (gzbjs != null) {
						for (String temp : gzbjs) {

							String gzbjCol[] = temp.split("#");
							if (gzbjCol != null && gzbjCol.length >= 10) {
								Gzbj gzbj = new Gzbj();
								gzbj.setNoteId(gzbjCol[0]);
								gzbj.setContent(gzbjCol[1]);
								gzbj.setOwner(gzbjCol[2]);
								gzbj.setAuthor(gzbjCol[3]);
								gzbj.setEmergency(gzbjCol[4]);
								gzbj.setFlag(gzbjCol[5]);
								gzbj.setCreatetime(gzbjCol[6]);
								gzbj.setSenderName(gzbjCol[7]);
								gzbj.setNewrepcount(gzbjCol[8]);
								gzbj.setReceivers(gzbjCol[9]);
								// A row is written to the "ysbj" store only when searchGzbjIfExist
								// returns true for its id and user.
								if (GzbjServer.searchGzbjIfExist(
										context.getApplicationContext(),
										gzbjCol[0], uname, "ysbj")) {
									GzbjServer.addGzbj(
											context.getApplicationContext(),
											gzbj, "ysbj");
								}
							}
						}

					}

					first = true;
				} else if (result != null && result.equals("网络异常!")) {
					ybsy_ysbj_wflw.setVisibility(View.VISIBLE);
					first = true;
					ybsy_ysbj_wflw.setText("无法连接服务器,请联系管理员");
				} else {
					first = true;
				}

				loadData();

				// Both listeners are reattached on every COMPLETED message, replacing the previous
				// ones.
				xListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								@SuppressWarnings("unchecked")
								HashMap<String, String> map = (HashMap<String, String>) xListView
										.getItemAtPosition(position);
								// Marks the record with "1" for this user, then opens ViewCKBJ
								// with its id, reply and content and a fixed gzbj_code of "0".
								GzbjServer.updateGzbj(
										context.getApplicationContext(),
										map.get("gzbj_noteid"), uname, "1");
								Intent intent = new Intent();
								intent.setClass(context, ViewCKBJ.class);

								Bundle bundle = new Bundle();
								bundle.putString("gzbj_noteid",
										map.get("gzbj_noteid"));
								bundle.putString("reply", map.get("reply"));
								bundle.putString("gzbj_content",
										map.get("gzbj_content"));
								bundle.putString("gzbj_code", "0");
								intent.putExtras(bundle);
								startActivity(intent);

							}
						});
				xListView
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								ChoiceOnClickListener lis = new ChoiceOnClickListener();
								builder.setItems(R.array.delete, lis);
								Dialog dialog = builder.create();
								dialog.show();

								WindowManager.LayoutParams lp = dialog.getWindow()
										.getAttributes();
								dialog.getWindow().setAttributes(lp);

								// table_id is read by ChoiceOnClickListener, which runs only when
								// a dialog item is picked, after this assignment. This index is
								// position - 1, while the click listener uses position directly.
								table_id = data.get(position - 1)
										.get("gzbj_noteid").toString();
								return true;
							}

						});

			}
		}
	};

	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Whichever dialog item is chosen, the selected id is deleted from the "gzbj" table
			// and the list is rebuilt from the store.
			DBServer.deleteById(context.getApplicationContext(), "gzbj",
					table_id);
			loadData();
			adapter.updateListView(data);
			dialog.dismiss();
		}

	}

}
