/*
 * Shows the current user's sent memos: it syncs them from a server into a local store and always
 * displays what that store holds. networkTask runs geneItems on a new thread, which sends an
 * encrypted uname#offset#1 request, decrypts the reply and passes it to handler as a COMPLETED
 * message. handler inserts the parsed records under the "yfbj" tag, then loadData rereads the
 * store into the adapter and attaches the click and long-click listeners. Refresh and load-more
 * only adjust listnum and times before starting the same task.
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

/**
 * 已发备忘录.
 *
 */
public class YfbjTabFragment extends Fragment implements XListView.IXListViewListener {

	private GzbjAdapter adapter;

	private List<HashMap<String, Object>> data;

	private String num;

	private static final int COMPLETED = 0;

	private View viewFragment; // 主视图

	private XListView xListView = null;// 自定义列表

	/**
	 * Set on every handled COMPLETED message; loadData shows the no-data banner only once it is
	 * true.
	 */
	boolean first = false;

	private TextView ybsy_ysbj_wflw;

	Context context;

	private Handler mHandler;

	private String result = "";

	/**
	 * Row offset sent to the server: refresh resets it to 0 and each load-more adds 15, giving 0,
	 * 15, 30.
	 */
	private int listnum = 0;

	/**
	 * Starts true and is only ever set to false, so after the first refresh or load-more every
	 * loadData call also ends the list's refresh indicators.
	 */
	private boolean times = true; // 计数器. 用做是否刷新的标记

	/**
	 * Holds the note id from the last long-press; ChoiceOnClickListener deletes that id.
	 */
	private String table_id;

	private String uname;

	private Runnable networkTask;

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

		networkTask = new Runnable() {
			@Override
			public void run() {
				geneItems();
			}
		};

		initViews();

		refreshNoteList();

