/*
 * Shows the current user's borrowing records as a list. onCreate binds an empty list to a
 * SimpleAdapter and starts a worker thread. That thread's initData posts the username to the
 * server and stores the reply in result. It then sends COMPLETED to the handler, which on the main
 * thread splits the reply into rows, or sets the status text for an empty or failed reply. The
 * back key always returns to MainView.
 */
package com.oa.ui.jycx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.entity.Book;
import com.oa.ui.MainView;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 借阅查询界面
 * 
 */
public class ViewJycx extends Activity {

	private static final int COMPLETED = 0;

	/**
	 * Written by the worker thread in initData and read by the handler only after the COMPLETED
	 * message arrives.
	 */
	private String result = "";
	private ListView jycx_list;
	private TextView jycx_wflw;
	private SimpleAdapter adapter;
	/**
	 * Backing list shared with the adapter; the handler only appends to it, and each map's keys
	 * must match the adapter's from-array.
	 */
	private ArrayList<HashMap<String, Object>> data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jycx_main);
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this); //注册Activity
		//设置无网络或无记录文本
		jycx_wflw = (TextView) findViewById(R.id.jycx_wflw);
		jycx_wflw.setText("加载中...");
		jycx_list = (ListView) findViewById(R.id.jycx_list);
		data = new ArrayList<HashMap<String, Object>>();
			  // Keys map to view ids by position, e.g. "jycx_hssj" fills R.id.jycx_hssj.
			  adapter = new SimpleAdapter(this, data,
							R.layout.jycx_listitem, new String[] { "jycx_sjmc", "jycx_hssj",
									"jycx_xjcs" ,"jycx_jssj"}, new int[] { R.id.jycx_bookname,
									R.id.jycx_hssj, R.id.jycx_xjcs, R.id.jycx_jssj });
		jycx_list.setAdapter(adapter);
		Runnable networkTask = new Runnable() {

			@Override
			public void run() {
				initData();
			}
		};
		// The HTTP call runs off the main thread because Android rejects network access on the UI
		// thread.
		new Thread(networkTask).start();
	}

	/**
	 * Created during Activity construction, so it is bound to the main looper and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETED) {
				// A non-empty reply that is not the text "null" is parsed; an empty reply shows
				// the no-records text; anything else shows the connection-failure text.
				if (result.length()>0&&!result.equals("null")&&result!=null) {
					// E.g. "T1,r1,0,l1|T2,r2,1,l2" yields two rows; records with fewer than four
					// comma fields are skipped and extra fields are ignored.
					String[] jycxs = result.split("\\|");
					HashMap<String, Object> map = new HashMap<String, Object>();
					for (String jycx : jycxs) {
						String[] jycxCol = jycx.split(",");
						if(jycxCol!=null&&jycxCol.length>=4){
							Book jycxEntity = new Book();
							jycxEntity.setM_TITLE(jycxCol[0]);
							jycxEntity.setNORM_RET_DATE(jycxCol[1]);
							jycxEntity.setRENEW_TIMES(jycxCol[2]);
							jycxEntity.setLEND_DATE(jycxCol[3]);
							map = new HashMap<String, Object>();
							map.put("jycx_sjmc", jycxEntity.getM_TITLE());
							map.put("jycx_hssj", jycxEntity.getNORM_RET_DATE());
							map.put("jycx_xjcs", jycxEntity.getRENEW_TIMES());
							map.put("jycx_jssj", jycxEntity.getLEND_DATE());
							data.add(map);
						}
					}
					adapter.notifyDataSetChanged();
					// The status text is hidden only after a reply has been parsed.
					jycx_wflw.setVisibility(View.GONE);
				} else if (result.equals("")) {
					//设置无记录文本
					jycx_wflw.setText("当前没有借阅信息");
				} else {
					//设置无网络文本
					jycx_wflw.setText("无法连接服务器,请检查网络或联系管理员!");
				}
			}
		}
	};

	/**
	 * Runs on the worker thread and sends COMPLETED whatever the reply is, so the handler always
	 * decides the display.
	 */
	private void initData() {
		String uname = "username="+UserUtil.getUname(ViewJycx.this );
		result = HttpUtil.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/"+this.getResources().getString(R.string.jycx) + "?" + uname);
		Message msg = new Message();
		msg.what = COMPLETED;
		handler.sendMessage(msg);
	}


	/*
	 * 设置返回功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeat from a held key; returning true consumes the
		// event so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, MainView.class);
			startActivity(intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
