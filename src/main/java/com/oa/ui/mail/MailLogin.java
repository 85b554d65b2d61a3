/*
 * Collects an account name and password and checks them by opening an IMAPS connection on a worker
 * thread. On success it stores the credentials in the "userInfo" preferences and opens MailMain.
 * onCreate skips straight to MailMain when a saved address already exists. The worker only sets
 * loginSuccess and posts message 0, and the handler reads that flag on the main thread to choose
 * between saving and an error toast. addStr and passStr are shared by the click listener, the
 * worker and the handler.
 */
package com.oa.ui.mail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.R;
import com.oa.SysApplication;
import com.sun.mail.imap.IMAPStore;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;

public class MailLogin extends Activity {

	private TextView mail_addrs;
	private EditText mAddress, mPassword;
	private Button mButton;
	private SharedPreferences prefs;
	private Toast mToast;
	/**
	 * Written by the worker thread before it posts message 0, and read by the handler after the
	 * message arrives.
	 */
	private boolean loginSuccess = false;
	/**
	 * Set on each click. The handler saves exactly these values, so the stored address already
	 * includes the domain suffix.
	 */
	private String addStr="", passStr="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mail_login);
		prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// This local shadows the field. A non-empty saved address is only written after a
		// successful login, so the form is skipped.
		String addStr = prefs.getString("mAddress", "");
		if (!addStr.equals("")) {
			startActivity(new Intent(MailLogin.this, MailMain.class));
			// finish() does not end onCreate, so the view setup below still runs.
			finish();
		}
		mail_addrs = (TextView)findViewById(R.id.mail_addrs);
		mail_addrs.setText("@163.com");
		mAddress = (EditText) findViewById(R.id.mlogin_address);
		mPassword = (EditText) findViewById(R.id.mlogin_password);
		mButton = (Button) findViewById(R.id.mlogin_button);
		mButton.setOnClickListener(new loginMail());
		mToast = Toast.makeText(MailLogin.this, "", Toast.LENGTH_SHORT);
	}

	private class loginMail implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The user types only the local part, and the fixed domain shown in mail_addrs is
			// appended to it.
			addStr = mAddress.getText().toString() + "@163.com";
			passStr = mPassword.getText().toString();
			// The raw field is checked because addStr always carries the suffix and so is never
			// empty.
			if(!mAddress.getText().toString().equals("")
					&& !passStr.equals("")){
				Runnable gem = new Runnable() {
					@Override
					public void run() {
						try {
							// System.getProperties returns the live process-wide properties, so
							// these settings stay in place for later sessions in the same process.
							Properties prop = System.getProperties();
							prop.put("mail.store.protocol", "imaps");
							prop.put("mail.imaps.host", "imap.163.com");
							Session session = Session.getInstance(prop);
							IMAPStore store = (IMAPStore) session.getStore("imaps");
							// The connection is opened only to verify the credentials and is
							// closed at once. Bad credentials surface as a MessagingException.
							store.connect(addStr, passStr);
							store.close();
							loginSuccess = true;
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						} catch (NoSuchProviderException e) {
							e.printStackTrace();
						} catch (MessagingException e) {
							e.printStackTrace();
							loginSuccess = false;
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};

				new Thread(gem).start();
			} else {
				mToast.setText("请输入用户名密码");
				mToast.show();
			}
		}

	}

	/**
	 * Created on the main thread, so handleMessage runs there and can write preferences, start
	 * activities and show toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (loginSuccess) {
					SharedPreferences.Editor dt = prefs.edit();
					dt.putString("mAddress", addStr);
					dt.putString("mPass", passStr);
					dt.putString("mail", "163");
					// commit writes synchronously, so MailMain reads the new address and password
					// when it starts.
					dt.commit();
					startActivity(new Intent(MailLogin.this, MailMain.class));
					finish();
				} else {
					mToast.setText("邮箱密码错误,请重新输入");
					mToast.show();
				}
			}
		}
	};

}
