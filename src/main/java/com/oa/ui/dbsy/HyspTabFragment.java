/*
 * Shows the current user's meeting approval list, fetched page by page from a server and stored in
 * a local database, with the list always redrawn from that database. A worker thread runs
 * initData, which posts the HTTP request, decodes the reply into the shared result field and sends
 * COMPLETED to handler. handler runs on the main thread: it parses result into Hysp rows, stores
 * them, then calls loadData to reread the local store and refresh the adapter. num is the paging
 * offset shared by onRefresh, onLoadMore and initData. times decides whether loadData stops the
 * XListView refresh indicators.
 */
package com.oa.ui.dbsy;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.oa.R;
import com.oa.calendar.db.DBServer;
import com.oa.calendar.db.HyspServer;
import com.oa.entity.Hysp;
import com.oa.ui.hysp.HyspAdapter;
import com.oa.ui.hysp.Hyspnr;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;
import com.oa.xlistview.XListView;

import java.util.ArrayList;

public class HyspTabFragment extends Fragment implements XListView.IXListViewListener {

	private XListView xListView;
	private View viewFragment;
	/**
	 * loadData replaces this whole list with what HyspServer.searchHysp returns, so the adapter
	 * never shows rows taken straight from the server reply.
	 */
	private ArrayList<Hysp> hData = new ArrayList<Hysp>(); // 存放会议数据
	private HyspAdapter adapter;
	private Handler mHandler;
	private String user="";
	/**
	 * Stays true until the first pull-down or pull-up, so the indicators are stopped only after a
	 * gesture has started them.
	 */
	private boolean times=true; 
	/**
	 * Written by the worker thread in initData and read by handler and loadData on the main
	 * thread; it holds the decoded reply, the network-error text, "0" or an empty string.
	 */
	private String result="";
	/**
	 * meetingId of the row last long-pressed, used by ChoiceOnClickListener once a dialog item is
	 * picked.
	 */
	private String mId="";
	private static final int COMPLETED = 0;
	private TextView dbsy_gwsp_wflw;
	/**
	 * Set once any reply has been handled, so loadData shows the empty-list notice only after the
	 * server has answered and not while the first fetch is still running.
	 */
	private boolean first=false;
	private Context context;
	/**
	 * Paging offset sent to the server: 0 for the first page, then raised by 15 for each
	 * load-more, giving 0, 15, 30.
	 */
	private int num=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		context=getActivity();
		user=UserUtil.getUname(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment = inflater.inflate(R.layout.dbsy_tab_hysp, null);
		dbsy_gwsp_wflw=(TextView)viewFragment.findViewById(R.id.hysp_gwsp_wflw);
		dbsy_gwsp_wflw.setBackgroundColor(Color.parseColor("#a0a0a0"));
		dbsy_gwsp_wflw.setText("加载中...");
		xListView = (XListView) viewFragment.findViewById(R.id.hysp_xlist);

		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);

		adapter = new HyspAdapter(context,hData);
		xListView.setAdapter(adapter);

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Hysp sp = (Hysp) xListView.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(context, Hyspnr.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("hysp", sp);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		mHandler = new Handler();
		// Runs initData off the main thread; onResume, onRefresh and onLoadMore each start it on a
		// new Thread.
		networkTask=new Runnable() {
		    public void run() {
		    	initData();
		    }
		};
		return viewFragment;
	}
	
