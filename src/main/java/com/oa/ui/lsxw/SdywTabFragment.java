/*
 * Shows a paged list of "sdyw" items backed by a local database. onRefresh and onLoadMore set the
 * paging offset and run geneItems on a worker thread. geneItems posts a Des3-encoded request and
 * decodes the reply, then hands it to the handler. The handler parses '#'-separated records into
 * Lsxw entities, stores them through LsxwServer and calls loadData. loadData rebuilds the list
 * from the database, so the screen always reflects stored rows rather than the raw reply. The
 * first successful reply wipes the stored "sdyw" rows once. A tapped row opens ViewLsxwnr with its
 * id.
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

public class SdywTabFragment extends Fragment implements XListView.IXListViewListener{
	private static final int COMPLETED = 0;
	/**
	 * XLISTVIEW 控件
	 */
	private XListView lsxw_list;
	
	/**
	 * 耗时任务
	 */
	private Runnable networkTask;
	
	/**
	 * 用于投递刷新任务的Handler
	 */
	private Handler mHandler;
	
	/**
	 * 适配器
	 */
	private LsxwAdapter adapter;
	/**
	 * 接口里传递的值
	 */
	private String result = "";
	/**
	 * 无网络提示字段
	 */
	private TextView wflw;
	
	/**
	 * 用来存放数据
	 */
	private List<HashMap<String, Object>> data;
	
	/**
	 * 分页查询的起始位置
	 */
	private int listnum = 0;
	
	/**
	 * 为false时加载完数据后停止刷新动画
	 */
	private boolean times = true;
	
	/**
	 * 用户名
	 */
	private String uname;
	/*
	 * 第一次查询时将其放入本地数据库
	 */
	boolean first = false;
	/**
	 * Taken from getActivity in onCreate and used for resources, database calls and intents after
	 * that.
	 */
	Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts empty; loadData later replaces it with the list loaded from the database.
		data = new ArrayList<HashMap<String, Object>>();
		context=getActivity();
		//获取用户名
		uname=UserUtil.getUname(context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lsxw_tab_sdyw, null);
			
		lsxw_list = (XListView) view.findViewById(R.id.sdyw_list);
		
		// 加载网络状态文本
		wflw = (TextView) view.findViewById(R.id.dbsy_gwsp_wflw);
		// Placeholder hint until loadData or the handler changes it.
		wflw.setText("下拉刷新");
		/**
		 * 设置listview可以上拉加载
		 */
		lsxw_list.setPullLoadEnable(true);

		/**
		 *  监听listview事件
		 */
		lsxw_list.setXListViewListener(this);
		
		/**
		 * 设置适配器
		 */
		adapter = new LsxwAdapter(getActivity(), data);
		
		lsxw_list.setAdapter(adapter);
		
		// Plain main-thread Handler used only to post the refresh and load-more steps.
		mHandler = new Handler();
		
		// Shared by refresh and load-more; geneItems reads listnum when the thread runs, not when
		// it is posted.
		networkTask = new Runnable() {
	
			@Override
			public void run() {
				geneItems();
			}
		};
		
		/*
		 * 加载本地数据 将其显示
		 */
		loadData();
		
		/*
		 * 刷新数据
		 */
		onRefresh();
		// Cached rows are already displayed and a fetch from offset 0 is queued before the view is
		// returned.
		return view;
	}
	

	/**
	 * 网络数据
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETED) {
				// The reply arrives in msg.obj; the result field only mirrors it for these checks.
				result = (String) msg.obj;
				// A usable reply replaces stored rows, the network-error marker shows the
				// connection text, and an empty reply just counts as the first response.
				if (result != null && !result.equals("") && !result.equals("网络异常!")) {
					data.clear();
					// first is false only until the first usable reply, so the stored "sdyw" rows
					// are wiped once per fragment instance; later replies, including load-more
					// pages, only add rows.
					if(!first)
						DBServer.cleanByType(context, "lsxw", "sdyw");
					first=true;
					// E.g. "T#t#7#A|U#u#8#B" stores two items, the first with title T, time t, id
					// 7 and author A; records with fewer than four '#' fields are skipped.
					String[] lsxws = result.split("\\|");
					if (lsxws != null) {
						for (String lsxw : lsxws) {
							String[] lsxwCol = lsxw.split("#");
							if(lsxwCol!=null&&lsxwCol.length>=4){
								// 保存到实体类
								Lsxw lsxwEntity = new Lsxw();
								lsxwEntity.setSdyw_title(lsxwCol[0]);
								lsxwEntity.setSdyw_time(lsxwCol[1]);
								lsxwEntity.setSdyw_id(lsxwCol[2]);
								lsxwEntity.setSdyw_author(lsxwCol[3]);
								/**
								 * 保存到本地数据库
								 */
								LsxwServer.addLsxw(context.getApplicationContext(), lsxwEntity, "sdyw");
							}
						}
					}
				} else if(result != null && result.equals("网络异常!")){
					// Made visible again, since an earlier loadData may have hidden it.
					wflw.setVisibility(View.VISIBLE);
					wflw.setText("无法连接服务器,请联系管理员");
				}else {
					// An empty reply still marks the first response, so loadData can show the
					// no-more-data text.
					first=true;
				}
				// Runs for every reply, so the list and the refresh animation always settle after
				// a fetch.
				loadData();
			}
		}
	};
	
	/*
	 * 加载本地数据库的数据，显示到界面上
	 */
	@SuppressWarnings("unchecked")
	private void loadData(){
		/*
		 * 加载本地数据
		 */
		data=LsxwServer.searchLsxw(context.getApplicationContext(),uname,"sdyw");
		// Load-more is turned off and comes back only when at least 15 rows are stored, matching
		// the page step; e.g. 14 rows leave it off.
		lsxw_list.setPullLoadEnable(false);
		// Before the first response the status text is left alone, so an empty cache does not show
		// the no-data message too early.
		if (data.size() <= 0&&first) {
			// 设置无数据文本
			wflw.setText("无更多数据");
			// 设置无数据背景
			wflw.setBackgroundColor(Color.parseColor("#fff799"));
		} else if(first) {
			wflw.setVisibility(View.GONE);
		}
		if (data.size() >= 15) {
			lsxw_list.setPullLoadEnable(true);
		}
		// Hands the new list reference to the adapter, which redraws.
		adapter.updateListView(data);
		// times becomes false once onRefresh or onLoadMore runs, so the initial call from
		// onCreateView does not stop animations that never started.
		if (!times) {
			onLoad();
		}
		// The listener is set again on every load; it reads the row from the list view and not
		// from data.
		lsxw_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 记录id
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows loaded by LsxwServer are expected to carry the item id under "lsxw_id".
				String sdyw_id = (String) ((HashMap<String, Object>) lsxw_list.getItemAtPosition(position)).get("lsxw_id");
				Intent intent = new Intent();
				intent.setClass(context, ViewLsxwnr.class);
				Bundle bundle = new Bundle();
				// ViewLsxwnr receives the id and the type "lsxw".
				bundle.putString("lsxw_id", sdyw_id);
				bundle.putString("type","lsxw");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 具体查询内容
	 */
	private void geneItems() {
		// 转换类型
		String num = String.valueOf(listnum);
		// E.g. user u1 on the second page sends "u1#sdyw#15", encoded with Des3.atoE before it
		// goes into the param query value.
		String uname1 = uname + "#sdyw#" + num;
		
		// This local variable hides the field; the field is set only in the handler.
		String result = HttpUtil
				.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/"
						+ context.getResources().getString(R.string.lsxw) + "?"
						+ "param=" + Des3.atoE(uname1));
		
		// 返回数据需要解码
		try {
			// If decoding fails, the network-error marker is kept so the handler can show the
			// connection text; any other reply becomes empty.
			result = Des3.decode(result);
		} catch (Exception e) {
			e.printStackTrace();
			// 解密失败时仅保留网络异常提示
			result = "网络异常!".equals(result) ? result : "";
		}
		
		// 取得结果值，提示是否读取成功
		Message msg = new Message();
		msg.what = COMPLETED;
		msg.obj = result;
		// Delivered to the main-thread handler, which parses it and calls loadData.
		handler.sendMessage(msg);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The zero delay still posts to the main thread, so the paging state is changed there
		// before the worker starts.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listnum = 0;
				times = false;
				new Thread(networkTask).start();
			}
		}, 0);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each load-more advances the offset by one page of 15: 0, 15, 30.
				listnum = listnum + 15;
				times = false;
				new Thread(networkTask).start();
			}
		}, 0);
	}

	/**
	 * 停止刷新并设置刷新时间
	 */
	private void onLoad() {
		// Stops both the pull-down and the load-more animations and labels the refresh time.
		lsxw_list.stopRefresh();
		lsxw_list.stopLoadMore();
		lsxw_list.setRefreshTime("刚刚");
	}
}
