/*
 * Shows the current user's "gwsp" pending items in a pull-to-refresh list and syncs them from a
 * server into a local store. A worker thread sends the user name and a page offset, keeps the
 * reply in result, then posts COMPLETED so handler runs on the main thread. handler parses the
 * reply into Db records, stores new ones, broadcasts a change and calls loadData. The list always
 * shows the store's contents, never the reply directly: refresh, load-more, delete, resume and the
 * broadcast all end in loadData. A tap marks an item read and opens ViewGWSP; a long press offers
 * deletion.
 */
package com.oa.ui.dbsy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.oa.entity.Db;
import com.oa.ui.dbsy.gwsp.ViewGWSP;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;
import com.oa.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GwspTabFragment extends Fragment implements com.oa.xlistview.XListView.IXListViewListener {

	private View viewFragment;
	private XListView xListView = null;
	TextView dbsy_gwsp_wflw;
	
    private DbsyAdapter adapter;
    private Handler mHandler;
    Context context;
    /**
     * The broadcast action is the same one this fragment's own receiver listens for, so sending i
     * also makes this fragment run loadData.
     */
    Intent i;

    /**
     * This is the list the adapter shows; loadData replaces it with a fresh query from the store
     * and then hands it to the adapter.
     */
    private List<HashMap<String, Object>> data;
    /**
     * Written on the worker thread and read by handler after COMPLETED. It holds either the empty
     * string, the network-error marker "网络异常!", or records separated by '|'.
     */
    private String result = "";
    private String num;
    private String uname;
    private String table_id;
    /**
     * Page offset sent to the server: 0 means the first page, and each load-more adds 15.
     */
    private int listnum = 0;
    /**
     * True only for the first automatic load. Refresh and load-more set it false so that loadData
     * calls onLoad and the pull indicators stop.
     */
    private boolean times = true;
    /**
     * Set once any reply has been handled, so the empty-list banner never shows before the first
     * result arrives.
     */
    boolean first = false;
    private static final int COMPLETED = 0;

    private Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		if (msg.what != COMPLETED) {
    			return;
    		}
    		// For a first-page reply that is not the network error, the stored gwsp items are
    		// wiped before new ones are added, so an empty reply leaves the store empty. Load-more
    		// pages (listnum > 0) only add to what is stored.
    		if(listnum == 0 && !"网络异常!".equals(result)){
    			DbsyServer.cleanDbsy(context, "gwsp");
    		}
    		if(result != null && !result.equals("") && !result.equals("网络异常!")){
    			//重置文档实体
    			data.clear();
    	    	// Records are split on '|' and fields on '#'. A record with fewer than 33 fields
    	    	// is skipped silently, and any fields past index 32 are ignored; field 6 becomes
    	    	// the oid.
    	    	String[] dbsys = result.split("\\|");
    	    	if(dbsys!=null){
					ArrayList<String> oids = new ArrayList<String>();

    	    		for (String str:dbsys){
    	    			String[] dbsyCol = str.split("#");
						if(dbsyCol!=null && dbsyCol.length>=33){
	    	    			Db dbsy = new Db();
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
	    	    			dbsy.setRoleName(dbsyCol[18]);
	    	    			dbsy.setFwDataId(dbsyCol[19]);
	    	    			dbsy.setFwwh(dbsyCol[20]);
	    	    			dbsy.setFwztc(dbsyCol[21]);
	    	    			dbsy.setFwmj(dbsyCol[22]);
	    	    			dbsy.setFwwz(dbsyCol[23]);
	    	    			dbsy.setFwzt(dbsyCol[24]);
	    	    			dbsy.setFwbt(dbsyCol[25]);
	    	    			dbsy.setFwzz(dbsyCol[26]);
	    	    			dbsy.setFwzzxm(dbsyCol[27]);
	    	    			dbsy.setFwngdw(dbsyCol[28]);
	    	    			dbsy.setFwngdwmc(dbsyCol[29]);
	    	    			dbsy.setFwlxdh(dbsyCol[30]);
	    	    			dbsy.setFwngsj(dbsyCol[31]);
	    	    			dbsy.setFwhjcd(dbsyCol[32]);
							oids.add(dbsy.getOid());
							//判断是否存在
							if(DbsyServer.searchDbsyIfExist(context.getApplicationContext(), dbsy.getOid(), uname, "gwsp")){
								DbsyServer.addDbsy(context.getApplicationContext(), dbsy, "gwsp");
							}
						}
    	    		}
    	    	}
				// Other receivers of this action are notified as well, and this fragment's own
				// receiver reloads its list.
				context.sendBroadcast(i);
				first = true;
				dbsy_gwsp_wflw.setVisibility(View.GONE);
	    	}else if(result != null && result.equals("网络异常!")){
	    		dbsy_gwsp_wflw.setVisibility(View.VISIBLE);
	    		dbsy_gwsp_wflw.setText("无法连接服务器,请联网后重试或联系管理员");
	    		first = true;
	    	}else{
	    		dbsy_gwsp_wflw.setVisibility(View.GONE);
	    		first = true;
	    	} 			
    	    // Runs after every reply. The click and long-click listeners are attached again each
    	    // time, replacing the previous ones.
    	    loadData();
            xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> map = (HashMap<String, String>) xListView.getItemAtPosition(arg2);
                    String dbsyproid = map.get("dbsy_proid");
                    String dbsyactid = map.get("dbsy_actid");
                    String dbsy_prodid = map.get("dbsy_prodid");
                    String dbsy_oid = map.get("dbsy_oid");
                    String dbsy_comp = map.get("dbsy_comp");
                    String dbsy_gwbt = map.get("dbsy_gwbt");
                    String dbsy_fwzz = map.get("dbsy_fwzz");
                    String dbsy_title = map.get("dbsy_title");
                    String dbsy_author = map.get("dbsy_author");
                    // Marks the item read ("1") in the store before opening it, so its title is
                    // greyed when loadData next runs.
                    DbsyServer.updateDbsy(context.getApplicationContext(), dbsy_oid, uname, "1");
                    Intent intent = new Intent();
                    intent.setClass(context, ViewGWSP.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dbsyproid", dbsyproid);
                    bundle.putString("dbsyactid", dbsyactid);
                    bundle.putString("dbsy_prodid", dbsy_prodid);
                    bundle.putString("dbsy_oid", dbsy_oid);
                    bundle.putString("dbsy_comp", dbsy_comp);
                    bundle.putString("dbsy_gwbt", dbsy_gwbt);
                    bundle.putString("dbsy_fwzz", dbsy_fwzz);
                    bundle.putString("dbsy_title", dbsy_title);
                    bundle.putString("dbsy_author", dbsy_author);
                    bundle.putString("ybsy_type", "gwsp");
                    intent.putExtras(bundle);
                    startActivity(intent);  
                }
            });
            xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Every entry of R.array.delete leads to the same deletion, because
					// ChoiceOnClickListener ignores which entry was picked.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			        builder.setItems(R.array.delete, choiceListener);
			        Dialog dialog = builder.create();
			        dialog.show();
			        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
			        dialog.getWindow().setAttributes(wmlp);
			        // position is offset by the list header
			        table_id = data.get(position-1).get("dbsy_oid").toString();
					return true;
				}

            });
    	}    	
    };

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so the adapter built in initViews never gets a null
        // list.
        data = new ArrayList<HashMap<String, Object>>();
        context = getActivity();
        IntentFilter filter = new IntentFilter(
				"jason.broadcast.action");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        context.registerReceiver(broadcastReceiver, filter);
        i = new Intent("jason.broadcast.action");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.dbsy_tab_gwsp, null);
        uname = UserUtil.getUname(context);
        // Must be assigned before refreshNoteList, because that method starts a thread running
        // this task.
        networkTask = new Runnable(){
        	@Override
			public void run() {
				geneItems(times);
			}    
        };
        dbsy_gwsp_wflw = (TextView) viewFragment.findViewById(R.id.dbsy_gwsp_wflw);
        dbsy_gwsp_wflw.setBackgroundColor(Color.parseColor("#a0a0a0"));
        dbsy_gwsp_wflw.setText("加载中...");
        initViews();
        refreshNoteList();   
        return viewFragment;
    }

    private void initViews() {
        xListView = (XListView) viewFragment.findViewById(R.id.gwsp_xlist);
        // Enabled at first; loadData turns it off unless at least 15 rows are loaded.
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        adapter = new DbsyAdapter(getActivity(), data);
        xListView.setAdapter(adapter);
        mHandler = new Handler();
    }

    @Override
    public void onRefresh() {
    	// A delay of 0 still runs the task on the main queue. Resetting listnum to 0 makes handler
    	// wipe the store and load the first page again.
    	mHandler.postDelayed(new Runnable() {
    		@Override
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
    		@Override
    		public void run() {
    			int len = data.size();
    			// Load-more is allowed only when 15 or more rows are shown; for example, 30 rows
    			// with listnum 15 moves the offset to 30.
    			if(len>=15){	
        			listnum += 15;
        			times = false;
        			new Thread(networkTask).start();
    			}
    			else{
        			Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT).show();
        			xListView.stopLoadMore();
    			}
    		}
    	}, 0);

    }
    
    private Runnable networkTask;
    private void geneItems(boolean times) {
    	// For example, user "u1" with listnum 15 gives param "u1#15", which goes through Des3.atoE
    	// before it is added to the query.
    	num = String.valueOf(listnum);
    	String param = uname + "#" + num;
    	result = HttpUtil.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/" + getResources().getString(R.string.dbsy) + "?param=" + Des3.atoE(param));
    	// If Des3.decode throws, result keeps the raw response. This method runs on a worker
    	// thread, so all view work is left to handler.
    	try{
    		result = Des3.decode(result);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    		Message msg = new Message();
    		msg.what = COMPLETED;
    		handler.sendMessage(msg);
    }
    
    private void onLoad() {
        // Both indicators are stopped because this is called after either kind of pull.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }
    
    private class ChoiceOnClickListener implements android.content.DialogInterface.OnClickListener{
        public void onClick(DialogInterface dialog, int which) {
        	// Deletes the row from the "dbsy" table by table_id. The broadcast then makes the
        	// receiver run loadData, and loadData also runs here directly.
        	DBServer.deleteById(context.getApplicationContext(), "dbsy", table_id);
        	context.sendBroadcast(i);
        	loadData();
            adapter.updateListView(data);
            dialog.dismiss();
        }
    }
    
    private void refreshNoteList() {
    	// With nothing stored, a COMPLETED message is sent at once while result is still "".
    	// handler then clears the banner, sets first and shows the empty-list text. The worker's
    	// reply arrives later and fills the list.
    	if(DbsyServer.DbsyIfExist(context.getApplicationContext(), uname, "gwsp") != true){
        	Message msg = new Message();
    		msg.what = COMPLETED;
    		handler.sendMessage(msg);
    		new Thread(networkTask).start();  	
    	}else{
    		new Thread(networkTask).start();  
    	}
     }
    
    private void loadData() {
       	// Replaces the reference, which is why the adapter is handed the new list below.
       	data = DbsyServer.searchDbsy(context.getApplicationContext(), uname, "gwsp");
		xListView.setPullLoadEnable(false);
    	// The empty-list banner needs first to be set, so it does not appear while the first
    	// request is still running.
    	if (data.size() <= 0 && first) {
    		dbsy_gwsp_wflw.setVisibility(View.VISIBLE);
    		dbsy_gwsp_wflw.setText("无更多数据");
    		dbsy_gwsp_wflw.setBackgroundColor(Color.parseColor("#fff799"));
    	}
    	if(data.size()>=15){
    	   xListView.setPullLoadEnable(true);	
    	 }
      adapter.updateListView(data);
   	  // Only user-triggered loads have pull indicators to stop.
   	  if(!times){
  		onLoad();  
  	  }
    }
    
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Receivers registered without a handler run on the main thread, so touching views
			// here is allowed.
			loadData();
		}
    };
    
    @Override
    public void onResume() {
    	super.onResume();
        // Reloads on return from ViewGWSP, which picks up the read flag set before it opened.
        loadData();
        adapter.updateListView(data);
    
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	context.unregisterReceiver(broadcastReceiver);
    }
}
