/*
 * Shows a pageable list of "gwsp" items for the logged-in user, kept in a local store and
 * refreshed from the server. A worker thread runs geneItems, which sends the encrypted user,
 * offset and kind to the server and leaves the decrypted reply in result. handler then parses
 * result on the main thread and stores new rows, and loadData rebuilds the list from the local
 * store. Pull-to-refresh resets the offset, load-more advances it by 15, and both clear times so
 * that loadData stops the list's loading indicators. Tapping a row marks it and opens Gwspnr, and
 * a long press offers deletion from the local store.
 */
package com.oa.ui.ybsy;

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
import com.oa.calendar.db.YbsyServer;
import com.oa.entity.Yb;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;
import com.oa.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GwspTabFragment extends Fragment implements XListView.IXListViewListener {
	Context context;
	private static final int COMPLETED = 0;
	private YbsyAdapter adapter;
	private List<HashMap<String, Object>> mData;
	private Handler mHandler;
	private View viewFragment;
	private XListView xListView = null;
	private Runnable networkTask;
	/**
	 * The offset sent to the server: 0 after a refresh, then 15, 30 and so on after each
	 * load-more.
	 */
	private int listnum = 0;
	/**
	 * True only until the first refresh or load-more; while it is true, loadData leaves the list's
	 * loading indicators alone.
	 */
	private boolean times = true;
	/**
	 * Set by handler after any reply is handled, so the "no more data" banner appears only once an
	 * attempt has finished.
	 */
	boolean first = false;
	private TextView ybsy_gwsp_wflw;
	/**
	 * Written by the worker thread in geneItems and read by handler after the COMPLETED message.
	 */
	String result = "";
	/**
	 * Object id of the long-pressed row, kept for the delete dialog's listener.
	 */
	private String table_id;
	private String num;
	String user;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mData = new ArrayList<HashMap<String, Object>>();
		adapter = new YbsyAdapter(context, mData);
		context = getActivity();
		user = UserUtil.getUname(context);
	}
	/*
	 * 页面显示
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment = inflater.inflate(R.layout.ybsy_tab_gwsp, null);
		ybsy_gwsp_wflw = (TextView) viewFragment.findViewById(R.id.ybsy_gwsp_wflw);
		ybsy_gwsp_wflw.setBackgroundColor(Color.parseColor("#a0a0a0"));
		ybsy_gwsp_wflw.setText("加载中...");
		networkTask = new Runnable() {
			public void run() {
				geneItems(times);
			}
		};
		initViews();
		refreshNoteList();
		return viewFragment;
	}
	private void initViews() {
		xListView = (XListView) viewFragment.findViewById(R.id.ybsy_gwsp_xlist);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		// Replaces the adapter built in onCreate with one bound to the attached activity; loadData
		// later feeds it the stored rows.
		adapter = new YbsyAdapter(getActivity(), mData);
		xListView.setAdapter(adapter);
		mHandler = new Handler();
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Runs on the main thread with no delay; the worker started here reads listnum when
		// networkTask calls geneItems.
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
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After two load-more calls, for example, the request offset is 30.
				listnum = listnum + 15;
				times = false;
				new Thread(networkTask).start();
			}
		}, 0);
	}
	/**
	 * Runs on a worker thread. The plain text is the user, offset and "fawen" joined by '#', such
	 * as "u#15#fawen"; it is encrypted with Des3.atoE and sent as the param value.
	 */
	private void geneItems(boolean times) {
		String alive = "fawen";
		//拼成参数
		String val = "";
		num = String.valueOf(listnum);
		val = user + "#" + num + "#" +alive;        //以#作为分隔符
		//DES3加密
		val = Des3.atoE(val);
		String ybsyurl = "http://203.0.113.9:3452/mobileOaWeb/"
				+ getResources().getString(R.string.ybsy); // 取服务地址	
		String param = "param=" + val;
		String gzlbStr_Temp = HttpUtil.queryStringForPost(ybsyurl + "?" + param); // 执行请求,返回值
		//解密返回值信息
		try {
		    result = gzlbStr_Temp;
			result = Des3.decode(result);
		} catch (Exception e1) {
			// 解密失败时仅保留网络异常提示,其余返回值不予使用
			result = "网络异常!".equals(gzlbStr_Temp) ? gzlbStr_Temp : "";
		}
		// COMPLETED is sent on success and failure alike, so the UI always rebuilds from the local
		// store.
		Message msg = new Message();
		msg.what = COMPLETED;
		handler.sendMessage(msg);
	}
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	private void refreshNoteList() {
		// The request runs in either case. When nothing is stored yet for this user, handler is
		// first told to render, so the list is drawn from the store before the reply arrives.
		boolean ifexsit =YbsyServer.YbsyIfExist(context.getApplicationContext(),user,"gwsp");
		if (ifexsit) {
			new Thread(networkTask).start();
		} else {
			Message msg = new Message();
			msg.what = COMPLETED;
			handler.sendMessage(msg);
			new Thread(networkTask).start();
		}
	}
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			if (msg.what == COMPLETED) {
				
				// A usable reply is split into records by '|' and into fields by '#'. Records with
				// fewer than eight fields are skipped, and the eight fields are copied in order
				// into a Yb.
				if(result!= null && !result.equals("")&& !result.equals("网络异常!")){
					ybsy_gwsp_wflw.setVisibility(View.GONE);
					mData.clear();
					String ybsyStr[] = result.split("\\|"); 
					Yb ybsy = null;
					if (ybsyStr != null) {
						for (String str : ybsyStr) {
							String ybsyCol[] = str.split("#");
							if (ybsyCol == null || ybsyCol.length < 8)
								continue;
							ybsy = new Yb();
							ybsy.setObjectId(ybsyCol[0]);
							ybsy.setObjectType(ybsyCol[1]);
							ybsy.setActivityName(ybsyCol[2]);
							ybsy.setFwbt(ybsyCol[3]);
							ybsy.setBmmc(ybsyCol[4]);
							ybsy.setFwngsj(ybsyCol[5]);
							ybsy.setScrq(ybsyCol[6]);
							ybsy.setFwztc(ybsyCol[7]);
							 // A record is written to the local store only when searchYbsyIfExist
							 // returns true for its id, the user and the kind.
							 if(YbsyServer.searchYbsyIfExist(context.getApplicationContext(), ybsyCol[0],user, "gwsp")){
								YbsyServer.addYbsy(context.getApplicationContext(), ybsy, "gwsp");
							 }
						}
					}
                  first=true;
				}else if(result!= null && result.equals("网络异常!")){
					ybsy_gwsp_wflw.setVisibility(View.VISIBLE);
					first=true;
	                  ybsy_gwsp_wflw.setText("无法连接服务器,请联系管理员");
				}else{
					first=true;
					ybsy_gwsp_wflw.setVisibility(View.GONE);
				}
				loadData();
				// The listeners are set again on every COMPLETED message, replacing the previous
				// ones.
				xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                @Override
	                public void onItemClick(AdapterView<?> parent, View view,
	                        int position, long id) {
	                	@SuppressWarnings("unchecked")
						HashMap<String, String> map = (HashMap<String, String>) xListView.getItemAtPosition(position);
						String ybsy_objid = map.get("ybsy_objid");
						// Marks the row with "1" in the store before opening Gwspnr with its
						// fields and the kind "gwsp".
						YbsyServer.updateYbsy(context.getApplicationContext(), ybsy_objid, user, "1");
	                	Intent intent = new Intent();
			            intent.setClass(context, com.oa.ui.ybsy.Gwspnr.class);
			            Bundle bundle = new Bundle();
			            bundle.putString("ybsy_objid", map.get("ybsy_objid"));
			            bundle.putString("ybsy_fwbt", map.get("ybsy_fwbt"));
			            bundle.putString("ybsy_bmmc", map.get("ybsy_bmmc"));
						bundle.putString("ybsy_fwngsj", map.get("ybsy_fwngsj"));
						bundle.putString("ybsy_fwztc", map.get("ybsy_fwztc"));
			            bundle.putString("ybsy_type","gwsp");
			            intent.putExtras(bundle);
			            startActivity(intent);
	                }
	            });
				xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
						builder.setItems(R.array.delete, choiceListener);			
						Dialog dialog = builder.create();
			            dialog.show();
			            android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
			            dialog.getWindow().setAttributes(p);     //设置生效
			            // Subtracts one from the list position to index mData. The id is kept for
			            // ChoiceOnClickListener, which deletes that row when an option is chosen.
			            table_id = mData.get(arg2-1).get("ybsy_objid").toString();
						return true;
					}
				});
			}
		}
	};
	/**
	 * Replaces mData with what the local store holds for this user and "gwsp", then hands it to
	 * the adapter. Load-more is turned off and a yellow "no more data" banner is shown when the
	 * store is empty after a reply has been handled; otherwise load-more stays on.
	 */
	private void loadData() {
		mData = YbsyServer.searchYbsy(context.getApplicationContext(),user,"gwsp");
		xListView.setPullLoadEnable(false);
		if(mData.size() <=0 &&first){
			ybsy_gwsp_wflw.setText("无更多数据");
			ybsy_gwsp_wflw.setBackgroundColor(Color.parseColor("#fff799"));
		}else{
			xListView.setPullLoadEnable(true);
		}
		adapter.updateListView(mData);
		if (!times) {
			onLoad();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment starts the request again, so the list is refetched, for
		// example after Gwspnr closes.
		refreshNoteList();
	}
	/**
	 * Every dialog choice deletes, since which is never checked. The row with table_id is removed
	 * from the "ybsy" table and the list is reloaded from the store.
	 */
	private class ChoiceOnClickListener implements  DialogInterface.OnClickListener {
    	@Override
        public void onClick(DialogInterface dialog, int which) {
			DBServer.deleteById(context.getApplicationContext(), "ybsy", table_id);
			loadData();
			adapter.updateListView(mData);
			dialog.dismiss();
        }
    }
}