	private Runnable networkTask ;
	protected void initData() {
		String listnum = String.valueOf(num);
		// The parameter is the user name and the offset joined with '#' and encrypted by
		// Des3.atoE, for example user#15 for the second page.
		result=HttpUtil.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/"+getResources().getString(R.string.hysp)+"?param="+Des3.atoE(user+"#"+listnum));
       
		// If decoding throws, the network-error text is kept so handler can tell an unreachable
		// server from a bad reply; any other failed reply becomes empty and is treated as no data.
		try {
			result= Des3.decode(result);
		} catch (Exception e) {
			// 解密失败时仅保留网络异常提示
			result = "网络异常!".equals(result) ? result : "";
			e.printStackTrace();
		}
		// The reply goes to the main thread through handler because the views may only be touched
		// there.
		Message msg = new Message();
		msg.what = COMPLETED;
		handler.sendMessage(msg);
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) { 
	    	if (msg.what == COMPLETED) {
	    		
	    		// Any reply other than null, empty, the network-error text or "0" is parsed as
	    		// records.
	    		if(result!=null&&!result.equals("")&&!result.equals("网络异常!")&&!result.equals("0")){
	    			dbsy_gwsp_wflw.setVisibility(View.GONE);
	    			
	    			// Records are separated by '|' and fields by '#'. A record with fewer than 15
	    			// fields is skipped, and a field spelled "null" becomes empty.
	    			String hytzs[]= result.split("\\|");
	    			if(hytzs!=null){
	    				hData.clear();
	    				// Only the first page clears the local hysp table, so later pages are
	    				// added to what earlier pages stored.
	    				if(num==0){
	    					DBServer.deleteTB(context,"hysp");
	    				}
	    				for(String s:hytzs){
	    					String hytzCol[]=s.split("#");
	    					if(hytzCol!=null&&hytzCol.length>=15){
	    						Hysp tz = new Hysp();
	    						tz.meetingId=hytzCol[0].equals("null")?"":hytzCol[0];
	    						tz.hysj1=hytzCol[1].equals("null")?"":hytzCol[1];
	    						tz.hysj2=hytzCol[2].equals("null")?"":hytzCol[2];
	    						tz.hyzt=hytzCol[3].equals("null")?"":hytzCol[3];
	    						tz.zt=hytzCol[4].equals("null")?"":hytzCol[4];
	    						tz.hysmc=hytzCol[5].equals("null")?"":hytzCol[5];
	    						tz.video=hytzCol[6].equals("null")?"":hytzCol[6];
	    						// Field 6 equal to "1" gets one label; anything else, including
	    						// empty, gets the other.
	    						if(tz.video!=null&&tz.video.equals("1")){
	    							tz.video="需要";
	    						}
	    						else{
	    							tz.video="不需要";
	    						}
	    						tz.zcr=hytzCol[7].equals("null")?"":hytzCol[7];
	    						tz.zbdw=hytzCol[8].equals("null")?"":hytzCol[8];
	    						tz.hynr=hytzCol[9].equals("null")?"":hytzCol[9];
	    						tz.chyq=hytzCol[10].equals("null")?"":hytzCol[10];
	    						tz.chryxm=hytzCol[11].equals("null")?"":hytzCol[11];
	    						tz.chryxm2=hytzCol[12].equals("null")?"":hytzCol[12];
	    						tz.bz=hytzCol[13].equals("null")?"":hytzCol[13];
	    						tz.spzt=hytzCol[14].equals("null")?"":hytzCol[14];
	    						hData.add(tz);
	    						// The row is written to the local store only when
	    						// HyspServer.searchHyspIfExist returns true for this meetingId and
	    						// user.
	    						if(HyspServer.searchHyspIfExist(context, tz.meetingId, user)){
	    							HyspServer.addHysp(context,tz); 
	    						}
	    					
	    					}
	    				}
	    			}
	    			first=true;
	    		}
	    		else if (result != null && result.equals("网络异常!")) {
					first = true;
					dbsy_gwsp_wflw.setText("无法连接服务器,请联系管理员");
					dbsy_gwsp_wflw.setVisibility(View.VISIBLE);
				}
	    		else{	
	    			first = true;
	    			dbsy_gwsp_wflw.setText("无更多数据");
	    		}
	    		// loadData runs for every outcome, so the list always reflects the local store.
	    		loadData();

				// The long-click listener is installed again on every completed fetch; each press
				// opens a dialog built from R.array.delete.
				xListView
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
								builder.setItems(R.array.delete, choiceListener);

								Dialog dialog = builder.create();
								dialog.show();

								WindowManager.LayoutParams lp = dialog
										.getWindow().getAttributes();
								dialog.getWindow().setAttributes(lp);

								// The list position is one ahead of the hData index, so position 1
								// reads hData.get(0).
								Hysp h = hData.get(position - 1);
								mId = h.meetingId;
								return true;
							}

						});
	    	}
	    }
	};
	
	/**
	 * Deletes the row whose meetingId is in mId from the local hysp table, then reloads the list
	 * so the row disappears without a new fetch.
	 */
	private class ChoiceOnClickListener implements
	DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		DBServer.deleteById(context,"hysp", mId);
		loadData();
		dialog.dismiss();

	}
}

	// 加载数据
	private void loadData() {
		// Replaces hData with what the local store holds for user, then sets the notice and the
		// pull-up state from its size.
		hData.clear();
		hData=HyspServer.searchHysp(context,user);
		xListView.setPullLoadEnable(false);
		if(hData.size()<=0&&first){	
			dbsy_gwsp_wflw.setVisibility(View.VISIBLE);
			dbsy_gwsp_wflw.setText("无更多数据");
			dbsy_gwsp_wflw.setBackgroundColor(Color.parseColor("#fff799"));
		}
		else{
			dbsy_gwsp_wflw.setVisibility(View.GONE);
		}
		// Pull-up loading is turned on only when at least 15 rows, one full page, are stored.
		if(hData.size()>14){
			xListView.setPullLoadEnable(true);
		}
		// When rows are stored and the reply was "0" or null, the notice stays hidden so the
		// cached rows show without a no-data message.
		if(hData.size()>0&&(result==null||result.equals("0"))){	
			dbsy_gwsp_wflw.setVisibility(View.GONE);
		}
		adapter.updateListView(hData);
		if(!times){
			onLoad();
		}
	}

	// 抽取出下拉刷新和上拉加载的共享代码部分
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		hData.clear();
		dbsy_gwsp_wflw.setBackgroundColor(Color.parseColor("#a0a0a0"));
		dbsy_gwsp_wflw.setText("加载中...");
		// The fetch starts in the background while loadData shows whatever the local store already
		// holds, so cached rows appear before the reply arrives.
		new Thread(networkTask).start();
		loadData();
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Resets the offset to the first page, which makes handler clear the local table before it
		// stores the fresh rows.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				times = false;
				num=0;
				new Thread(networkTask).start();
			}
		}, 0);
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// More is requested only when the list holds at least 15 rows. Otherwise the
				// indicator is stopped here, because no fetch will reach onLoad.
				if(hData.size()>=15){
					times = false;
					num+= 15;
					new Thread(networkTask).start();
				}
				else{
					Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT).show();
					xListView.stopLoadMore();
				}
			}
		}, 0);
	}


}
