/*
 * Shows one meeting-approval request passed in the "hysp" extra and submits an approve or reject
 * decision for it. onCreate fills the views, marks the record with "1" for the current user and
 * picks the next status code from the current one. The opinion text comes back from GWSPyj through
 * onActivityResult. Submitting disables both buttons and posts the encoded decision on a worker
 * thread, and handler then restores the buttons and shows the server's reply in a dialog.
 */
package com.oa.ui.hysp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.R;
import com.oa.calendar.db.DBServer;
import com.oa.calendar.db.HyspServer;
import com.oa.entity.Hysp;
import com.oa.ui.dbsy.gwsp.GWSPyj;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;

public class Hyspnr extends Activity {

	private TextView hysp_yj_tv;

	/**
	 * Meeting id of the shown record; it is sent as the first commit field and used as the key for
	 * the local delete.
	 */
	private String mId = "";

	private String yjStr = "";

	private String spztStr = "";

	private String result = "";

	private Button hysp_btg, hysp_tg;

	/**
	 * Status sent with the decision: "2" when the current spzt is "1", "4" when it is "2", and
	 * empty otherwise.
	 */
	private String spztCmt = "";

	private static final int COMPLETED = 0;

	/**
	 * Action code set by the pressed button: "9" for reject and "2" for approve.
	 */
	private String czt = "";

	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature must come before setContentView, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hyspnr_main);
		super.onCreate(savedInstanceState);

		TextView titletv = (TextView) this.findViewById(R.id.top_title);
		titletv.setText("会议审批内容");


		RelativeLayout  hysp_yjrl = (RelativeLayout) this.findViewById(R.id.hysp_yjrl);
		TextView title_tv = (TextView) this.findViewById(R.id.hysp_hyzt);
		TextView hydd_tv = (TextView) this.findViewById(R.id.hysp_hydd);
		TextView kssj_tv = (TextView) this.findViewById(R.id.hysp_kssj);
		TextView jssj_tv = (TextView) this.findViewById(R.id.hysp_jssj);
		TextView zbdw_tv = (TextView) this.findViewById(R.id.hysp_zbdw);
		TextView chyq_tv = (TextView) this.findViewById(R.id.hysp_chyq);
		TextView hynr_tv = (TextView) this.findViewById(R.id.hysp_hynr);
		TextView hysp_spr = (TextView) this.findViewById(R.id.hysp_spr);
		TextView hysp_bz = (TextView) this.findViewById(R.id.hysp_bz);
		hysp_yj_tv = (TextView) this.findViewById(R.id.hysp_yj_tv);
		TextView video_tv = (TextView) this.findViewById(R.id.hysp_video);
		TextView zcr_tv = (TextView) this.findViewById(R.id.hysp_zcr);
		TextView chryxm_tv = (TextView) this.findViewById(R.id.hysp_chryxm);
		TextView chrygw_tv = (TextView) this.findViewById(R.id.hysp_chrygw);

		hysp_btg = (Button) this.findViewById(R.id.hysp_btg);
		hysp_tg = (Button) this.findViewById(R.id.hysp_tg);

		Bundle bundle = getIntent().getExtras();
		// Expects the starting Intent to carry a Hysp under "hysp"; if it does not, bundle or sp
		// is null and onCreate throws.
		Hysp sp = (Hysp) bundle.get("hysp");
		mId = sp.meetingId;

		hysp_spr.setText(UserUtil.getRname(this));
		title_tv.setText(sp.hyzt);
		hydd_tv.setText(sp.hysmc);
		kssj_tv.setText(sp.hysj1);
		jssj_tv.setText(sp.hysj2);
		zbdw_tv.setText(sp.zbdw);
		chyq_tv.setText(sp.chyq);
		hynr_tv.setText(sp.hynr);
		video_tv.setText(sp.video);
		zcr_tv.setText(sp.zcr);
		chryxm_tv.setText(sp.chryxm);
		chrygw_tv.setText(sp.chryxm2);

		hysp_bz.setText(sp.bz);
		spztStr = sp.spzt;
		String uname = UserUtil.getUname(this);
		HyspServer.updateHysp(this, mId, uname, "1");

		if (spztStr != null && spztStr.equals("1")) {
			hysp_tg.setText("部门审批-通过");
			spztCmt = "2";
		}
		if (spztStr != null && spztStr.equals("2")) {
			hysp_tg.setText("管理员审批-通过");
			spztCmt = "4";
		}

		hysp_btg.setOnClickListener(new commit_listener());
		hysp_tg.setOnClickListener(new commit_listener());

		hysp_yjrl.setOnClickListener(new yjListener());
		LinearLayout title_back = (LinearLayout) findViewById(R.id.title_back_ll);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any child activity that returns RESULT_OK with a
		// yjcontent extra sets the opinion.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (data != null && !"".equals(data)) {
				yjStr = data.getExtras().getString("yjcontent");
				hysp_yj_tv.setText(yjStr);
			}
			break;
		}
	}

	class commit_listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both buttons stay non-clickable until the handler runs, which blocks a second
			// submission while a request is in flight.
			hysp_btg.setClickable(false);
			hysp_tg.setClickable(false);
			if (v == hysp_btg) {
				czt = "9";
				hysp_btg.setText("提交中");
				hysp_tg.setText("请稍候...");
			} else {
				hysp_btg.setText("请稍候...");
				hysp_tg.setText("提交中");
				czt = "2";
			}

			Runnable networkTask = new Runnable() {
				@Override
				public void run() {
					// An empty opinion is sent as _NA_ so the '#' list keeps four fields; for
					// example, approving a record whose spzt is "1" with no opinion sends
					// mId#2#2#_NA_ before Des3 encoding.
					if (yjStr == null || yjStr.equals("")) {
						yjStr = "_NA_";
					}
					String url1 = mId + "#" + czt + "#" + spztCmt + "#" + yjStr;
					url1 = Des3.atoE(url1);

					result = HttpUtil.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/"
							+ getResources().getString(R.string.hycommit)
							+ "?param=" + url1);
					try {
						result = Des3.decode(result);

					} catch (Exception e) {
						// A decode failure empties result, which the handler reports as no reply.
						result = "";
						e.printStackTrace();
					}
					// 通知handler去更新视图组件
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				}
			};
			new Thread(networkTask).start();

		}
	}

	class yjListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Hyspnr.this, GWSPyj.class);
			startActivityForResult(intent, 0);

		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case COMPLETED:

					// Labels and clickability are restored whatever the outcome, so the user can
					// retry.
					hysp_btg.setClickable(true);
					hysp_tg.setClickable(true);
					hysp_btg.setText("不通过");
					hysp_tg.setText("通 过");
					AlertDialog.Builder bl = new AlertDialog.Builder(Hyspnr.this);
					if (result != null && !result.equals("")
							&& !result.equals("网络异常!")) {
						bl.setTitle(result);
						bl.setCancelable(false);
						bl.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Only a non-empty, non-error reply leads here: confirming
										// it deletes the local "hysp" row by mId and closes the
										// screen, while the failure dialog's button only dismisses
										// it.
										DBServer.deleteById(getApplicationContext(), "hysp", mId);
										
										finish();
									}
								});
					}else {
						result = "无返回信息,请重试";
						bl.setTitle(result);
						bl.setCancelable(false);
						bl.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										
									}
								});	
					}
					bl.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
