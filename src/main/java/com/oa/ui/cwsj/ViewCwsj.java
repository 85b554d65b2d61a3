/*
 * Shows the current user's financial record from CwsjServer storage and refreshes it from the
 * server. refreshNoteList starts networkTask on a background thread, which fetches the record,
 * decodes it with Des3 and posts COMPLETED to handler. On the main thread, handler splits the
 * reply on commas into a Gz and saves it through CwsjServer, then re-reads the stored row and
 * fills the six text views. The field result carries the reply from the worker thread to handler,
 * and both display paths reuse cursor.
 */
package com.oa.ui.cwsj;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.calendar.db.CwsjServer;
import com.oa.calendar.db.DBOpenHelper;
import com.oa.entity.Gz;
import com.oa.ui.MainView;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;

//ViewCwsj显示财务数据
public class ViewCwsj extends Activity {
	private String user;
	private TextView cwsj_zgh;//代表X编号
	private TextView cwsj_ffsj;//代表X发放时间
	private TextView cwsj_kkhj;//代表X扣款合计
	private TextView cwsj_xm;//代表X姓名
	private TextView cwsj_slje;//代表X实领金额
	private TextView cwsj_yfhj;//代表X应发合计
	private static final int COMPLETED = 0;

	Runnable networkTask;

	private Cursor cursor;//查询返回的记录集合

	private String result = "";

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETED:
				// 将数据缓存到数据库，**先判断此ID是否存在决定是进行创建还是更新.
				if (!result.equals("")) {
					String[] values = result.split(",");
					Gz cwsj = new Gz();
					// Fields map by position, for example values[1] to zgh and values[2] to xm.
					// With fewer than 14 fields nothing is saved, but the stored row is still
					// shown, and fields after index 13 are ignored.
					if (values != null && values.length >= 14) {
						cwsj.setId(values[0]);
						cwsj.setZgh(values[1]);
						cwsj.setXm(values[2]);
						cwsj.setBmmc(values[3]);
						cwsj.setBmh(values[4]);
						cwsj.setNd(values[5]);
						cwsj.setYf(values[6]);
						cwsj.setAs27(values[7]);
						cwsj.setAs35(values[8]);
						cwsj.setAs36(values[9]);
						cwsj.setAs8(values[10]);
						cwsj.setAs9(values[11]);
						cwsj.setAs14(values[12]);
						cwsj.setAs21(values[13]);

						if (!CwsjServer.CwsjIfExist(getApplicationContext(),
								user)) {
							// 执行更新
							CwsjServer.updateCwsj(getApplicationContext(),
									user, cwsj);
						} else {
							// 执行创建
							CwsjServer.addCwsj(getApplicationContext(), cwsj);
						}
					}
					
					// 刷新列表
					cursor = CwsjServer.searchCwsj(getApplicationContext(), user);//从数据库中查询财务信息
					// Each matching row overwrites the same views, so the last row wins; an empty
					// cursor leaves them unchanged.
					while (cursor.moveToNext()) {// 一定要先判断结果集是否有记录
						
						cwsj_zgh.setText(cursor.getString(cursor
								.getColumnIndex("zgh")));
						cwsj_xm.setText(cursor.getString(cursor
								.getColumnIndex("xm")));
						// If the stored ffsj is the not-found text joined to itself with a hyphen,
						// only the not-found text is shown.
						if (cursor.getString(cursor.getColumnIndex("ffsj"))
								.equals("未查到相关记录-未查到相关记录")) {
							cwsj_ffsj.setText("未查到相关记录");
						} else {
							cwsj_ffsj.setText(cursor.getString(cursor
									.getColumnIndex("ffsj")));
						}
						cwsj_yfhj.setText(cursor.getString(cursor
								.getColumnIndex("yfhj")));
						cwsj_kkhj.setText(cursor.getString(cursor
								.getColumnIndex("kkhj")));
						cwsj_slje.setText(cursor.getString(cursor
								.getColumnIndex("slje")));
					}

					// The writable database is opened here only so that it can be closed along
					// with the cursor.
					DBOpenHelper dbOpenHelper = new DBOpenHelper(getApplicationContext());// 访问SQLiteOpenHelper必须使用getReadableDatabase()/getWriteableDatabase()方法来获得一个数据不对象。
					SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
					// 关闭记录集对象
					cursor.close();
					// 关闭数据库对象
					db.close();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cwsj_main);
		super.onCreate(savedInstanceState);
		// Adds this screen to SysApplication's list of activities.
		SysApplication.getInstance().addActivity(this);
		// The user name from UserUtil is used both to encode the request and to look up the stored
		// row.
		user = UserUtil.getUname(this);// 获取当前用户名
		cwsj_zgh = (TextView) findViewById(R.id.cwsj_zgh);
		cwsj_ffsj = (TextView) findViewById(R.id.cwsj_ffsj);
		cwsj_yfhj = (TextView) findViewById(R.id.cwsj_yfhj);
		cwsj_kkhj = (TextView) findViewById(R.id.cwsj_kkhj);
		cwsj_xm = (TextView) findViewById(R.id.cwsj_xm);
		cwsj_slje = (TextView) findViewById(R.id.cwsj_slje);

