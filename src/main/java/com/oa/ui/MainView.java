/*
 * Home screen that wires each tile to start a module activity and shows unread badges on the
 * notice and meeting tiles. The badges refresh on resume and whenever a matching broadcast
 * arrives. The receiver is registered in onCreate and unregistered in onDestroy, so the two calls
 * must stay paired. Back finishes every activity recorded in SysApplication, not just this one.
 */
package com.oa.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.oa.MyXgPushReceiver;
import com.oa.R;
import com.oa.SysApplication;
import com.oa.calendar.ui.CalendarMain;
import com.oa.ui.cwsj.ViewCwsj;
import com.oa.ui.dbsy.ViewDBSY;
import com.oa.ui.dhcx.ViewDHCX;
import com.oa.ui.grxx.ViewGrxx;
import com.oa.ui.gzbj.ViewGZBJ;
import com.oa.ui.hytz.ViewHytz;
import com.oa.ui.jycx.ViewJycx;
import com.oa.ui.kbcx.ViewKbcx;
import com.oa.ui.lsxw.ViewLSXW;
import com.oa.ui.mail.MailLogin;
import com.oa.ui.sz.ViewSz;
import com.oa.ui.tzgg.ViewTzgg;
import com.oa.ui.ybsy.ViewYBSY;
import com.oa.util.LoadingUtil;
import com.oa.util.TitleUtil;
import com.oa.util.UserUtil;
import com.oa.viewbadger.BadgeView;

/**
 * 主页: 各模块入口、个人信息、设置, 通知公告和会议通知的未读角标
 */
public class MainView extends Activity {
	private BadgeView tzggBadge;
	private BadgeView hytzBadge;

	// 推送到达(或已读状态改变)后刷新角标
	private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showBadges();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainview);
		SysApplication.getInstance().addActivity(this);

		((TextView) findViewById(R.id.view_top_nametv)).setText(UserUtil.getRname(this));
		// Passing false keeps the home screen open under personal info, mail and settings.
		findViewById(R.id.mainview_topmessage).setOnClickListener(new openOCL(ViewGrxx.class, false));
		findViewById(R.id.view_mail).setOnClickListener(new openOCL(MailLogin.class, false));
		findViewById(R.id.view_option).setOnClickListener(new openOCL(ViewSz.class, false));
		// 模块入口与标题栏菜单相同, 打开后关闭主页(各模块返回时重新打开主页)
		findViewById(R.id.view_tongzhigonggao).setOnClickListener(new openOCL(ViewTzgg.class, true));
		findViewById(R.id.view_huiyitongzhi).setOnClickListener(new openOCL(ViewHytz.class, true));
		findViewById(R.id.view_daibanshiyi).setOnClickListener(new openOCL(ViewDBSY.class, true));
		findViewById(R.id.view_yibanshiyi).setOnClickListener(new openOCL(ViewYBSY.class, true));
		findViewById(R.id.view_liaoshixinwen).setOnClickListener(new openOCL(ViewLSXW.class, true));
		findViewById(R.id.view_gerenricheng).setOnClickListener(new openOCL(CalendarMain.class, true));
		findViewById(R.id.view_gongzuobianjian).setOnClickListener(new openOCL(ViewGZBJ.class, true));
		findViewById(R.id.view_dianhuachaxun).setOnClickListener(new openOCL(ViewDHCX.class, true));
		findViewById(R.id.view_caiwushuju).setOnClickListener(new openOCL(ViewCwsj.class, true));
		findViewById(R.id.view_jieyuechaxun).setOnClickListener(new openOCL(ViewJycx.class, true));
		findViewById(R.id.view_kebiaochaxun).setOnClickListener(new openOCL(ViewKbcx.class, true));

		// The badges attach to the tiles themselves, so showBadges only changes their text and
		// visibility.
		tzggBadge = new BadgeView(this, (View) findViewById(R.id.view_tongzhigonggao));
		hytzBadge = new BadgeView(this, (View) findViewById(R.id.view_huiyitongzhi));
		IntentFilter filter = new IntentFilter(MyXgPushReceiver.actiona);
		// Listens for both the push receiver's action and this broadcast action; either one
		// triggers a refresh.
		filter.addAction("oa.broadcast.action");
		registerReceiver(badgeReceiver, filter);

		// 预取节日启动图
		LoadingUtil.updateLoading(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here picks up read-state changes made while another screen was in front.
		showBadges();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(badgeReceiver);
		super.onDestroy();
	}

	/**
	 * 显示未读角标: 通知公告用 TitleUtil.showBB, 会议通知用 TitleUtil.rcount
	 */
	private void showBadges() {
		// TitleUtil.showBB handles the notice badge; the meeting badge is handled inline below.
		TitleUtil.showBB(this, tzggBadge);
		int hy = TitleUtil.rcount(this);
		if (hy > 0) {
			// Counts above 99 are shown as 99: 150 unread shows "99", while 5 shows "5".
			hytzBadge.setText(hy > 99 ? "99" : hy + "");
			hytzBadge.setBadgePosition(2);
			hytzBadge.show();
		} else {
			hytzBadge.hide();
		}
	}

	/**
	 * Shared click listener that starts target and, when close is true, finishes the home screen
	 * right after.
	 */
	private class openOCL implements View.OnClickListener {
		private Class<?> target;
		private boolean close;

		openOCL(Class<?> target, boolean close) {
			this.target = target;
			this.close = close;
		}

		@Override
		public void onClick(View v) {
			startActivity(new Intent(MainView.this, target));
			if (close) {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// exit also finishes this activity, since onCreate registered it.
		SysApplication.getInstance().exit();
		finish();
	}
}
