/*
 * Shows one news, notice or information item in a WebView. onCreate reads lsxw_id and type from
 * the launching intent and sets the title from type. It then starts a thread that encrypts the id
 * with Des3.atoE, posts to a server URL and stores the reply in result. Control comes back through
 * handler on the main thread, which loads the reply as a page URL. Links carrying a '##' suffix
 * are downloaded on a further thread through HttpDownloader and opened with an external app. The
 * fields result, temp, fileName and ext carry data between these threads and the handler.
 */
package com.oa.ui.lsxw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.R;
import com.oa.util.Des3;
import com.oa.util.HttpDownloader;
import com.oa.util.HttpUtil;
import com.oa.util.OpenFileUtil;
import com.oa.util.UrlUtil;
import com.oa.util.UserUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ViewLsxwnr extends Activity {
	private WebView sdyw_webview;
	private TextView lsxw_wflw;// 加载中...
	int vers, dwidth;
	private String lsxw_id, type = "";
	boolean abc = false;
	private String temp = "";
	private TextView titletv;
	ProgressDialog progressDialog;
	String strFile;
	private String result;
	/**
	 * Random-suffixed base name of the current download; it is set before the download thread
	 * starts and reused by the Download branch to build the saved path.
	 */
	String fileName = "";
	/**
	 * Extension with a leading dot, '.doc' until a link's '##' suffix replaces it.
	 */
	String ext = ".doc";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gwsp_spd_webview);
		titletv = (TextView) findViewById(R.id.top_title);
		lsxw_wflw = (TextView) findViewById(R.id.lsxw_wflw);
		lsxw_wflw.setText("加载中...");
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("载入中...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		lsxw_wflw.setBackgroundColor(Color.parseColor("#a0a0a0"));
		sdyw_webview = (WebView) findViewById(R.id.gwsp_spd_wv);
		sdyw_webview.getSettings().setDefaultTextEncodingName("GBK");
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		dwidth = display.getWidth();
		ws = sdyw_webview.getSettings();
		vers = UserUtil.getSDKVersionNumber();
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		// 若支持缩放，则显示缩放图标
		Bundle b = this.getIntent().getExtras();
		lsxw_id = b.getString("lsxw_id");
		type = b.getString("type");
		// type must be present in the extras, since equals is called on it directly; 'lsxw' and
		// 'tzgg' get their own titles and any other value gets the generic one.
		if (type.equals("lsxw")) {
			titletv.setText("新闻内容");
		} else if (type.equals("tzgg")) {
			titletv.setText("通知内容");
		}else{
			titletv.setText("信息内容");
		}
		networkTask = new Runnable() {
			@Override
			public void run() {
				String cs = getResources().getString(R.string.lsxwshow)
						+ "?param=" + Des3.atoE(lsxw_id);
				String url = "http://203.0.113.9:3452/mobileOaWeb/" + cs;
			 	// Blocking network call, which is why it runs on its own thread; handler reads the
			 	// stored reply on the main thread.
			 	result = HttpUtil.queryStringForPost(url);
				Message msg = new Message();
				// COMPLETED is sent even when result is null or empty; handleMessage then shows
				// the not-found text.
				msg.what = COMPLETED;
				handler.sendMessage(msg);

			}
		};

		new Thread(networkTask).start();
		LinearLayout title_back = (LinearLayout) findViewById(R.id.title_back_ll);

		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	WebSettings ws;
	private Runnable networkTask;

	private static final int COMPLETED = 0;
	private static final int COMPLETEDD = 1;
	private static final int COMPLETEDDD = 2;
	private static final int Download = 3;

	/**
	 * Created on the main thread during activity construction, so handleMessage runs there and may
	 * touch views; its branches are separate ifs keyed on msg.what.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETED) {

				if (result != null && !result.equals("")) {

					strFile = "/sdcard/test.html";
					if (!result.startsWith("http://")) {
						result = "http://" + result;
					}
					sdyw_webview.loadUrl(result);
					sdyw_webview.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							String[] urls;
							// A link like 'X##pdf' splits into the download address X and ext
							// '.pdf'; a link without '##' is loaded in the same WebView.
							urls = url.split("##");
							if (urls.length > 1) {
								ext = "." + urls[1];

								Runnable networkTask123 = new Runnable() {
									@Override
									public void run() {
										try {
											HttpDownloader downl = new HttpDownloader();
											// Whatever the downloader returns goes into temp, and
											// any exception sets temp to null, so Download is
											// always sent and the dialog always closes.
											temp = downl.downloader(urls[0],
													fileName + ext);
											Message msg = new Message();
											msg.what = Download;
											handler.sendMessage(msg);

										} catch (Exception e) {
											e.printStackTrace();
											temp = null;
											handler.sendEmptyMessage(Download);
										}

									}
								};

								// Only getAccessory links are downloaded; other '##' links load
								// nothing, since the method returns true.
								if (url.contains("method=getAccessory")) {
									Random random = new Random();
									int s = random.nextInt(99999);
									// The name is UrlUtil.subSid of the link plus a random number
									// from 0 to 99998, so repeated downloads of one accessory get
									// different names.
									fileName = UrlUtil.subSid(url) + String.valueOf(s);
									// The dialog and thread start only when the name passes
									// isPlainFileName.
									if (isPlainFileName(fileName + ext)) {
										progressDialog.show();
										new Thread(networkTask123).start();
									}
								}
							} else {
								view.loadUrl(url);
							}
							return true;
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							lsxw_wflw.setVisibility(View.GONE);
						}

					});

				} else {
					lsxw_wflw.setText("网页不存在");
				}

			}
			if (msg.what == COMPLETEDD) {

				if (type.equals("tzgg")) {
					sdyw_webview.loadUrl(strFile);
				}

				sdyw_webview.loadUrl("file://" + strFile);
				lsxw_wflw.setVisibility(View.GONE);

			}
			if (msg.what == COMPLETEDDD) {
				lsxw_wflw.setText("内容无法显示,请联系管理员!");
			}

			if (msg.what == Download) {
				progressDialog.dismiss();
				// A null or empty temp means failure; any other value is taken as success, and the
				// file is then opened from sdcard/ls/ as fileName plus ext.
				if (temp == null || "".equals(temp)) {

					Toast.makeText(ViewLsxwnr.this, "文件不存在", Toast.LENGTH_LONG)
							.show();

				} else {
					String saveFile = "sdcard/ls/" + fileName + ext;
					Intent i = OpenFileUtil.getWordFileIntent(saveFile);
					try {
						startActivity(i);
					} catch (Exception e) {
						// Reached when no installed app can handle the intent.
						Toast.makeText(ViewLsxwnr.this, "未找到可以打开相关格式的软件,请下载office应用",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * True only for a non-empty name with no backslash that is not '.' or '..' and has no '/'
	 * separator, checked by File.getName returning the whole name: 'a/b.doc' gives 'b.doc' and is
	 * rejected.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.length() > 0 && !name.contains("\\")
				&& !".".equals(name) && !"..".equals(name)
				&& new File(name).getName().equals(name);
	}

	/**
	 * Decodes the stream as UTF-8 line by line and ends every line with '\n', so 'a\r\nb' becomes
	 * 'a\nb\n'; the stream is closed in every case, and a read error returns what was read so far.
	 */
	public static String convertStreamToString(InputStream is) {

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces justified-text rules with width:100%;height:auto;, gives every span a width
	 * attribute of 100% and every img a 20%-width style that replaces its existing style; any
	 * exception returns null.
	 */
	String ModifyingHtml(String Html) {

		try {
			Document doc = Jsoup.parse(Html.replaceAll("text-align:justify;",
					"width:100%;height:auto;"));
			Elements ps = doc.select("span");

			for (int i = 0; i < ps.size(); i++) {
				Element p = ps.get(i);
				p.attr("width", "100%");
			}
			Elements bodys = doc.select("img");

			for (int i = 0; i < bodys.size(); i++) {
				Element body = bodys.get(i);
				if (body != null) {
					body.attr("style", "width:20%;height:auto;vertical-align:text-bottom;");
				}
			}

			return doc.html();

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
		}

	}
}