		// initData does network I/O, so it runs only inside this Runnable on a separate thread.
		networkTask = new Runnable() {
			@Override
			public void run() {
				initData();
			}
		};

		refreshNoteList();
	}

	private void initData() {
		// The user name is passed through Des3.atoE and sent as the param value; the endpoint name
		// comes from the cwsj string resource.
		String url = "http://203.0.113.10:3452/mobileOaWeb/" + getResources().getString(R.string.cwsj) + "?param="+ Des3.atoE(user);
		result = HttpUtil.queryStringForPost(url);		
		try {
			// If decoding fails, the exception is only logged and result keeps the raw reply.
			result =Des3.decode(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// COMPLETED is posted even when the request fails; the handler's empty check decides
		// whether anything is done.
		Message msg = new Message();
		msg.what = COMPLETED;
		handler.sendMessage(msg);
	}


	// 处理手机键盘事件 实现点击返回上一个页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, not its repeats; it starts MainView and finishes
		// this screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// 跳转到MainView
						Intent intent = new Intent(ViewCwsj.this,
								MainView.class);
						startActivity(intent);
						this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void refreshNoteList() {

		// Both branches start the fetch. Only when CwsjIfExist returns false is the stored row
		// also shown at once, before the fetch returns.
		if (CwsjServer.CwsjIfExist(getApplicationContext(), user)) {
			// 网络访问获取数据，更新数据库并刷新列表
			 new Thread(networkTask).start();
		}else{			
			// 加载线程获取网络数据
			new Thread(networkTask).start();
			// 按账号从数据库刷新列表
			
			cursor = CwsjServer.searchCwsj(getApplicationContext(), user);
			// This runs on the main thread while networkTask is still fetching; the handler
			// refills the views later from the updated row.
			while (cursor.moveToNext()) {// 一定要先判断结果集是否有记录
				
				cwsj_zgh.setText(cursor.getString(cursor
						.getColumnIndex("zgh")));
				cwsj_xm.setText(cursor.getString(cursor
						.getColumnIndex("xm")));
				if (cursor.getString(cursor.getColumnIndex("ffsj")).equals(
						"未查到相关记录-未查到相关记录")) {
					cwsj_ffsj.setText("未查到相关记录");
				} else {
					cwsj_ffsj.setText(cursor.getString(cursor
							.getColumnIndex("ffsj")));
				}
				cwsj_yfhj.setText(cursor.getString(cursor
						.getColumnIndex("yfhj")));
				cwsj_kkhj.setText(cursor.getString(cursor
						.getColumnIndex("kkhj")));
				cwsj_slje.setText(cursor.getString(cursor
						.getColumnIndex("slje")));
			}

			DBOpenHelper dbOpenHelper = new DBOpenHelper(getApplicationContext());// 访问SQLiteOpenHelper必须使用getReadableDatabase()/getWriteableDatabase()方法来获得一个数据不对象。
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

			cursor.close();// 关闭记录集对象
			db.close();// 关闭数据库对象
		}
	}

}
