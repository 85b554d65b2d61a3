/*
 * Builds the navigation pop-ups and badge helpers shared by screens. Each pop-up inflates a layout
 * and wires its items so that a tap starts the target screen and finishes the calling activity.
 * The pop-up then shows itself anchored below a given view. Unread counts come from DBServer for
 * the user name returned by UserUtil, and they feed rcount and showBB. The class extends Activity,
 * but only inter relies on that, by reading the connectivity service through its own context. The
 * other members work on the Activity or Context passed in.
 */
package com.oa.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oa.R;
import com.oa.calendar.db.DBServer;
import com.oa.calendar.ui.CalendarMain;
import com.oa.ui.cwsj.ViewCwsj;
import com.oa.ui.dbsy.ViewDBSY;
import com.oa.ui.dhcx.ViewDHCX;
import com.oa.ui.gzbj.ViewGZBJ;
import com.oa.ui.hytz.ViewHytz;
import com.oa.ui.jycx.ViewJycx;
import com.oa.ui.kbcx.ViewKbcx;
import com.oa.ui.lsxw.ViewLSXW;
import com.oa.ui.sz.ViewSz;
import com.oa.ui.tzgg.ViewTzgg;
import com.oa.ui.ybsy.ViewYBSY;
import com.oa.viewbadger.BadgeView;

public class TitleUtil extends Activity {

