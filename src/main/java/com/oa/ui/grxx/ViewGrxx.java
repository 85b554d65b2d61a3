/*
 * Shows the logged-in user's personal details. The name comes straight from UserUtil, and every
 * other field comes from the local table that GrxxServer reads. When GrxxServer.GrxxIfExist
 * returns true, a worker thread posts to the server, decodes the reply into result and messages
 * the handler. The handler then runs on the main thread, stores the reply as a Person and fills
 * the views from the local table. Otherwise the local rows are shown at once. The result field is
 * written by the worker before the message is sent, and the handler reads it only after that.
 */
package com.oa.ui.grxx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa.R;
import com.oa.calendar.db.DBOpenHelper;
import com.oa.calendar.db.GrxxServer;
import com.oa.entity.Person;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;

public class ViewGrxx extends Activity {
	// 定义文本
	private TextView grxx_xm;
	private TextView grxx_xb;
	private TextView grxx_mz;
	private TextView grxx_mqzt;
	private TextView grxx_sfzh;
	private TextView grxx_zgh;
	private TextView grxx_bmh;
	private TextView grxx_dwmc;
	private TextView grxx_zgxl;
	private TextView grxx_zw;
	private TextView grxx_zwjb;

	/**
	 * Login name, used both as the encrypted request parameter and as the key for local lookups.
	 */
	String user;
	Cursor cursor;
	ProgressDialog progressDialog;

	Runnable networkTask;

	private static final int COMPLETED = 0;

