/*
 * Shows a pull-to-refresh list of "xxsp" items for the current user, fetched from a server, cached
 * in a local database through YbsyServer and always displayed from that cache. A background thread
 * runs geneItems, which posts an encrypted request carrying user, offset and a fixed tag, decrypts
 * the reply into the shared result field, then signals the main-thread handler. The handler parses
 * result into Yb records, stores them, and calls loadData, which rereads the cache into mData and
 * hands it to the adapter. Tapping a row marks it read and opens Gwspnr; long-pressing offers
 * deletion from the cache.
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

public class XxspTabFragment extends Fragment implements XListView.IXListViewListener {
	
	/**
	 * Message code for every signal sent to handler; handleMessage ignores any other value.
	 */
	private static final int COMPLETED = 0;
	private XListView xListView = null;
	private YbsyAdapter adapter;
	private List<HashMap<String, Object>> mData;
	private Handler mHandler;
	private Runnable networkTask;
	
	/**
	 * Paging offset sent to the server: onRefresh resets it to 0 and onLoadMore adds 15, so a
	 * second load-more sends "30".
	 */
	private int listnum=0;
	private String num;
	/**
	 * Object id of the row last long-pressed, read later by ChoiceOnClickListener when a dialog
	 * choice is made.
	 */
	private String table_id;
	
	String user;
	/**
	 * Set once any COMPLETED message has been handled; loadData then shows the empty-state label
	 * instead of keeping load-more enabled.
	 */
	boolean first = false;
	private View viewFragment;
	private TextView ybsy_gwsp_wflw;
	/**
	 * True until the user first refreshes or loads more; while true, loadData skips onLoad so the
	 * automatic first fetch does not touch the list header and footer.
	 */
	private boolean times = true;
	Context context;
	
    /**
     * Written by the network thread in geneItems and read by handler on the main thread.
     */
    String result = "";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mData = new ArrayList<HashMap<String, Object>>();
		adapter = new YbsyAdapter(context, mData);
		context = getActivity();
		user = UserUtil.getUname(context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment = inflater.inflate(R.layout.ybsy_tab_gwsp, null);
		ybsy_gwsp_wflw = (TextView) viewFragment.findViewById(R.id.ybsy_gwsp_wflw);
		ybsy_gwsp_wflw.setBackgroundColor(Color.parseColor("#a0a0a0"));
		ybsy_gwsp_wflw.setText("加载中...");
		// One Runnable is shared by refreshNoteList, onRefresh and onLoadMore, each of which
		// starts a new Thread around it.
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
		xListView = (XListView)viewFragment.findViewById(R.id.ybsy_gwsp_xlist);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		adapter = new YbsyAdapter(getActivity(), mData);
		xListView.setAdapter(adapter);
		mHandler = new Handler();
	}

	@Override
	public void onRefresh() {
		// The zero-delay post changes the offset and flag on the main thread before the fetch
		// thread is started.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				listnum=0;
				times = false;
				new Thread(networkTask).start();
			}
		}, 0);
		
	}

    
	@Override 
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				listnum=listnum+15;
				times = false;
				new Thread(networkTask).start();
				
			}
		}, 0);
	}
	
	private void geneItems(boolean times) {
		// For example user "abc" at offset 15 gives the plain string "abc#15#info", which
		// Des3.atoE turns into the param query value.
		num = String.valueOf(listnum);
		String str = user+"#"+num+"#info";
		
		result = HttpUtil
                .queryStringForPost("http://203.0.113.10:3452/mobileOaWeb/"
                        + getResources().getString(R.string.ybsy)+"?param="+Des3.atoE(str));
		
		 // If decoding throws, result keeps the raw reply, which handler then treats like any
		 // other text.
		 try {
			result = Des3.decode(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The message is delivered on the thread that created handler, so the view updates in
		// handleMessage run there rather than on this worker thread.
		Message msg=new Message();
		msg.what = COMPLETED;
		handler.sendMessage(msg);
		
	}
	
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	
	private void refreshNoteList() {
		 // With cached rows for this user the fetch simply starts; otherwise COMPLETED is sent
		 // first, so the handler processes the current result and shows the cached list before the
		 // server answers.
		 if(YbsyServer.YbsyIfExist(context.getApplicationContext(), user,"xxsp")){
				 new Thread(networkTask).start();
		 }else{
			 Message msg=new Message();
			 msg.what = COMPLETED;
			 handler.sendMessage(msg);
			 new Thread(networkTask).start();
		 }
	}
	
	 private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
	    		if(msg.what == COMPLETED){
	    			// A non-empty reply other than the network-error text is parsed and cached;
	    			// exactly that text shows a cannot-reach-server message; null or empty only
	    			// hides the label. Every branch then reloads from the cache.
	    			if(result!=null&&!result.equals("")&&!result.equals("网络异常!")){
	    				ybsy_gwsp_wflw.setVisibility(View.GONE);
	    				mData.clear();
	    				// Records are separated by '|', fields within a record by '#'
	    				String ybsy[] = result.split("\\|");
	    				if(ybsy!=null){
	    					for(String ybsyOne : ybsy){
	    						String ybsyCol[] = ybsyOne.split("#");
	    						// Records with fewer than six fields are skipped and fields past
	    						// index 5 are ignored, so "id1#t#act#title#date#dept" fills all
	    						// six setters.
	    						if(ybsyCol!=null&&ybsyCol.length>=6){
	    							Yb yb = new Yb();
	    							yb.setObjectId(ybsyCol[0]);
	    							yb.setObjectType(ybsyCol[1]);
	    							yb.setActivityName(ybsyCol[2]);
	    							yb.setFwbt(ybsyCol[3]);
	    							yb.setScrq(ybsyCol[4]);
	    							yb.setBmmc(ybsyCol[5]);
	    							// addYbsy runs only when searchYbsyIfExist returns true for
	    							// this id, user and tag.
	    							if(YbsyServer.searchYbsyIfExist(context.getApplicationContext(), ybsyCol[0], user,"xxsp")){ 
		    							YbsyServer.addYbsy(context.getApplicationContext(), yb, "xxsp");
	    							}
	    						}
	    					}
	    				}
	    				first = true;
	    				
	    			}else if(result!=null&&result.equals("网络异常!")){
	    				ybsy_gwsp_wflw.setVisibility(View.VISIBLE);
	    				first = true;
	    				ybsy_gwsp_wflw.setText("无法连接服务器,请联系管理员");
	    			}else{
	    				first = true;
	    				ybsy_gwsp_wflw.setVisibility(View.GONE);
	    			}
	    			loadData();
	    			
	    			// Both listeners are set again on every COMPLETED message, replacing the
	    			// previous ones.
	    			xListView.setOnItemClickListener(
	        			new AdapterView.OnItemClickListener() {
	        				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
	        					@SuppressWarnings("unchecked")
	    						HashMap<String, String> map = (HashMap<String, String>) xListView
	    								.getItemAtPosition(arg2);
	    						// Stores "1", the value YbsyAdapter checks to grey a row's title.
	    						YbsyServer.updateYbsy(context.getApplicationContext(), map.get("ybsy_objid"), user, "1");
	    						Intent intent = new Intent();
	    						intent.setClass(context, Gwspnr.class);
	    						Bundle bundle = new Bundle();
	    						bundle.putString("ybsy_objid",map.get("ybsy_objid"));
	    						bundle.putString("ybsy_fwbt", map.get("ybsy_fwbt"));
	    						bundle.putString("ybsy_scrq", map.get("ybsy_fwngsj"));
	    						bundle.putString("ybsy_bmmc", map.get("ybsy_bmmc"));
	    						bundle.putString("ybsy_type", "xxsp");
	    						intent.putExtras(bundle);
	    						startActivity(intent);
	        				}
	        			}
	        		);
	    			
	    			xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {  
	    	            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	    	            	ChoiceOnClickListener choiceListener = new ChoiceOnClickListener(); 
	    					AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    					builder.setItems(R.array.delete,choiceListener);  
	    					Dialog dialog = builder.create();
	    					dialog.show();
	    					
								WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
								dialog.getWindow().setAttributes(p);
	    					
	    					// Position 0 is the list header, so shift by one
	    					table_id = mData.get(position-1).get("ybsy_objid").toString();
	    	                return true;
	    	            }
	    	         });
	    		}
	    	}
		};
		

		private class ChoiceOnClickListener implements DialogInterface.OnClickListener {  
		        public void onClick(DialogInterface dialog, int which) {  
			// Deletes the row recorded at long-press time from the "ybsy" table whichever dialog
			// item was picked, then rebuilds the list from the cache.
			DBServer.deleteById(context.getApplicationContext(),"ybsy", table_id);
			loadData();
			adapter.updateListView(mData);
		        dialog.dismiss();  
		      }  
		    }
	    private void loadData() {
	    	// mData is replaced by a new list here, so the adapter sees it only after
	    	// updateListView.
	    	mData = YbsyServer.searchYbsy(context.getApplicationContext(), user, "xxsp");
			// Load-more stays off only when the cache is empty after a reply has been handled;
			// before that it stays on so the user can still pull.
			xListView.setPullLoadEnable(false);
	    	if(mData.size() <= 0){
	    		if(first)
	    		{
	    			ybsy_gwsp_wflw.setText("无更多数据");
	    			ybsy_gwsp_wflw.setBackgroundColor(Color.parseColor("#fff799"));
	    		}else{
	    			xListView.setPullLoadEnable(true);
	    		}
	    	}else{
	    		xListView.setPullLoadEnable(true);
	    	}
	    	adapter.updateListView(mData);
	    	// After a user-started refresh or load-more, onLoad closes the header and footer
	    	// spinners and stamps the refresh time.
	    	if(!times)
	    	{
	    		onLoad();
	    	}
	    }

		
	
	public void onResume(){  
	    super.onResume(); 
	    // Every resume fetches again, so returning from Gwspnr shows server changes and the
	    // updated read flag.
	    refreshNoteList();  
	}  

	
	
}
