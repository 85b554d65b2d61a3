/*
 * Composes a message from three fields and sends it through MailUtil.sendMail on a worker thread.
 * The submit button checks recipient, subject and body in that order and shows one toast for the
 * first empty field. The worker stores the boolean result in mails and posts message 0. The
 * handler then shows, on the main thread, either a non-cancelable success dialog that closes the
 * screen or an error toast.
 */
package com.oa.ui.mail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.util.MailUtil;

public class NewMail extends Activity {

	private EditText receiver_et, title_et, content_et;
	/**
	 * Written by the worker thread before it posts message 0, and read by the handler afterwards.
	 */
	private boolean mails = false;
	/**
	 * One Toast is reused so that each validation message replaces the last.
	 */
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_new);
		receiver_et = (EditText) findViewById(R.id.newmail_receiver);
		title_et = (EditText) findViewById(R.id.newmail_title);
		content_et = (EditText) findViewById(R.id.newmail_content);
		toast = Toast.makeText(NewMail.this, "", Toast.LENGTH_SHORT);
		findViewById(R.id.title_back_ll).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.newmail_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (receiver_et.getText().toString().equals("")) {
							toast.setText("收件人不能为空");
							toast.show();
						} else if (title_et.getText().toString().equals("")) {
							toast.setText("主题不能为空");
							toast.show();
						} else if (content_et.getText().toString().equals("")) {
							toast.setText("内容不能为空");
							toast.show();
						} else {
							new Thread(new Runnable() {
								public void run() {
									// The activity is passed as context, and the returned flag
									// alone decides which outcome the user sees. The field texts
									// are read on the worker thread at send time.
									mails = MailUtil.sendMail(NewMail.this,
											receiver_et.getText().toString(),
											title_et.getText().toString(),
											content_et.getText().toString());
									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}).start();
						}
					}
				});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (mails == true) {
					AlertDialog.Builder bl = new AlertDialog.Builder(
							NewMail.this);
					bl.setTitle("发送成功!");
					// The dialog cannot be cancelled, so its button, which finishes the activity,
					// is the only way out.
					bl.setCancelable(false);
					bl.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
					bl.show();
				} else {
					// Every false result shows the same username/password error toast.
					Toast.makeText(NewMail.this, "用户名/密码错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

}
