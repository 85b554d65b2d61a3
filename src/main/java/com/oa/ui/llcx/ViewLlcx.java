/*
 * Shows one account record for the current user in six TextViews. onCreate looks up the views and
 * starts a worker thread. That thread's initData posts the username, stores the reply in result
 * and sends COMPLETED. The handler then splits the reply on commas on the main thread and fills
 * each view, or puts a no-records text in all six when the reply is empty. The back key returns to
 * MainView.
 */
package com.oa.ui.llcx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.entity.Llcx;
import com.oa.ui.MainView;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;

public class ViewLlcx extends Activity {
	private static final int COMPLETED = 0;
	private TextView llcx_zhm;
	private TextView llcx_zhye;
	private TextView llcx_zhqfje;
	private TextView llcx_zhzt;
	private TextView llcx_zhjzrq;
	private TextView llcx_dyll;

	/**
	 * Set by the worker thread and read by the handler only after COMPLETED is delivered.
	 */
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.llcx_main);
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this); // 注册Activity
		/*
		 * 初始化控件
		 */
		llcx_zhm = (TextView) findViewById(R.id.llcx_zhm);
		llcx_zhye = (TextView) findViewById(R.id.llcx_zhye);
		llcx_zhqfje = (TextView) findViewById(R.id.llcx_zhqfje);
		llcx_zhzt = (TextView) findViewById(R.id.llcx_zhzt);
		llcx_zhjzrq = (TextView) findViewById(R.id.llcx_zhjzrq);
		llcx_dyll = (TextView) findViewById(R.id.llcx_dyll);

		Runnable networkTask = new Runnable() {

			@Override
			public void run() {
				initData();
			}
		};
		// The network request must not run on the main thread, so it gets its own thread.
		new Thread(networkTask).start();

	}

	/**
	 * Sends COMPLETED after the request returns, whatever the reply holds.
	 */
	private void initData() {
		String username = "username=" + UserUtil.getUname(ViewLlcx.this);
		result = HttpUtil.queryStringForPost("http://203.0.113.9:3452/"+ "mobileOaWeb/"
				+ this.getResources().getString(R.string.llcx) + "?" + username);
		Message msg = new Message();
		msg.what = COMPLETED;
		handler.sendMessage(msg);
	}

	/**
	 * Field initializers run while the Activity is constructed on the main thread, so this Handler
	 * posts back to the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETED) {
				// Any exception while parsing is printed, and the six views keep whatever they
				// already showed.
				try {
					String[] cwsjCol = result.split(",");
					// 没有返回结果时提示"未查到相关记录"
					if (result==null || result.equals("")) {
						// All six views get the same placeholder text, so the screen never shows a
						// partial record.
						llcx_zhm.setText("未查到相关记录");
						llcx_zhye.setText("未查到相关记录");
						llcx_zhqfje.setText("未查到相关记录");
						llcx_zhzt.setText("未查到相关记录");
						llcx_zhjzrq.setText("未查到相关记录");
						llcx_dyll.setText("未查到相关记录");
					} else {// 为所查记录增加Llcx实体
						Llcx llcx = new Llcx();
						// Needs at least six fields; e.g. "a,b,c,d,e,f" puts a in llcx_zhm and f
						// in llcx_dyll. With fewer fields no view changes, and extra fields are
						// ignored.
						if(cwsjCol!=null&&cwsjCol.length>=6){
							llcx.setAccount(cwsjCol[0]);
							llcx.setBail(cwsjCol[1]);
							llcx.setCredit(cwsjCol[2]);
							llcx.setEnable(cwsjCol[3]);
							llcx.setLastchargedate(cwsjCol[4]);
							llcx.setSuminternetflow(cwsjCol[5]);
							llcx_zhm.setText(llcx.getAccount());
							llcx_zhye.setText(llcx.getBail());
							llcx_zhqfje.setText(llcx.getCredit());
							llcx_zhzt.setText(llcx.getEnable());
							llcx_zhjzrq.setText(llcx.getLastchargedate());
							llcx_dyll.setText(llcx.getSuminternetflow());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/*
	 * 设置返回功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press opens MainView and finishes this Activity; returning true stops the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, MainView.class);
			startActivity(intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
