/*
 * Shows the details of one meeting notice passed in from the list and offers two actions: sending
 * feedback and adding the meeting to the schedule. On creation it fills the text views from the
 * intent extras and posts the notice id to the server on a background thread, ignoring the reply.
 * The feedback and schedule screens send back a "reply" code through onActivityResult, and
 * onResume then enables, disables and relabels both buttons from htyz_reply and htyz_rc_str.
 */
package com.oa.ui.hytz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa.R;
import com.oa.calendar.bean.Note;
import com.oa.calendar.ui.ViewXjrc;
import com.oa.ui.xjbj.CKBJfk;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;

public class ViewHytznr extends Activity {
	/**
	 * Result code that the schedule screen is expected to return, kept apart from RESULT_OK, which
	 * is used for feedback.
	 */
	private static final int RC = 1;
	TextView hytz_hynr_tv, hynr_hyzt_tv, hynr_hydd_tv, hytz_kssj_tv,
			hytz_jssj_tv, hytz_zbdw_tv, hytz_chyq_tv;
	Button hytz_fk,hytz_rc;
	private String hytz_mnid, hytz_hyzt, hytz_kssj, hytz_jssj, hytz_hydd,
			hytz_hynr;
	private String htyz_reply = "";
	String mYear, mMonth, mDay, mHour, mMinute, mSecond;
	Note currentNote = null;
	long systemTime;
	long selectTime;
	private String htyz_rc_str;
	SharedPreferences sp;
	
	Runnable networkTask1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hytznr_main);
		super.onCreate(savedInstanceState);
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("会议内容");
		hytz_fk = (Button) findViewById(R.id.hytz_fk);
		hytz_rc = (Button) findViewById(R.id.hytz_rc);

		hynr_hyzt_tv = (TextView) findViewById(R.id.hynr_hyzt);
		hynr_hydd_tv = (TextView) findViewById(R.id.hynr_hydd);
		hytz_kssj_tv = (TextView) findViewById(R.id.hytz_kssj);
		hytz_jssj_tv = (TextView) findViewById(R.id.hytz_jssj);
		hytz_zbdw_tv = (TextView) findViewById(R.id.hytz_zbdw);
		hytz_chyq_tv = (TextView) findViewById(R.id.hytz_chyq);

		hytz_hynr_tv = (TextView) findViewById(R.id.hytz_hynr);
		Bundle bundle = this.getIntent().getExtras();
		hytz_mnid = bundle.getString("hytz_mnid");
		hytz_hyzt = bundle.getString("hytz_hyzt");
		hytz_hynr = bundle.getString("hytz_hynr");
		hytz_kssj = bundle.getString("hytz_start");
		hytz_jssj = bundle.getString("hytz_end");
		hytz_hydd = bundle.getString("hytz_hydd");
		hytz_kssj_tv.setText(hytz_kssj);
		hytz_jssj_tv.setText(hytz_jssj);
		hynr_hydd_tv.setText(hytz_hydd);
		hynr_hyzt_tv.setText(hytz_hyzt);
		hytz_hynr_tv.setText(hytz_hynr);
		hytz_chyq_tv.setText(bundle.getString("hytz_chyq"));
		hytz_zbdw_tv.setText(bundle.getString("hytz_zbdw"));
		htyz_reply = bundle.getString("htyz_reply");
		// Both codes start from the list's reply value, so the schedule button reflects it until
		// the schedule screen returns its own code.
		htyz_rc_str = htyz_reply;

		Runnable networkTask = new Runnable() {

			@Override
			public void run() {
				// The request carries only the encrypted notice id, and its reply is discarded.
				String params = "param=" + hytz_mnid;
				HttpUtil.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/"
						+ getResources().getString(R.string.hytznr) + "?param=" + Des3.atoE(params));
			}
		};
		new Thread(networkTask).start();
		
		hytz_rc.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(ViewHytznr.this, ViewXjrc.class);
				Bundle b = new Bundle();
				b.putString("id", hytz_mnid);
				b.putString("title", hytz_hyzt);
				b.putString("kssj", hytz_kssj);
				b.putString("jssj", hytz_jssj);
				// The meeting location is passed as the schedule entry's content.
				b.putString("content", hytz_hydd);
				intent.putExtras(b);
				startActivityForResult(intent, 0);
			}
		});

		/**
		 * 反馈
		 */
		hytz_fk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(ViewHytznr.this, CKBJfk.class);
				Bundle b = new Bundle();
				b.putString("id", hytz_mnid);
				b.putString("type", "hytz");
				intent.putExtras(b);
				// Both buttons use request code 0, so onActivityResult tells them apart only by
				// result code.
				startActivityForResult(intent, 0);
			}
		});

		LinearLayout title_back = (LinearLayout) findViewById(R.id.title_back_ll);
		title_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any result code other than RESULT_OK or RC, such as a cancel, leaves both codes
		// unchanged.
		switch (resultCode) {
		default:
			break;
		case RESULT_OK:
			if (data != null && !"".equals(data))
				htyz_reply = data.getExtras().getString("reply");
			break;
		case RC:
			if (data != null && !"".equals(data)) {
				htyz_rc_str = data.getExtras().getString("reply");
			}
		}
	}
	@Override
    protected void onResume() {
		super.onResume();
		try {
			// Feedback is locked when the reply code is "1" or "2", or when the schedule code is
			// "4".
			if((htyz_reply != null && htyz_reply.equals("1")) || (htyz_reply != null && htyz_reply.equals("2")) || (htyz_rc_str != null && htyz_rc_str.equals("4"))){
				hytz_fk.setBackgroundColor(Color.parseColor("#a0e08a"));
				hytz_fk.setText("已反馈");
				hytz_fk.setClickable(false);
			}else{
				hytz_fk.setBackgroundColor(Color.parseColor("#63b04a"));
				hytz_fk.setClickable(true);
			}
			// Both codes being "0" means no feedback yet, so adding to the schedule is blocked
			// until feedback is given; e.g. a notice opened with reply "0" shows "请先反馈", and after
			// feedback returns "1" the schedule button falls to the last branch and becomes
			// clickable.
			if (htyz_rc_str != null && htyz_rc_str.equals("0") && htyz_reply != null && htyz_reply.equals("0")) {
				hytz_rc.setBackgroundColor(Color.parseColor("#a0e08a"));
				hytz_rc.setText("请先反馈");
				hytz_rc.setClickable(false);
			} else if ((htyz_rc_str != null && htyz_rc_str.equals("1")) || (htyz_rc_str != null && htyz_rc_str.equals("4"))) {
				hytz_rc.setBackgroundColor(Color.parseColor("#a0e08a"));
				hytz_rc.setText("已加入日程");
				hytz_rc.setClickable(false);
			} else {
				hytz_rc.setBackgroundColor(Color.parseColor("#63b04a"));
				hytz_rc.setClickable(true);
				hytz_rc.setText("加入日程");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
