/*
 * Shows a server page for the current user in a WebView. The URL is built from a string resource
 * and the username, and pages are decoded as GBK by default. The back key always returns to
 * MainView instead of the previous screen.
 */
package com.oa.ui.kbcx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.ui.MainView;
import com.oa.util.UserUtil;

/**
 * 以网页形式显示查询结果的ACTIVITY
 * 
 */
public class ViewKbcx extends Activity {

	/**
	 * WEBVIEW 控件
	 */
	private WebView gwsp_spd_wv;

	/**
	 * 要加载的网页地址
	 */
	private String result;
	/**
	 * 用户名
	 */
	private String username;

	/**
	 * 无网络时提示字段
	 */
	TextView lsxw_wflw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kbcx_main);
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this); // 注册Activity
		/**
		 * 初始化控件
		 */
		gwsp_spd_wv = (WebView) findViewById(R.id.kbcx_wv);
		// 无网络提示字段
		this.lsxw_wflw = (TextView) findViewById(R.id.kbcx_wflw);
		// Hidden from the start, so the WebView alone fills the screen.
		this.lsxw_wflw.setVisibility(View.GONE);

		/**
		 * 得到用户名
		 */
		username = UserUtil.getUname(ViewKbcx.this);
		/**
		 * 显示网页内容
		 */
		gwsp_spd_wv.getSettings().setDefaultTextEncodingName("GBK"); // 设置字符编码

		// The username is appended as is, e.g. user u1 gives the query "?username=u1".
		result = "http://203.0.113.9:3452/mobileOaWeb/"
				+ this.getResources().getString(R.string.kbcx) + "?"
				+ "username=" + username;
		gwsp_spd_wv.loadUrl(result); // 加载URL

		// Installing a WebViewClient keeps followed links inside this WebView instead of handing
		// them to a browser.
		gwsp_spd_wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

	}

	/*
	 * 设置返回功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press counts; it opens MainView, finishes this
		// Activity and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, MainView.class);
			startActivity(intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
