package com.oa;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa.ui.dbsy.ViewDBSY;
import com.oa.ui.hytz.ViewHytz;
import com.oa.ui.tzgg.ViewTzgg;
import com.oa.util.UserUtil;

public class NotificationDetailsActivity extends Activity {
	private TextView nd_title;
	private TextView nd_content;
	private Button nd_queren;
	private ImageView title_back_iv;
	private TextView top_title;
	private MediaPlayer mp;
	String notificationUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView, since window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// These flags wake the screen, keep it on and show this activity above the keyguard, so
		// the item appears even on a locked device.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.notidetail);
		mp =new MediaPlayer();
		top_title = (TextView) this.findViewById(R.id.top_title);
		nd_title = (TextView) this.findViewById(R.id.nd_title);
		nd_content = (TextView) this.findViewById(R.id.nd_content);
		title_back_iv = (ImageView) this.findViewById(R.id.title_back_iv);
		nd_queren = (Button) this.findViewById(R.id.nd_queren);
		top_title.setText("示例应用");
		title_back_iv.setImageResource(R.drawable.logols);
		Intent intent=getIntent();
		Bundle bundle = intent.getExtras();//获得传过来的数据
		// 符合条件的则显示在文本控件上
		String notificationTitle = bundle.getString("title");
		String notificationMessage = bundle.getString("content");
		notificationUri = bundle.getString("type");
		if (notificationTitle != null && notificationUri != null) {
			nd_title.setText(notificationTitle);
			if (notificationUri.equals("todo")) {
				
				nd_content.setText("拟稿人:"+notificationMessage.split("#")[0]+ "\n部门名称:"+
						 notificationMessage.split("#")[1]+ "\n提交时间:"+
						 notificationMessage.split("#")[2]+"\n");
			}
				
			else {
			if (notificationUri.equals("notice"))
						nd_content.setText(notificationMessage);
			else if(notificationUri.equals("meeting")||
			notificationUri.equals("meetingcheck"))
				nd_content.setText("会议地点:"+notificationMessage.split("#")[0]+ "\n开始时间:"+
						 notificationMessage.split("#")[1]+ "\n结束时间:"+
						 notificationMessage.split("#")[2]+"\n");
			else		
			nd_content.setText(notificationMessage);
		}
		} else {
			// Reached when title or type is null; schedule and loginout only show the time range,
			// without sound.
			if (notificationUri != null
					&& (notificationUri.equals("schedule") || notificationUri
							.equals("loginout"))) {
				Bundle b = this.getIntent().getExtras();
				String title = b.getString("title");
				nd_title.setText(title);
				nd_content.setText(b.getString("start") + " - "
						+ b.getString("finish"));
			} else {
				Bundle b = this.getIntent().getExtras();
				String title = b.getString("title");
				nd_title.setText(title);
				nd_content.setText(b.getString("start") + " - "
						+ b.getString("finish"));
				 // Any other type plays the default alarm sound on the alarm stream; a failure is
				 // only printed and the screen still shows.
				 try {
			         mp.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			         // 设置音频流的类型:
			         mp.setAudioStreamType(AudioManager.STREAM_ALARM);
			         mp.prepare();
			         mp.start();
			        } catch (Exception e) {
			         e.printStackTrace();
			        }
			}
		}
		nd_queren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if ("".equals(UserUtil.getUname(NotificationDetailsActivity.this))) {
					Intent intent = new Intent(NotificationDetailsActivity.this,
							StartActivity.class);
					startActivity(intent);
					SysApplication.getInstance().exit();
					NotificationDetailsActivity.this.finish();
				} else if (notificationUri != null
						&& notificationUri.equals("loginout")) {
					NotificationDetailsActivity.this.finish();
				} else if ((notificationUri != null
						&& notificationUri.equals("todo"))||(notificationUri != null
								&& notificationUri.equals("meetingcheck"))) {
					Intent intent = new Intent(NotificationDetailsActivity.this,
							ViewDBSY.class);
					startActivity(intent);
					SysApplication.getInstance().exit();
					NotificationDetailsActivity.this.finish();
				}  else if (notificationUri != null
						&& notificationUri.equals("meeting")) {
					Intent intent = new Intent(NotificationDetailsActivity.this,
							ViewHytz.class);
					startActivity(intent);
					SysApplication.getInstance().exit();
					NotificationDetailsActivity.this.finish();
				}
				else if (notificationUri != null
						&& notificationUri.equals("notice")) {
					Intent intent = new Intent(NotificationDetailsActivity.this,
							ViewTzgg.class);
					startActivity(intent);
					SysApplication.getInstance().exit();
					NotificationDetailsActivity.this.finish();
				} else {
					NotificationDetailsActivity.this.finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stop() can fail on a player that never played, such as when no alarm was started, so its
		// exception is caught and release() still runs.
		try{
			mp.stop();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		mp.release();
	}
}
