/*
 * Shows a login form, restores remembered credentials from the "userInfo" preferences, and
 * registers the device with XGPushManager to get a push token. On a button press it sends the
 * username, password and token to the server on a worker thread. The click handler saves
 * credentials when the remember box is checked and waits ten seconds for a token if none is
 * stored. It then starts LoginFailureHandler, which calls login() and either opens MainView or
 * reports failure through loginHandler. The fields uname, pwd and isNetError pass values between
 * the UI thread and the worker thread.
 */
package com.oa.login.mp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.ui.MainView;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class Login extends Activity {

	private EditText et_user;
	private EditText et_pass;
	private CheckBox rem_pw;
	private Button bt_login;
	private ProgressDialog proDialog;
	private boolean isNetError;
	private String uname;
	private String pwd;
	private SharedPreferences sp;

	/**
	 * Created with the activity, so it runs on the main thread and receives failure messages from
	 * the worker thread; both branches restore the button label and clickability and differ only
	 * in the toast chosen by the isNetError flag in the message bundle.
	 */
	Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			Login.this.isNetError = msg.getData().getBoolean("isNetError");
			if (null != proDialog)
				proDialog.dismiss();
			if (Login.this.isNetError) {
				bt_login.setText("登 录");
				bt_login.setClickable(true);
				Toast.makeText(
						Login.this,
						"登录失败\n1.请检查您网络连接.\n2.请联系我们!",
						Toast.LENGTH_SHORT).show();
			} else {
				bt_login.setText("登 录");
				bt_login.setClickable(true);
				Toast.makeText(Login.this,	"登录失败,请输入正确的用户名和密码!",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		//获取软件中用户名和密码的信息
		sp = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		
		//初始化登录界面的内容
		et_user = (EditText) findViewById(R.id.username);
		// The watcher makes the login button clickable only while the username field holds text.
		et_user.addTextChangedListener(mTextWatcher);
		et_pass = (EditText) findViewById(R.id.password);
		bt_login = (Button) findViewById(R.id.login);
		
		//初始化信鸽
		registXG();
		
		rem_pw = (CheckBox) findViewById(R.id.cb1);
		
		//如果是用户名与账号缓存信息中有，直接显示
		if (sp.getBoolean("ISCHECK", false)) {
			rem_pw.setChecked(true);
			et_user.setText(sp.getString("USER_NAME", ""));
			try {
				// The click handler stores PASS_WORD Des3-encoded; if decoding throws, the
				// exception is only logged and the password field stays empty.
				et_pass.setText(Des3.decode(sp.getString("PASS_WORD", "")));
			} catch (Exception e) {
				e.printStackTrace();}

			// 判断自动登陆多选框状态
			 if (sp.getBoolean("AUTO_ISCHECK", false)) {
	                // 跳转界面
	                Intent intent = new Intent(Login.this, MainView.class);
	                // AUTO_ISCHECK is only read here and nothing in this class writes it; this
	                // activity is not finished, so it stays behind MainView.
	                startActivity(intent);
	         }

		}

		// 登录监听事件
		bt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Kept in fields because query() reads them later on the worker thread.
				uname = et_user.getText().toString();//获取用户名
				pwd = et_pass.getText().toString();//获取密码

				// 判断记住密码多选框的状态
				if (rem_pw.isChecked()) {

					// 记住用户名、密码、
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("USER_NAME", uname);
					try {
						// Only the password is encoded; if encoding throws, PASS_WORD keeps its
						// old value while USER_NAME is still updated.
						editor.putString("PASS_WORD", Des3.encode(pwd));
					} catch (Exception e) {
						e.printStackTrace();
					}

					editor.commit();
				}

				// Making the button unclickable stops a second attempt until loginHandler restores
				// it or the screen finishes.
				bt_login.setText("登录中...");
				bt_login.setClickable(false);
				
				// token 为空时重新注册信鸽，10 秒后再检查
				if (null != sp.getString("token", "") && sp.getString("token", "").equals("")) {
					registXG();
					Handler mXg = new Handler();
					mXg.postDelayed(new Runnable() {
						
						public void run() {
							if (sp.getString("token", "").equals("")) {
								// The token is still empty, so this dialog's only button closes
								// the activity and no login request is sent.
								AlertDialog.Builder xbuilder = new AlertDialog.Builder(
										Login.this);
								
								xbuilder.setTitle("当前网络异常");
								xbuilder.setCancelable(false);
								xbuilder.setMessage("请检查网络环境或稍后重试");
								xbuilder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										});
								xbuilder.show();
							} else {
								// A token arrived during the wait, so the login goes ahead as in
								// the else branch.
								Thread loginThread = new Thread(new LoginFailureHandler());
								loginThread.start();
							}
						}						
					}, 10000);
					
				} else {
					Thread loginThread = new Thread(new LoginFailureHandler());
					loginThread.start();
				}
			}
		});

		// 判断记住密码多选框的状态
		rem_pw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// The checkbox state is mirrored into ISCHECK at once, so unticking the box stops
				// credentials being restored on the next launch, although they stay stored.
				if (rem_pw.isChecked()) {
					System.out.println("记住密码已选中");
					sp.edit().putBoolean("ISCHECK", true).commit();

				} else {
					System.out.println("记住密码没有选中");
					sp.edit().putBoolean("ISCHECK", false).commit();

				}

			}
		});
	}

	/********
	 * 验证用户登陆
	 * @return result
	 */
	private boolean login() {
		// Runs on the worker thread. A successful query() returns the real name, while null, "0",
		// empty text or the network-error text count as failure. Only the network-error branch
		// posts to loginHandler here; other failures set isNetError false and leave the report to
		// LoginFailureHandler, so each failure produces one message.
		boolean result = true;
		
		String tmp = query();
		if (tmp != null && !tmp.equals("0") && !tmp.equals("")
				&& !tmp.equals("网络异常!")) {

			// username, password and realname are cleared first; LoginFailureHandler writes
			// username again after this returns true.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("username", "");
			editor.putString("password", "");
			editor.putString("realname", "");
			editor.commit();

			SharedPreferences.Editor realname = sp.edit();
			realname.putString("realname", tmp);
			realname.putString("tkka", "1");
			// Resets a per-user flag whose key is UserUtil.getUname plus the suffix "xfc".
			realname.putBoolean(UserUtil.getUname(Login.this) +"xfc", false);
			realname.commit(); // 不要忘记提交数据哦！（重要）

		} else if (null != tmp && tmp.equals("网络异常!")) {
			result = false;
			isNetError = true;
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putBoolean("isNetError", true);
			msg.setData(data);
			loginHandler.sendMessage(msg);
		} else {
			result = false;
			isNetError = false;
		}

		return result;
	}

	// 执行登录任务的线程类，成功后进入主页
	class LoginFailureHandler implements Runnable {

		@Override
		public void run() {
			// Runs the whole login on the worker thread. On success it stores the username and
			// starts MainView, then finishes this screen.
			final boolean validateLogin = login();
			Log.d(toString(), "validateLogin");
			if (validateLogin) {
				
				try {
					final SharedPreferences.Editor editor = sp.edit();
					editor.putString("username", uname);						
					editor.commit();

					/**********************进入主页***********************/
					Intent intent = new Intent(Login.this, MainView.class);
					startActivity(intent);
					Login.this.finish();
				} catch (Exception e) {
					// Any exception while saving or navigating is reported as a network error so
					// that the button is restored.
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putBoolean("isNetError", true);
					msg.setData(data);
					loginHandler.sendMessage(msg);
				}
			} else if (!isNetError) {
				// When isNetError is true, login() has already posted its message, so nothing more
				// is sent.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("isNetError", isNetError);
				msg.setData(data);
				loginHandler.sendMessage(msg);
			}
		}
	}

	//初始化信鸽
	private void registXG() {
		// Registration is asynchronous: the token is stored in userInfo only when onSuccess fires,
		// which is what the ten-second check in the click handler waits for. A failure is only
		// logged and leaves the token empty.
		XGPushManager.registerPush(this, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.d("TPush", "注册成功，设备token为：" + data);
				SharedPreferences sp = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();

				editor.putString("token", data.toString());
				editor.commit();
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// temp holds the text from the latest onTextChanged, which Android calls before
			// afterTextChanged for the same edit.
			if (temp.length() > 0) {
				bt_login.setBackgroundResource(R.drawable.button_shape_y);
				bt_login.setClickable(true);
			} else {
				bt_login.setBackgroundResource(R.drawable.button_shape_n);
				bt_login.setClickable(false);
			}
		}
	};

	/********
	 * 用户登陆查询
	 * @return queryStringForPost(url)
	 */
	private String query() {
		// Builds uname#pwd#token#ANDRORD and passes it through Des3.atoE. For example, user a,
		// password b and token t give a#b#t#ANDRORD before encoding; the result becomes the param
		// query value.
		String info = uname + "#" + pwd + "#" + sp.getString("token", "")+ "#" + "ANDRORD";
		info = Des3.atoE(info);
		String url = "http://203.0.113.10:3452/mobileOaWeb/" + getResources().getString(R.string.login)+ "?param=" + info;
		
		// The raw reply is returned; login() treats the literal text "网络异常!" as a connection
		// failure.
		return HttpUtil.queryStringForPost(url);
	}

	@Override
	public void onBackPressed() {
		// Back exits the app through SysApplication instead of returning to an earlier screen.
		SysApplication.getInstance().exit();
		finish();
	}
}