	/**
	 * Shows the main navigation pop-up below vi, offset 5 px right and 1 px down. Each of its
	 * eleven icons starts its screen and finishes act, so the caller is replaced rather than
	 * stacked.
	 */
	public static void showTopPopupWindow(final Activity act, View vi) {
		// 自定义一个新的布局
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(act).inflate(R.layout.cd_popwindow, null);
		ImageView tzgg = (ImageView) layout.findViewById(R.id.view_tongzhigonggao);
		ImageView hytz = (ImageView) layout.findViewById(R.id.view_huiyitongzhi);
		ImageView dbsy = (ImageView) layout.findViewById(R.id.view_daibanshiyi);
		ImageView ybsy = (ImageView) layout.findViewById(R.id.view_yibanshiyi);
		ImageView lsxw = (ImageView) layout.findViewById(R.id.view_liaoshixinwen);
		ImageView grrc = (ImageView) layout.findViewById(R.id.view_gerenricheng);
		ImageView gzbj = (ImageView) layout.findViewById(R.id.view_gongzuobianjian);
		ImageView dhcx = (ImageView) layout.findViewById(R.id.view_dianhuachaxun);
		ImageView cwsj = (ImageView) layout.findViewById(R.id.view_caiwushuju);
		ImageView jycx = (ImageView) layout.findViewById(R.id.view_jieyuechaxun);
		ImageView kbcx = (ImageView) layout.findViewById(R.id.view_kebiaochaxun);
		// Alpha 179 out of 255 makes the pop-up background about 70 percent opaque.
		layout.getBackground().setAlpha(179);
		// Focusable true lets the pop-up take key events such as back; it spans the full width,
		// and its height wraps the content.
		PopupWindow mPopWin = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		// On older platform versions, a focusable PopupWindow closes on an outside touch only when
		// it has a background drawable.
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(vi, 5, 1);
		mPopWin.update();
		tzgg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vi) {
				Intent intent = new Intent();
				intent.setClass(act, ViewTzgg.class);
				act.startActivity(intent);
				act.finish();
			}
		});
		hytz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vi) {
				Intent intent = new Intent();
				intent.setClass(act, ViewHytz.class);
				act.startActivity(intent);
				act.finish();
			}
		});
		dbsy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vi) {
				Intent intent = new Intent();
				intent.setClass(act, ViewDBSY.class);
				act.startActivity(intent);
				act.finish();
			}
		});
		ybsy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vi) {
				Intent intent = new Intent();
				intent.setClass(act, ViewYBSY.class);
				act.startActivity(intent);
				act.finish();
			}
		});
		lsxw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vi) {
				Intent intent = new Intent();
				intent.setClass(act, ViewLSXW.class);
				act.startActivity(intent);
				act.finish();
			}
		});
		grrc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vi) {
				Intent intent = new Intent();
				intent.setClass(act, CalendarMain.class);
				act.startActivity(intent);
				act.finish();
			}
		});
		gzbj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vi) {
				Intent intent = new Intent();
				intent.setClass(act, ViewGZBJ.class);
				act.startActivity(intent);
				act.finish();
			}
		});
		dhcx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vi) {
				Intent intent = new Intent();
				intent.setClass(act, ViewDHCX.class);
				act.startActivity(intent);
				act.finish();
			}
		});
		cwsj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vi) {
				Intent intent = new Intent();
				intent.setClass(act, ViewCwsj.class);
				act.startActivity(intent);
				act.finish();
			}
		});
		jycx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vi) {
				Intent intent = new Intent();
				intent.setClass(act, ViewJycx.class);
				act.startActivity(intent);
				act.finish();
			}
		});
		kbcx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vi) {
				Intent intent = new Intent();
				intent.setClass(act, ViewKbcx.class);
				act.startActivity(intent);
				act.finish();
			}
		});

	}

	/**
	 * Opens ViewSz on top of act. Unlike the pop-up items it does not finish act, so back returns
	 * to it.
	 */
	public void optionBtn(Activity act) {
		Intent intent = new Intent();
		intent.setClass(act, ViewSz.class);
		act.startActivity(intent);
	}

	/**
	 * Opens ViewTzgg directly and finishes ac instead of showing a pop-up.
	 */
	public void showXXZXwindow(Activity ac, View ll_xxzx, ImageView bottom_xxzx, int mwidth, int mheight) {
		Intent intent = new Intent(ac, ViewTzgg.class);
		ac.startActivity(intent);
		ac.finish();

	}

	/**
	 * Shows a three-item pop-up below ll_xxcx: the first item opens ViewKbcx, the second ViewJycx
	 * and the third ViewCwsj, and each finishes acx. It matches showXXCXpop except for the anchor
	 * view.
	 */
	public void showXXCXwindow(final Activity acx, View ll_xxcx, final ImageView bottom_xxcx, int mwidth, int mheight) {
		// 自定义一个新的布局
		LinearLayout layout = (LinearLayout) LayoutInflater.from(acx).inflate(R.layout.bottom_xxcx_popwindow, null);
		RelativeLayout xxcx_bottom_first = (RelativeLayout) layout.findViewById(R.id.xxcx_bottom_first);
		RelativeLayout xxcx_bottom_second = (RelativeLayout) layout.findViewById(R.id.xxcx_bottom_second);
		RelativeLayout xxcx_bottom_third = (RelativeLayout) layout.findViewById(R.id.xxcx_bottom_third);
		xxcx_bottom_third.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(acx, ViewCwsj.class);
				acx.startActivity(i);
				acx.finish();
			}
		});

		xxcx_bottom_second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(acx, ViewJycx.class);
				acx.startActivity(i);
				acx.finish();
			}
		});

		xxcx_bottom_first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(acx, ViewKbcx.class);
				acx.startActivity(i);
				acx.finish();
			}
		});
		// The size is a quarter of mwidth by a seventh of mheight, with integer division: 1080 by
		// 1920 gives 270 by 274.
		PopupWindow xxcxPop = new PopupWindow(layout, mwidth / 4, mheight / 7, true);
		layout.getBackground().setAlpha(179);
		xxcxPop.setBackgroundDrawable(new BitmapDrawable());
		xxcxPop.showAsDropDown(ll_xxcx);
		xxcxPop.update();
		// 关闭弹窗时恢复底部按钮图标
		xxcxPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				bottom_xxcx.setImageResource(R.drawable.dhxxcx);
			}
		});
	}

	/**
	 * Static variant of showXXCXwindow, anchored below bottom_xxcx itself, with the same sizing,
	 * items and dismiss handling.
	 */
	public static void showXXCXpop(final Activity acx, final ImageView bottom_xxcx, int mwidth, int mheight) {
		// 自定义一个新的布局
		LinearLayout layout = (LinearLayout) LayoutInflater.from(acx).inflate(R.layout.bottom_xxcx_popwindow, null);
		RelativeLayout xxcx_bottom_first = (RelativeLayout) layout.findViewById(R.id.xxcx_bottom_first);
		RelativeLayout xxcx_bottom_second = (RelativeLayout) layout.findViewById(R.id.xxcx_bottom_second);
		RelativeLayout xxcx_bottom_third = (RelativeLayout) layout.findViewById(R.id.xxcx_bottom_third);
		xxcx_bottom_third.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(acx, ViewCwsj.class);
				acx.startActivity(i);
				acx.finish();
			}
		});

		xxcx_bottom_second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(acx, ViewJycx.class);
				acx.startActivity(i);
				acx.finish();
			}
		});

		xxcx_bottom_first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(acx, ViewKbcx.class);
				acx.startActivity(i);
				acx.finish();
			}
		});
		PopupWindow xxcxPop = new PopupWindow(layout, mwidth / 4, mheight / 7, true);
		layout.getBackground().setAlpha(179);
		xxcxPop.setBackgroundDrawable(new BitmapDrawable());
		xxcxPop.showAsDropDown(bottom_xxcx);
		xxcxPop.update();
		// 关闭弹窗时恢复底部按钮图标
		xxcxPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				bottom_xxcx.setImageResource(R.drawable.dhxxcx);
			}
		});
	}

	
	/**
	 * Returns the current user's unread count under the hytz key, using ac's application context.
	 * It returns 0 when DBServer.IfExist reports nothing for that user and key.
	 */
	public static int rcount(Activity ac) {
		int tzggtgg = 0;
		String user = UserUtil.getUname(ac.getApplicationContext());
		if (DBServer.IfExist(ac.getApplicationContext(), user, "hytz")) {
		tzggtgg = DBServer.Unread(ac.getApplicationContext(),"hytz",user);
		}
		return tzggtgg;
	}

	/**
	 * 
	 * 显示通知公告未读数量角标
	 * 
	 */
	public static void showBB(Context c, BadgeView badgehy) {
		int tzggtgg = 0;
		String user = UserUtil.getUname(c);
		// Same lookup as rcount, but under the tzgg key and with the caller's context.
		if (DBServer.IfExist(c, user, "tzgg")) {
			tzggtgg = DBServer.Unread(c, "tzgg", user);
		}
		if (tzggtgg > 0) {
			// Counts above 99 are capped at the text 99, so the badge text never exceeds two
			// digits.
			if (tzggtgg > 99) {
				badgehy.setText("99");
			} else {
				badgehy.setText(tzggtgg + "");
			}
			if (badgehy.isShown()) {// 已显示时先隐藏，再重新显示
				badgehy.hide();
			}
			badgehy.setBadgePosition(2);
			badgehy.show();
		} else {// 没有未读时隐藏
			badgehy.hide();
		}
	}

	/**
	 * Returns true when an active network reports itself available; otherwise it shows a toast on
	 * ac and returns false. The connectivity service comes from this object's own context, so the
	 * instance must be an attached Activity.
	 */
	public boolean inter(Activity ac) {
		boolean b = false;
		ConnectivityManager cwjManager;
		cwjManager = (ConnectivityManager) this.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			b = true;
		} else {
			Toast.makeText(ac, "请连接网络后进行操作", Toast.LENGTH_SHORT).show();
		}
		return b;
	}
	/**
	 * 发送广播
	 * @param c
	 */
	public static void sendMsg(Context c){
		// Broadcasts an intent with only the action oa.broadcast.action and no extras; receivers
		// registered for that action get it.
		Intent i = new Intent("oa.broadcast.action");
		c.sendBroadcast(i);
	}
}