		return viewFragment;
	}

	private void initViews() {
		xListView = (XListView) viewFragment.findViewById(R.id.gzbj_list);
		xListView.setPullLoadEnable(true);

		xListView.setAdapter(adapter);

		xListView.setXListViewListener(this);

		mHandler = new Handler();

	}

	/**
	 * Handler() binds to the looper of the thread that creates the fragment, so parsing, database
	 * writes and view updates run there rather than on the network thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == COMPLETED) {
						result = (String) msg.obj;
						if (result != null && !result.equals("")
								&& !result.equals("网络异常!")) {

							ybsy_ysbj_wflw.setVisibility(View.GONE);

							// Records are separated by '|' and fields by '#', and a record is
							// stored only if it has at least ten fields. String.split drops
							// trailing empty fields, so a record whose last field is empty yields
							// nine parts and is skipped.
							String[] gzbjs = result.split("\\|");

							if (gzbjs != null) {
								for (String temp : gzbjs) {

									String[] gzbjCol = temp.split("#");// 1.id 2.内容,
																		// 3.接收人,
																		// 4.发送人
																		// id,
																		// 5.重要,
																		// 6状态,
																		// 7.日期,
																		// 8.发送人,9.回复数,10.抄送人

									if (gzbjCol != null && gzbjCol.length >= 10) {
										Gzbj gzbj = new Gzbj();
										gzbj.setNoteId(gzbjCol[0]);
										gzbj.setContent(gzbjCol[1]);
										gzbj.setOwner(gzbjCol[2]); // 主要负责人
										gzbj.setAuthor(gzbjCol[3]); // 作者
										gzbj.setEmergency(gzbjCol[4]);
										gzbj.setFlag(gzbjCol[5]);
										gzbj.setCreatetime(gzbjCol[6]);
										gzbj.setSenderName(gzbjCol[7]);
										gzbj.setNewrepcount(gzbjCol[8]);
										gzbj.setReceivers(gzbjCol[9]);
										// A record is inserted only when this check returns true
										// for this id, user and "yfbj"; the list is never built
										// from the reply directly.
										if (GzbjServer.searchGzbjIfExist(
												context.getApplicationContext(),
												gzbjCol[0], uname, "yfbj")) {// 如果不存在
											GzbjServer
													.addGzbj(
															context.getApplicationContext(),
															gzbj, "yfbj");
										}
									}
								}
							}
							first = true;
						} else if (result != null && result.equals("网络异常!")) {
							// The network-error reply text brings the banner back with a message
							// telling the user to contact the administrator.
							ybsy_ysbj_wflw.setVisibility(View.VISIBLE);
							first = true;
							ybsy_ysbj_wflw.setText("无法连接服务器,请联系管理员");
						} else {
							// A null or empty reply, such as the message refreshNoteList sends
							// before any fetch, just redisplays the stored memos.
							first = true;
						}

						loadData();

						xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								@SuppressWarnings("unchecked")
								HashMap<String, String> map = (HashMap<String, String>) xListView
										.getItemAtPosition(position);
								// 进入已发备忘录
								GzbjServer.updateGzbj(
										context.getApplicationContext(),
										map.get("gzbj_noteid"), uname, "1"); // 将已读记录到本地数据库中
																				// 并进入查看页面

								Intent intent = new Intent();
								intent.setClass(context, ViewCKBJ.class); // 查看
								Bundle bundle = new Bundle();
								bundle.putString("gzbj_noteid",
										map.get("gzbj_noteid"));
								bundle.putString("gzbj_content",
										map.get("gzbj_content"));
								bundle.putString("gzbj_code", "1");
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
										// The id is read as data[position - 1], so list position 1
										// maps to the first memo. It is stored after the dialog
										// opens but before any choice is handled, and because
										// ChoiceOnClickListener never reads which, every entry
										// deletes.
										AlertDialog.Builder builder = new AlertDialog.Builder(
												context);
										ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
										builder.setItems(R.array.delete,
												choiceListener);
										Dialog dialog = builder.create();
										dialog.show();
										WindowManager.LayoutParams lp = dialog
												.getWindow().getAttributes();
										dialog.getWindow().setAttributes(lp);
										// 将长按的公文id赋值给全局变量
										table_id = (data.get(position - 1))
												.get("gzbj_noteid").toString();

										return true;
									}
								});

			}
		}
	};

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Refresh restarts from offset 0 and empties the shared list before refetching;
				// loadData rereads the stored memos afterwards.
				listnum = 0;
				data.clear();
				times = false; // 改变计数器 如果改变说明刷新
				new Thread(networkTask).start();
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listnum += 15;
				times = false; // 改变计数器 如果改变说明刷新
				new Thread(networkTask).start();
			}
		}, 0);
	}

	/**
	 * 取出具体数据
	 */

	private void geneItems() {
		// uname#num#1
		num = String.valueOf(listnum);
		// For uname u1 at offset 15 the plain parameter is u1#15#1, which Des3.atoE encrypts into
		// the param query value.
		String taskParams = uname + "#" + num + "#1";
		String serverUrl = "http://203.0.113.10:3452/mobileOaWeb/"
				+ context.getResources().getString(R.string.gzbj);

		String result = HttpUtil.queryStringForPost(serverUrl + "?param="
				+ Des3.atoE(taskParams));

		try {
			// If decoding throws, result keeps the raw reply and is still delivered to handler.
			result = Des3.decode(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 就可以将结果返回给UI主线程了
		Message msg = new Message();
		msg.what = COMPLETED;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * 刷新数据.
	 */
	private void refreshNoteList() {
		// When stored memos exist, only the fetch starts. Otherwise an empty COMPLETED message
		// first lets handler show the no-data state before the fetch answers.
		if (GzbjServer.GzbjIfExist(context.getApplicationContext(), uname,
				"yfbj")) {// 如果已发备忘录存在
			new Thread(networkTask).start();
		} else {
			Message msg = new Message();
			msg.what = COMPLETED;
			handler.sendMessage(msg);
			new Thread(networkTask).start();
		}
	}

	/****
	 * 加载数据 从数据库中重新读取数据
	 */
	private void loadData() {
		// data is replaced by the database result, which the adapter then shares. Load-more stays
		// enabled only when at least 15 memos are stored; for example, 14 disables it.
		data = GzbjServer.searchGzbj(context.getApplicationContext(), uname,
				"yfbj");// 已发备忘录
		xListView.setPullLoadEnable(false);
		if (data.size() <= 0 && first) {
			ybsy_ysbj_wflw.setText("无更多数据");
			ybsy_ysbj_wflw.setBackgroundColor(Color.parseColor("#fff799"));
		}
		if (data.size() >= 15) {
			xListView.setPullLoadEnable(true);
		}
		adapter.updateListView(data);
		if (!times) {
			onLoad();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView on first display as well, so two fetches can start then; each
		// later resume refetches the list.
		refreshNoteList();
	}

	// 对话框监听器
	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Deletes the long-pressed memo from the local "gzbj" table, then rereads the store so
			// the row disappears.
			DBServer.deleteById(context.getApplicationContext(), "gzbj",
					table_id);
			// 删除后重新加载数据
			loadData();
			adapter.updateListView(data);
			dialog.dismiss();
		}

	}

}
