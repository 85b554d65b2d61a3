/*
 * Shows a paged, pull-to-refresh list of "xxsp" pending items for the current user, backed by a
 * local table. A worker thread posts the encrypted string uname#offset to the server, decodes the
 * reply and signals the main-thread handler. The handler parses the reply into InforDb rows and
 * stores them under the "xxsp" type. The list is always drawn from that local store through
 * loadData, so refresh, load-more, deletes and broadcasts from other pages all end up there.
 * Tapping a row marks it in the store and opens ViewGWSP; long-pressing a row offers deletion.
 */
package com.oa.ui.dbsy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.oa.R;
import com.oa.calendar.db.DBServer;
import com.oa.calendar.db.DbsyServer;
import com.oa.entity.InforDb;
import com.oa.ui.dbsy.gwsp.ViewGWSP;
import com.oa.util.DateUtil;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;
import com.oa.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class XxspTabFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * Message code the worker thread sends after every fetch, whether it succeeded or not.
	 */
	private static final int COMPLETED = 0;
	private Runnable networkTask;

	private XListView xListView = null;
	private DbsyAdapter adapter;
	private List<HashMap<String, Object>> data;
	private View viewFragment;
	private Handler mHandler;
	Context context;
	Intent i;
	private String num;
	/**
	 * Last decoded reply, written on the worker thread and read in the handler; it starts empty,
	 * so a handler pass before any fetch takes the empty-reply branch.
	 */
	private String result = "";
	TextView dbsy_gwsp_wflw;
	private String table_id;
	private String uname;
	SharedPreferences sp;
	/**
	 * Set once any reply has been handled; loadData shows the empty-list notice only after that,
	 * so an empty cache shown before the first reply gets no notice.
	 */
	boolean first = false;
	/**
	 * Server offset used for paging; 0 means the first page, which also clears the cached table.
	 */
	private int listnum = 0;//显示的列表条数
	private boolean times = true;//是否首次加载

	/**
	 * Bound to the thread that builds the fragment, so view updates for fetch results run there
	 * and not on the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case COMPLETED:
				try {
					// Only a first-page reply that is not the network-error marker clears the xxsp
					// cache, so a failed fetch keeps the cached rows on screen, and later pages
					// (listnum > 0) only add rows.
					if (listnum == 0 && !"网络异常!".equals(result)) {
						DbsyServer.cleanDbsy(context, "xxsp");// 首页时清除当前表数据
					}
					if (result == null || result.equals("")
							|| result.equals("网络异常!")) {
						if (result != null && result.equals("网络异常!")) {
							dbsy_gwsp_wflw.setVisibility(View.VISIBLE);
							dbsy_gwsp_wflw.setText("无法连接服务器,请联系管理员");
							first = true;
						} else {
							dbsy_gwsp_wflw.setVisibility(View.GONE);
							first = true;
						}
					} else {
						dbsy_gwsp_wflw.setVisibility(View.GONE);
						data.clear();
						// Records are split on '|' and fields on '#'. Records with fewer than 29
						// fields are skipped without notice, so a trailing empty segment adds no
						// row.
						String[] dbsys = result.split("\\|");
						if (dbsys != null) {
							ArrayList<String> oids = new ArrayList<String>();
							for (String str : dbsys) {
								String dbsyCol[] = str.split("#");
								if (dbsyCol != null && dbsyCol.length >= 29) {
									InforDb dbsy = new InforDb();
									dbsy.setProcessDataId(dbsyCol[0]);
									dbsy.setActivityDataId(dbsyCol[1]);
									dbsy.setProcessDefiniensId(dbsyCol[2]);
									dbsy.setLcmc(dbsyCol[3]);
									dbsy.setYwmc(dbsyCol[4]);
									dbsy.setDyyx(dbsyCol[5]);
									dbsy.setOid(dbsyCol[6]);
									dbsy.setLczt(dbsyCol[7]);
									dbsy.setHjjs(dbsyCol[8]);
									dbsy.setHjyj(dbsyCol[9]);
									dbsy.setKssj(dbsyCol[10]);
									dbsy.setTjyh(dbsyCol[11]);
									dbsy.setTjsj(dbsyCol[12]);
									dbsy.setDyhjId(dbsyCol[13]);
									dbsy.setDyhjCode(dbsyCol[14]);
									dbsy.setHjzt(dbsyCol[15]);
									dbsy.setDf(dbsyCol[16]);
									dbsy.setXm(dbsyCol[17]);
									dbsy.setRolename(dbsyCol[18]);
									dbsy.setInformationId(dbsyCol[19]);
									dbsy.setInformationColumnId(dbsyCol[20]);
									dbsy.setBt(dbsyCol[21]);
									dbsy.setMc(dbsyCol[22]);
									dbsy.setUsername(dbsyCol[23]);
									dbsy.setZzxm(dbsyCol[24]);
									dbsy.setBmmc(dbsyCol[25]);
									dbsy.setCjsj(dbsyCol[26]);
									dbsy.setAqxz(dbsyCol[27]);
									dbsy.setGdjb(dbsyCol[28]);
									oids.add(dbsy.getOid());
									// The row is written only when searchDbsyIfExist returns true
									// for this oid, user and type.
									if (DbsyServer.searchDbsyIfExist(context
											.getApplicationContext(), dbsy
											.getOid(), uname, "xxsp")) {
										DbsyServer.addXxsp(context
										.getApplicationContext(), dbsy,
										"xxsp");
									}
								}
							}
						}
						// The fragment listens for this same action, so the broadcast also reruns
						// loadData here as well as in other pages.
						context.sendBroadcast(i);
						first = true;
					}
					loadData();// 更新数据
					// Listeners are attached again after every completed fetch, and each one
					// replaces the one before.
					xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							@SuppressWarnings("unchecked")
							HashMap<String, String> map = (HashMap<String, String>) xListView
									.getItemAtPosition(arg2);
							String dbsyproid = map.get("dbsy_proid");
							String dbsyactid = map.get("dbsy_actid");
							String dbsy_prodid = map.get("dbsy_prodid");
							String dbsy_oid = map.get("dbsy_oid");
							String dbsy_comp = map.get("dbsy_comp");
							String dbsy_gwbt = map.get("dbsy_gwbt");
							String dbsy_title = map.get("dbsy_title");
							String dbsy_author = map
									.get("dbsy_author");
							String dbsy_fwzz = map.get("dbsy_fwzz");
							// Stores "1" for this oid and user before the detail screen opens.
							DbsyServer.updateDbsy(context
									.getApplicationContext(), dbsy_oid, uname,
									"1");
							Intent intent = new Intent();
							intent.setClass(context, ViewGWSP.class);
							Bundle bundle = new Bundle();
							bundle.putString("dbsyproid", dbsyproid);
							bundle.putString("dbsyactid", dbsyactid);
							bundle.putString("dbsy_prodid", dbsy_prodid);
							bundle.putString("dbsy_oid", dbsy_oid);
							bundle.putString("dbsy_comp", dbsy_comp);
							bundle.putString("dbsy_gwbt", dbsy_gwbt);
							bundle.putString("dbsy_title", dbsy_title);
							bundle.putString("dbsy_author", dbsy_author);
							bundle.putString("dbsy_fwzz", dbsy_fwzz);
							// Passes "xxsp" under ybsy_type together with the row's fields.
							bundle.putString("ybsy_type", "xxsp");
							intent.putExtras(bundle);
							startActivity(intent);
						};
					});
					xListView
							.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
								@Override
								public boolean onItemLongClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											context);
									DialogInterface.OnClickListener choiceListener = new ChoiceOnClickListener();
									builder.setItems(R.array.delete,
											choiceListener);
									Dialog dialog = builder.create();
									dialog.show();
									WindowManager.LayoutParams lp = dialog
											.getWindow().getAttributes();
									dialog.getWindow().setAttributes(lp);
									// Keeps the long-pressed row's oid for ChoiceOnClickListener.
									// Here position is reduced by one before indexing data, while
									// the tap handler reads its item through getItemAtPosition.
									table_id = data.get(position - 1)
											.get("dbsy_oid").toString();
									return true;
								}
							});
				} catch (Exception e) {
				}
				break;
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new DateUtil();
		data = new ArrayList<HashMap<String, Object>>();
		context = getActivity();
		// Registered in onCreate and unregistered in onDestroy, so the receiver stays active for
		// the fragment's whole life, even while its view is gone.
		IntentFilter filter = new IntentFilter("jason.broadcast.action");
		context.registerReceiver(broadcastReceiver, filter);
		uname = UserUtil.getUname(context);
		// One intent reused to notify other pages after inserts and deletes.
		i = new Intent("jason.broadcast.action");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment = inflater.inflate(R.layout.dbsy_tab_gwsp, null);
		// Shared by the first load, refresh and load-more; each start runs geneItems on a new
		// thread with the current listnum.
		networkTask = new Runnable() {
			@Override
			public void run() {
				geneItems(times);
			}
		};
		dbsy_gwsp_wflw = (TextView) viewFragment
				.findViewById(R.id.dbsy_gwsp_wflw);
		dbsy_gwsp_wflw.setBackgroundColor(Color.parseColor("#a0a0a0"));
		dbsy_gwsp_wflw.setText("加载中...");
		initViews();
		refreshNoteList();
		return viewFragment;
	}

	private void initViews() {
		// 实例化控件
		xListView = (XListView) viewFragment.findViewById(R.id.gwsp_xlist);
		xListView.setPullLoadEnable(true); // 开启加载更多功能
		xListView.setXListViewListener(this);
		adapter = new DbsyAdapter(getActivity(), data);
		xListView.setAdapter(adapter);
		mHandler = new Handler();
	}

	@Override
	public void onRefresh() {
		// 这里是下拉的方法
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pull-down starts again from offset 0 and clears times, so loadData stops the
				// refresh header once the reply is handled.
				listnum = 0;
				times = false;
				new Thread(networkTask).start();
			}
		}, 0);
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// The page size is 15. Load-more asks the server only when the list already holds
				// at least 15 rows, e.g. 15 rows moves listnum from 0 to 15; otherwise the
				// indicator stops at once.
				if(data.size()>=15){
					listnum += 15;
					times = false;
					new Thread(networkTask).start();
				}else{
					Toast.makeText(context,"无更多数据",Toast.LENGTH_SHORT).show();
					xListView.stopLoadMore();
				}
			}
		}, 0);
	}

	/**
	 * Runs on the worker thread. The parameter is the encrypted string "uname#offset", e.g.
	 * "uname#30" after two load-mores. If decoding throws, result keeps the raw reply, and the
	 * handler still receives COMPLETED.
	 */
	private void geneItems(boolean times) {
		num = String.valueOf(listnum);
		String str = uname+"#"+num;
		result = HttpUtil
				.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/"
				+getResources().getString(R.string.xxsp
				)+"?param="+Des3.atoE(str));
				
		try {
			result = Des3.decode(result);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = COMPLETED;
		handler.sendMessage(msg);
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * With cached rows, only the fetch starts. Without them, an immediate COMPLETED, with result
	 * still empty, makes the handler hide the loading text, set first and draw the empty list
	 * before the fetch runs.
	 */
	private void refreshNoteList() {
		if(DbsyServer.DbsyIfExist(context
				.getApplicationContext(),uname, "xxsp")){
				new Thread(networkTask).start();
			}else{
				Message msg = new Message();
				msg.what = COMPLETED;
				handler.sendMessage(msg);
				new Thread(networkTask).start();
			}

	}

	/**
	 * Replaces data with a fresh list from the store and hands that list to the adapter; load-more
	 * is turned off and is turned back on only when there are at least 15 rows.
	 */
	private void loadData() {
		data = DbsyServer.searchDbsy(context.getApplicationContext(),uname, "xxsp");
		xListView.setPullLoadEnable(false);
		if (data.size() <= 0 && first) {
			dbsy_gwsp_wflw.setVisibility(View.VISIBLE);
			dbsy_gwsp_wflw.setText("无更多数据");
			dbsy_gwsp_wflw.setBackgroundColor(Color.parseColor("#fff799"));
		}
		if (data.size() >= 15) {
			xListView.setPullLoadEnable(true); // 开启加载更多功能
		}
		adapter.updateListView(data);
		// times stays true until the first refresh or load-more, so the first automatic fetch
		// never calls onLoad.
		if(!times){
			onLoad();//消除头部
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
		adapter.updateListView(data);
	}

	// 与其他页面联动的广播
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadData();
		}
	};

	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(broadcastReceiver);
	}

	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {
		/**
		 * which is not checked, so any entry in the dialog deletes the row with table_id from the
		 * "dbsy" table, reloads the list and notifies other pages.
		 */
		public void onClick(DialogInterface dialog, int which) {
			DBServer.deleteById(context.getApplicationContext(), "dbsy",
					table_id);// 删除该条数据
			loadData();// 更新数据
			context.sendBroadcast(i);// 通知其他页面刷新
			adapter.updateListView(data);
			dialog.dismiss();
		}
	}

}
