/*
 * Lists meeting notices fetched page by page from the OA server, lets the user filter them by
 * title or start time, and opens one in ViewHytznr on tap. The networkTask runs initData on a
 * worker thread; initData posts the request and hands the decoded reply and its page offset to
 * handler on the main thread. handler parses the records into mData, mirrors them into the local
 * database, and calls loadData to refresh the list and banner. listnum, times, result and first
 * are shared between these steps, and a fetch can be started from onCreate, onResume,
 * pull-to-refresh and load-more.
 */
package com.oa.ui.hytz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.calendar.db.DBServer;
import com.oa.calendar.db.HytzServer;
import com.oa.entity.MeetingNotice;
import com.oa.ui.MainView;
import com.oa.ui.dhcx.handle.CharacterParser;
import com.oa.util.DateUtil;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.TitleUtil;
import com.oa.util.UserUtil;
import com.oa.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewHytz extends Activity implements XListView.IXListViewListener {
	private static final int COMPLETED = 0;
	int table_id;
	XListView mListView; 
	private Handler mHandler;
	TitleUtil tu;
	HytzAdapter adapter;
	EditText eSearch;
	ImageView ivDeleteText;
	private TextView hytz_wflw;
	/**
	 * Row offset of the next page to request; 0 means the first page, and load-more adds 15 per
	 * page.
	 */
	private int listnum = 0; 
	private boolean times = true;//false为静默刷新
	private Runnable networkTask;
	/**
	 * Last reply seen by handler; loadData reads it to decide whether to hide the banner.
	 */
	private String result = ""; 
	private String user;
	
	ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	ArrayList<String> mListTitle = new ArrayList<String>();
	ArrayList<String> mListText = new ArrayList<String>();
	
	/**
	 * Set once any reply has been handled, so the empty-list banner is not shown before the first
	 * reply arrives.
	 */
	boolean first = false;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hytz_main);
		SysApplication.getInstance().addActivity(this);
		hytz_wflw = (TextView) findViewById(R.id.hytz_wflw);
		user = UserUtil.getUname(this);
			
		characterParser = CharacterParser.getInstance();
		set_ivDeleteText_OnClick();
		set_eSearch_TextChanged();
		ivDeleteText.setVisibility(View.INVISIBLE);
		
		mListView = (XListView) findViewById(R.id.hytz_list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		adapter = new HytzAdapter(this,mData);
		mListView.setAdapter(adapter);
		mHandler = new Handler();
		// Shared by every fetch path, so each run reads whatever listnum holds when it starts.
		networkTask = new Runnable() {      
	         @Override      
	         public void run() {
	        	 initData();
	         }      
	     };
	    refreshNoteList();
	}
	private void refreshNoteList(){
		new Thread(networkTask).start();
	}
	/**
	 * 输入框查找字符，并绑定事件
	 */
	private void set_eSearch_TextChanged() {
		eSearch = (EditText) findViewById(R.id.hytz_search);
		eSearch.addTextChangedListener(new TextWatcher() {
				    	
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				filterData(eSearch.getText().toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.INVISIBLE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * 绑定清空按钮，并绑定事件
	 */
	private void set_ivDeleteText_OnClick() {
		ivDeleteText = (ImageView) findViewById(R.id.hytz_clear);
		ivDeleteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				eSearch.setText("");
			}
		});

	}
	
	protected void initData() {
		// The offset is copied before the request so the reply is tagged with the page it answers,
		// even if listnum changes while the request runs.
		int num = listnum;
		// The user name and offset are joined with '#' and encrypted as the single query
		// parameter, e.g. user "abc" at offset 15 sends the encrypted form of "abc#15".
		String param = "http://203.0.113.9:3452/mobileOaWeb/" + getResources().getString(R.string.hytz) + "?param=" + Des3.atoE(user + "#" + num);
		String result = HttpUtil.queryStringForPost(param);
		// If decoding fails, the undecoded reply is passed on unchanged.
		try {
			result = Des3.decode(result);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Message msg = new Message();
		 msg.what = COMPLETED;
		 msg.arg1 = num;
		 msg.obj = result;
		 // handler was created on the main thread, so parsing and view updates run there.
		 handler.sendMessage(msg);
	}
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Going back to offset 0 makes handler clear mData and the local table before
				// adding rows.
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
				// A list holding at least one full page of 15 rows is taken to have more; e.g. 15
				// rows moves the offset from 0 to 15 and fetches the next page.
				if(mData.size() >=15){
					listnum = listnum + 15;
					times = false;
					new Thread(networkTask).start();
				}else{
					Toast.makeText(ViewHytz.this, "无更多数据", Toast.LENGTH_SHORT).show();
					mListView.stopLoadMore();
				}
			}
		}, 0);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	/**
	 * 根据标题或开始时间过滤显示的数据
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		List<Map<String, Object>> filterDataList = new ArrayList<Map<String,Object>>();
		
		// An empty filter shows every row again.
		if(TextUtils.isEmpty(filterStr)){
			filterDataList = mData;
		}else{
			filterDataList.clear();
			for(Map<String, Object> sortModel : mData){
				String name = sortModel.get("hytz_hyzt").toString();
				String ssbm = sortModel.get("hytz_start").toString();
				// A row matches when the filter appears anywhere in its title or start time, or
				// when the spelled form from characterParser of either value begins with the
				// filter.
				if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())
						|| ssbm.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(ssbm).startsWith(filterStr.toString())){
					filterDataList.add(sortModel);
				}
			}
		}
		adapter.updateListView(filterDataList);
	}
	
	private void loadData() {
		// Load-more stays off unless at least 15 rows are loaded, so a short list cannot request a
		// further page.
		mListView.setPullLoadEnable(false);
		if (mData.size() <= 0 && first) {
			// 无数据之后显示给用户无更多数据的提示
			hytz_wflw.setText("无更多数据");
			hytz_wflw.setBackgroundColor(Color.parseColor("#fff799"));
		}
		if (mData.size() > 14) {
			mListView.setPullLoadEnable(true);
		}
		if (mData.size() > 0 && (result == null || result.equals("0"))) {
			hytz_wflw.setVisibility(View.GONE);
		}
		adapter.updateListView(mData);
		// times is false after a pull-to-refresh or load-more, and only then are the list's
		// progress indicators stopped.
		if (times == false) {
			onLoad();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		listnum = 0;
		// The list is emptied and the offset reset each time the screen returns, so a full reload
		// starts from the first page.
		mData.clear();
		hytz_wflw.setBackgroundColor(Color.parseColor("#a0a0a0"));
		hytz_wflw.setText("加载中...");
		new Thread(networkTask).start();
		// This runs before the fetch replies, so it shows the now empty list; the filled list
		// comes later when handler calls loadData.
		loadData();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// A first back press opens MainView and closes this screen instead of going back through
		// the normal activity stack.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Intent intent = new Intent(this, MainView.class);
			this.startActivity(intent);
			this.finish();

			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			 if(msg.what == COMPLETED){
				 result = (String) msg.obj;
				 // A reply for offset 0 replaces everything, so the locally stored notices are
				 // deleted first.
				 if(msg.arg1 == 0){
					 DBServer.deleteTB(ViewHytz.this, "hytz");
				 }
				 // Only a real payload is parsed; null, empty, the network error text and "0" fall
				 // to the branches below.
				 if(result != null && !result.equals("") && !result.equals("网络异常!") && !result.equals("0")){
					 if(msg.arg1 == 0){
						 mData.clear();
					 }
					 hytz_wflw.setVisibility(View.GONE);
					 // Records are separated by '|' and fields by '#'; records with fewer than 11
					 // fields are skipped.
					 String[] strArr = result.split("\\|");
					 if(strArr !=null){
						for(String str : strArr){
							String[] strArr2 = str.split("#");
							if(strArr2 != null && strArr2.length >= 11){
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("hytz_mnid", strArr2[0]);
								map.put("hytz_mid", strArr2[1]);
								map.put("hytz_scrq", DateUtil.format(strArr2[2]));
								map.put("hytz_start", DateUtil.format(strArr2[3]));
								map.put("hytz_end", DateUtil.format(strArr2[4]));
								map.put("hytz_hydd", strArr2[5]);
								// The literal text "null" in these fields is shown as an empty
								// string, while the MeetingNotice below keeps the raw value.
								map.put("hytz_hyzt", strArr2[6].equals("null") ? "" : strArr2[6]);
								map.put("hytz_hynr", strArr2[7].equals("null") ? "" : strArr2[7]);
								map.put("hytz_chyq", strArr2[8].equals("null") ? "" : strArr2[8]);
								map.put("hytz_zbdw", strArr2[9].equals("null") ? "" : strArr2[9]);
								map.put("hytz_reply", strArr2[10]);
								mData.add(map);
								
								MeetingNotice mn = new MeetingNotice();
								mn.setMeetingNoticeId(strArr2[0]);
								mn.setMeetIngId(strArr2[1]);
								mn.setScrq(DateUtil.format(strArr2[2]));
								mn.setHysjStart(DateUtil.format(strArr2[3]));
								mn.setHysjEnd(DateUtil.format(strArr2[4]));	
								mn.setHydd(strArr2[5]);
								mn.setHyzt(strArr2[6]);
								mn.setHynr(strArr2[7]);
								mn.setChyq(strArr2[8]);
								mn.setZbdw(strArr2[9]);
								mn.setReply(strArr2[10]);
								// The notice is written to the local table only when
								// searchHytzIfExist returns true for this id and user.
								if(HytzServer.searchHytzIfExist(getApplicationContext(),mn.getMeetingNoticeId(),user)){
									HytzServer.addHytz(getApplicationContext(), mn);
								}
							}
						}
					 }
					 first = true;
				 }else if(result != null && result.equals("网络异常!")){
					 first = true;
					 hytz_wflw.setText("无法连接服务器,请联系管理员");
					 hytz_wflw.setVisibility(View.VISIBLE);
				 }else{
					 first = true;
					 hytz_wflw.setText("无更多数据");
				 }
				 loadData();
				 
				 // The listener is set again after every reply and replaces the previous one.
				 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							@SuppressWarnings("unchecked")
							HashMap<String, String> map = (HashMap<String, String>) mListView.getItemAtPosition(arg2);
							String hytz_mnid = map.get("hytz_mnid");
							String hytz_mid = map.get("hytz_mid");
							String hytz_scrq = map.get("hytz_scrq");
							String hytz_start = map.get("hytz_start");
							String hytz_end = map.get("hytz_end");
							String hytz_hydd = map.get("hytz_hydd");
							String hytz_hyzt = map.get("hytz_hyzt");
							String hytz_hynr = map.get("hytz_hynr");
							String hytz_chyq = map.get("hytz_chyq");
							String hytz_zbdw = map.get("hytz_zbdw");
							String htyz_reply = map.get("hytz_reply");
							// Opening a notice marks it in the local table with status "1" for
							// this user.
							HytzServer.updateHytz(getApplicationContext(), hytz_mnid, user,"1");
							Intent intent = new Intent();
							intent.setClass(ViewHytz.this, ViewHytznr.class);
							Bundle bundle = new Bundle();
							bundle.putString("hytz_mnid", hytz_mnid);
							bundle.putString("hytz_mid", hytz_mid);
							bundle.putString("hytz_scrq", hytz_scrq);
							bundle.putString("hytz_start", hytz_start);
							bundle.putString("hytz_end", hytz_end);
							bundle.putString("hytz_hydd", hytz_hydd);
							bundle.putString("hytz_hyzt", hytz_hyzt);
							bundle.putString("hytz_hynr", hytz_hynr);
							bundle.putString("hytz_chyq", hytz_chyq);
							bundle.putString("hytz_zbdw", hytz_zbdw);
							// The key is spelled "htyz_reply" because ViewHytznr reads that exact
							// key; changing it on one side leaves the reply empty there.
							bundle.putString("htyz_reply", htyz_reply);
							intent.putExtras(bundle);
							startActivity(intent);
						}
		        	});
			 }
			
		}
	};
}