	// 返回结果字符串
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grxx_main);
		super.onCreate(savedInstanceState);

		TextView tv = (TextView) findViewById(R.id.top_title);
		tv.setText("个人信息");

		user = UserUtil.getUname(this);

		grxx_xm = (TextView) findViewById(R.id.grxx_xm);
		// The cursor loops below never set this view, so the name always comes from UserUtil.
		grxx_xm.setText(UserUtil.getRname(this));
		
		grxx_xb = (TextView) findViewById(R.id.grxx_xb);
		grxx_mz = (TextView) findViewById(R.id.grxx_mz);
		grxx_mqzt = (TextView) findViewById(R.id.grxx_mqzt);
		grxx_sfzh = (TextView) findViewById(R.id.grxx_sfzh);
		grxx_zgh = (TextView) findViewById(R.id.grxx_zgh);
		grxx_bmh = (TextView) findViewById(R.id.grxx_bmh);
		grxx_dwmc = (TextView) findViewById(R.id.grxx_dwmc);
		grxx_zgxl = (TextView) findViewById(R.id.grxx_zgxl);
		grxx_zw = (TextView) findViewById(R.id.grxx_zw);
		grxx_zwjb = (TextView) findViewById(R.id.grxx_zwjb);

		// 初始化数据
		refreshNoteList();

		// 返回按钮
		LinearLayout title_back = (LinearLayout) findViewById(R.id.title_back_ll);
		title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewGrxx.this.finish();
			}

		});
	}


	/**
	 * Created during activity construction with no Looper given, so it is bound to the main
	 * thread, and handleMessage may update the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETED) {
				// The reply is '#'-separated and read by position: part 0 is zgh and part 10 is
				// zwjb, so "a#b#...#k" yields 11 parts.
				String[] grxxCol = result.split("#");
				Person grxx = new Person();
				// With fewer than 11 parts nothing is stored, but the code below still shows
				// whatever is already saved locally.
				if (grxxCol != null && grxxCol.length >= 11) {
					grxx.setZgh(grxxCol[0]);
					grxx.setXm(grxxCol[1]);
					grxx.setXb(grxxCol[2]);
					grxx.setMz(grxxCol[3]);
					grxx.setMqzt(grxxCol[4]);
					grxx.setSfzhm(grxxCol[5]);
					grxx.setBmh(grxxCol[6]);
					grxx.setDwmc(grxxCol[7]);
					grxx.setZgxl(grxxCol[8]);
					grxx.setXpzw(grxxCol[9]);
					grxx.setZwjb(grxxCol[10]);
					GrxxServer.addGrxx(getApplicationContext(), grxx);
				}
				// 操作本地数据库 查询本地存储的
				cursor = GrxxServer.searchGrxx(getApplicationContext(), user);

				// Every matching row overwrites the views, so if more than one row comes back, the
				// last one is what the user sees.
				while (cursor.moveToNext()) {
					grxx_zgh.setText(cursor.getString(cursor
							.getColumnIndex("zgh")));
					grxx_xb.setText(cursor.getString(cursor
							.getColumnIndex("xb")));
					grxx_mz.setText(cursor.getString(cursor
							.getColumnIndex("mz")));
					grxx_mqzt.setText(cursor.getString(cursor
							.getColumnIndex("mqzt")));
					grxx_sfzh.setText(cursor.getString(cursor
							.getColumnIndex("sfzh")));
					grxx_bmh.setText(cursor.getString(cursor
							.getColumnIndex("bmh")));
					grxx_dwmc.setText(cursor.getString(cursor
							.getColumnIndex("dwmc")));
					grxx_zgxl.setText(cursor.getString(cursor
							.getColumnIndex("zgxl")));
					grxx_zw.setText(cursor.getString(cursor
							.getColumnIndex("zw")));
					grxx_zwjb.setText(cursor.getString(cursor
							.getColumnIndex("zwjb")));
				}

				DBOpenHelper dbOpenHelper = new DBOpenHelper(
						getApplicationContext());
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				cursor.close();
				db.close();
			}
		}

	};

	/**
	 * 初始化数据
	 */
	private void initData() {

		// Runs on the worker thread started in refreshNoteList, because it waits on the network.
		// The endpoint path comes from R.string.grxx, and the user is passed through Des3.atoE as
		// the param value.
		result = HttpUtil
				.queryStringForPost("http://203.0.113.10:3452/mobileOaWeb/"
						+ getResources().getString(R.string.grxx) + "?param="
						+ (Des3.atoE(user)));
		
		try {
			// If decoding throws, result keeps the undecoded response, and that is what the
			// handler splits.
			result = Des3.decode(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// 通知handler任务完成
		Message msg = new Message();
		// The handler acts only on COMPLETED, and this is the sole message sent.
		msg.what = COMPLETED;
		handler.sendMessage(msg);
	}

	/**
	 * 加载数据库中的数据
	 */
	private void refreshNoteList() {
		// A true flag sends the screen to the network refresh; otherwise it reads only the stored
		// copy.
		boolean flag = GrxxServer.GrxxIfExist(getApplicationContext(), user);
		if (flag) {
			// 异步获取新数据
			networkTask = new Runnable() {
				@Override
				public void run() {
					initData();

				}
			};
			// onCreate returns right away, so every field except the name stays empty until the
			// handler runs.
			new Thread(networkTask).start();
		} else {
			// Same column-to-view mapping as the handler, applied without contacting the server.
			cursor = GrxxServer.searchGrxx(getApplicationContext(), user);
			while (cursor.moveToNext()) {
				grxx_zgh.setText(cursor.getString(cursor
						.getColumnIndex("zgh")));
				grxx_xb.setText(cursor.getString(cursor
						.getColumnIndex("xb")));
				grxx_mz.setText(cursor.getString(cursor
						.getColumnIndex("mz")));
				grxx_mqzt.setText(cursor.getString(cursor
						.getColumnIndex("mqzt")));
				grxx_sfzh.setText(cursor.getString(cursor
						.getColumnIndex("sfzh")));
				grxx_bmh.setText(cursor.getString(cursor
						.getColumnIndex("bmh")));
				grxx_dwmc.setText(cursor.getString(cursor
						.getColumnIndex("dwmc")));
				grxx_zgxl.setText(cursor.getString(cursor
						.getColumnIndex("zgxl")));
				grxx_zw.setText(cursor.getString(cursor
						.getColumnIndex("zw")));
				grxx_zwjb.setText(cursor.getString(cursor
						.getColumnIndex("zwjb")));
			}

			DBOpenHelper dbOpenHelper = new DBOpenHelper(
					getApplicationContext());
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			cursor.close();
			db.close();
		}
	}

}
