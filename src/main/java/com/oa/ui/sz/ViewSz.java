/*
 * Settings screen that shows the user's real name, binds four reminder switches to per-user
 * boolean preferences, and offers logout behind a confirmation popup. Each switch reads its stored
 * value once and writes through immediately on change. Logout blanks the stored credentials,
 * unregisters the push library, opens Login and then calls SysApplication.exit().
 */
package com.oa.ui.sz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.login.mp.Login;
import com.oa.switcher.SwitchButton;
import com.oa.util.UserUtil;
import com.tencent.android.tpush.XGPushManager;

/**
 * 设置: 当前用户、推送提醒开关(MyXgPushReceiver 读取)、退出登录
 */
public class ViewSz extends Activity {
	private SharedPreferences sp;
	private String user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sz_main);
		SysApplication.getInstance().addActivity(this);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		user = UserUtil.getUname(this);

		((TextView) findViewById(R.id.sz_realname)).setText(UserUtil.getRname(this));
		findViewById(R.id.sz_back_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 键名与默认值同 MyXgPushReceiver.onTextMessage; 会议提醒开关写 hytx
		bind(R.id.sz_syxfc_sb, "xfc", false);
		bind(R.id.sz_ggtx_sb, "ggtx", true);
		bind(R.id.sz_jytx_sb, "hytx", true);
		bind(R.id.sz_dbtx_sb, "dbtx", true);

		findViewById(R.id.sz_list_11).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTc();
			}
		});
	}

	/**
	 * The key is the user name prefixed to the suffix: for user "u01" and key "ggtx", the key is
	 * "u01ggtx". Each account keeps its own switches, and def applies until the first change.
	 */
	private void bind(int id, final String key, boolean def) {
		SwitchButton sb = (SwitchButton) findViewById(id);
		sb.setChecked(sp.getBoolean(user + key, def));
		sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Committed synchronously, so a reader of the preference sees the new value as
				// soon as the switch moves.
				sp.edit().putBoolean(user + key, isChecked).commit();
			}
		});
	}

	/**
	 * 退出登录前确认
	 */
	private void showTc() {
		View layout = LayoutInflater.from(this).inflate(R.layout.sz_pop_tc, null);
		// The last argument makes the popup focusable, so it takes touches and back presses while
		// shown.
		final PopupWindow pop = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		layout.findViewById(R.id.sz_pop_tc_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		layout.findViewById(R.id.sz_pop_tc_queren).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				logout();
			}
		});
		pop.showAtLocation((View) findViewById(R.id.sz_mainrl), Gravity.CENTER, 0, 0);
	}

	/**
	 * 与被迫下线相同: 清除用户信息, 注销推送, 回到登录页
	 */
	private void logout() {
		// Only these three keys are blanked. The per-user switch keys written by bind stay in the
		// same preferences file.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("username", "");
		editor.putString("password", "");
		editor.putString("realname", "");
		editor.commit();
		XGPushManager.unregisterPush(this);
		// Login is started before SysApplication.exit() and finish(), so the login screen is
		// already launched when this screen closes.
		startActivity(new Intent(this, Login.class));
		SysApplication.getInstance().exit();
		finish();
	}
}
