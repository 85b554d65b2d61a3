/*
 * Shows the "xsdt" list from a local database cache and refreshes it from the server in pages of
 * 15. onCreateView first renders the cached rows through loadData, then onRefresh starts a worker
 * thread running geneItems. geneItems posts an encrypted request and passes the decoded reply to
 * handler as a COMPLETED message. handler writes each parsed row into the database through
 * LsxwServer and calls loadData again, so the list always shows what the database holds. listnum
 * (page offset), times and first are shared by these steps.
 */
package com.oa.ui.lsxw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oa.R;
import com.oa.calendar.db.DBServer;
import com.oa.calendar.db.LsxwServer;
import com.oa.entity.Lsxw;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;
import com.oa.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XsdtTabFragment extends Fragment implements XListView.IXListViewListener {
	private XListView lsxw_list;
	private TextView wflw;
	private LsxwAdapter adapter;
	/**
	 * Holds the rows returned by LsxwServer.searchLsxw; loadData replaces this reference on every
	 * call, and handler clears whichever list it currently holds.
	 */
	private List<HashMap<String, Object>> data;
	private String result = "";
	private String uname;

	Context context;
	private static final int COMPLETED = 0;
	private Handler mHandler;
	private Runnable networkTask;
	/**
	 * Server-side offset of the page to fetch: 0 on refresh, raised by 15 on each load-more.
	 */
	private int listnum = 0;
	/**
	 * Stays true until a refresh or load-more runs, so the loadData call made from onCreateView
	 * does not stop the list's pull indicators.
	 */
	private boolean times = true;
	/**
	 * Set by the first reply that is not the network-error text; until then a data reply clears
	 * the cached "xsdt" rows, and loadData leaves the status label as it is.
	 */
	boolean first = false;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = new ArrayList<HashMap<String, Object>>();
		context = getActivity();
		uname = UserUtil.getUname(context);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lsxw_tab_sdyw, null);
		lsxw_list = (XListView) view.findViewById(R.id.sdyw_list);
		wflw = (TextView) view.findViewById(R.id.dbsy_gwsp_wflw);
		wflw.setText("下拉刷新");
		lsxw_list.setPullLoadEnable(true);
		lsxw_list.setXListViewListener(this);
		adapter = new LsxwAdapter(getActivity(), data);
		lsxw_list.setAdapter(adapter);
		mHandler = new Handler();
		networkTask = new Runnable() {
			public void run() {
				geneItems();
			}
		};

		// Cached rows appear at once; onRefresh only posts to mHandler, so the network request
		// starts after this method returns.
		loadData();
		onRefresh();
		return view;
	}
	/**
	 * Runs on the worker thread; the request parameter is "uname#xsdt#offset" encrypted with
	 * Des3.atoE, e.g. "…#xsdt#30" after two load-more calls.
	 */
	private void geneItems() {

		/**
		 * 发送并获取消息
		 */
		String num = String.valueOf(listnum);
		String param = uname + "#" + "xsdt" + "#" + num;

		String result = HttpUtil
				.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/"
						+ context.getResources().getString(R.string.lsxw)
						+ "?param="
						+ Des3.atoE(param));
		try {
			result = Des3.decode(result);
		} catch (Exception e) {
			e.printStackTrace();
			// 解密失败时仅保留网络异常提示
			result = "网络异常!".equals(result) ? result : "";
		}

		Message msg = new Message();
		msg.what = COMPLETED;
		msg.obj = result;
		// Views must not be touched from this worker thread, so the reply is handed to handler.
		handler.sendMessage(msg);
	}

	/**
	 * 加载集合数据
	 */
	private void loadData() {
		data = LsxwServer.searchLsxw(context.getApplicationContext(), uname,"xsdt");
		// Load-more stays off unless the cache holds at least 15 rows, i.e. one full page.
		lsxw_list.setPullLoadEnable(false);

		if (data.size() <= 0 && first) {
			wflw.setText("无更多数据");
			wflw.setBackgroundColor(Color.parseColor("#fff799"));
		} else if (first) {
			wflw.setVisibility(View.GONE);
		}


		if (data.size() >= 15) {
			lsxw_list.setPullLoadEnable(true);
		}
		adapter.updateListView(data);
		if(!times){
			onLoad();
		}


		// Set again on every loadData call; reads "lsxw_id" from the tapped row's map and opens
		// ViewLsxwnr with that id and type "lsxw".
		lsxw_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String id = (String) ((HashMap<String, Object>) lsxw_list
						.getItemAtPosition(arg2)).get("lsxw_id");
				Intent intent = new Intent();
				intent.setClass(context, ViewLsxwnr.class);
				Bundle bundle = new Bundle();
				bundle.putString("lsxw_id", id);
				bundle.putString("type", "lsxw");

				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

	}
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {

				listnum = 0;
				times = false;
				new Thread(networkTask).start();

			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {

				listnum += 15;
				times = false;
				new Thread(networkTask).start();

			}
		}, 0);
	}

	/**
	 * 停止加载提示
	 */
	private void onLoad() {
		lsxw_list.stopRefresh();
		lsxw_list.stopLoadMore();
		lsxw_list
				.setRefreshTime("刚刚");
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETED:
				result = (String) msg.obj;
				if (result == null || result.equals("")
						|| result.equals("网络异常!")) {
					if (result != null && result.equals("网络异常!")) {
						wflw.setVisibility(View.VISIBLE);
						wflw.setText("无法连接服务器,请联系管理员");
					}else{
						first = true;
					}
				} else {
					// Rows are split on "|" and fields on "#", in the order title, time, id,
					// author; "a#b#c#d|e#f" stores one row and skips "e#f", which has fewer than 4
					// fields.
					String[] lsxws = result.split("\\|");
					data.clear();
					if(!first){
						// Only the first data reply replaces the cached rows; later pages are
						// added beside them.
						DBServer.cleanByType(context, "lsxw", "xsdt");
					}
					first=true;
					if (lsxws != null) {
						for (String s : lsxws) {
							String[] lsxwCol = s.split("#");
							if(lsxwCol!=null&&lsxwCol.length>=4){
								Lsxw lsxw = new Lsxw();
								lsxw.setSdyw_title(lsxwCol[0]);
								lsxw.setSdyw_time(lsxwCol[1]);
								lsxw.setSdyw_id(lsxwCol[2]);
								lsxw.setSdyw_author(lsxwCol[3]);
								LsxwServer.addLsxw(context.getApplicationContext(), lsxw,
										"xsdt");
							}
						}
					}

				}
				// Runs for errors too, so the pull indicators are always stopped and the label is
				// updated from the database contents.
				loadData();

				break;
			}
		}
	};

}
