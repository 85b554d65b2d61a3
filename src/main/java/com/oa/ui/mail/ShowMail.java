/*
 * Shows one Mail received in the "mail" intent extra from MailMain. The title, date and sender
 * name go into TextViews. The body is rendered as HTML in a WebView with JavaScript off and zoom
 * enabled.
 */
package com.oa.ui.mail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.calendar.bean.Mail;

public class ShowMail extends Activity {
	private WebView showmail_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_show);

		Mail m = (Mail) this.getIntent().getSerializableExtra("mail");
		TextView til = (TextView) findViewById(R.id.showmail_title);
		TextView time = (TextView) findViewById(R.id.showmail_time);
		TextView from = (TextView) findViewById(R.id.showmail_from);
		showmail_content = (WebView) findViewById(R.id.showmail_content);
		til.setText(m.title);
		time.setText(m.date);
		from.setText(m.name);

		// These settings fit wide HTML mail to the screen width, and the built-in zoom controls
		// let the reader enlarge it.
		WebSettings ws = showmail_content.getSettings();
		ws.setJavaScriptEnabled(false);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setTextSize(WebSettings.TextSize.LARGEST);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setDefaultTextEncodingName("GBK");
		// Removes a fixed notice sentence from the body before rendering. It contains no regex
		// metacharacters, so replaceAll treats it literally.
		m.content = m.content.replaceAll("这是一封HTML格式邮件，请切换到HTML视图", "");
		// The base URL is null, so relative links and images in the body are not resolved against
		// any host.
		showmail_content.loadDataWithBaseURL(null, m.content, "text/html", "UTF-8", null);
		findViewById(R.id.showmail_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

}
