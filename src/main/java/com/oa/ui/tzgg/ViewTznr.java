/*
 * Shows either a notice or an approval form in a WebView, chosen by the "type" extra. onCreate
 * sets up the WebView for the SDK level and builds an endpoint path and query string. It then
 * shows a spinner and starts a worker thread that posts the Des3-encoded query and decodes the
 * reply into the shared result field. The worker signals the handler with COMPLETED. On the main
 * thread the handler either loads result as a URL for "tzgg", or rewrites its images through
 * ModifyingHtml and loads it as inline HTML, and then dismisses the spinner.
 */
package com.oa.ui.tzgg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa.R;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ViewTznr extends Activity {
	
	private WebView tzgg_web;
	TextView titletv;
	private String tz_id="";
	private String type="";
	String user;
	
	ProgressDialog progressDialog;
	private String result="";
	private String queryString;
	private String lujing;
	WebSettings ws;
	int dwidth;
	TextView tznr_wflw;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before content is added, so this stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gwsp_spd_webview);
		titletv=(TextView) findViewById(R.id.top_title);
		titletv.setText("通知内容");
		
		tznr_wflw=(TextView) findViewById(R.id.lsxw_wflw);
		tznr_wflw.setVisibility(View.GONE);
		
		user=UserUtil.getUname(this);
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        Display display = wm.getDefaultDisplay();
        // Screen width in pixels, kept so ModifyingHtml can compare image widths against half of
        // it.
        dwidth = display.getWidth();
        
		tzgg_web=(WebView) findViewById(R.id.gwsp_spd_wv);
		ws = tzgg_web.getSettings();
		
		// 启动缩放用的按钮
		if (UserUtil.getSDKVersionNumber() < Build.VERSION_CODES.KITKAT) {
			ws.setSupportZoom(true);
			ws.setBuiltInZoomControls(true);

			// 设置WebView显示网页的缩放方式
			ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

			ws.setTextSize(TextSize.SMALLER);
		} else {

			ws.setJavaScriptEnabled(true);
			ws.setSupportZoom(true);
			ws.setBuiltInZoomControls(true);
			ws.setTextSize(TextSize.LARGEST);// 设置字体大小支持放大

			ws.setUseWideViewPort(true);// 页面自适应手机屏幕
			ws.setLoadWithOverviewMode(true);// 自适应屏幕
		}
		
		Bundle b = this.getIntent().getExtras();
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("载入中...");
		progressDialog.show();
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The id and type come from the launching intent; type picks both the endpoint resource
		// and the query format.
		tz_id = b.getString("tzgg_id");
		type = b.getString("type");
		
		if(type.equals("tzgg")){
			titletv.setText("通知内容");
			lujing = getResources().getString(R.string.lsxwshow);
			// For "tzgg" the query is "infoId=<id>"; for "spd" it is "<user>#<id>", e.g. user "li"
			// and id "7" give "li#7".
			queryString = "infoId="+tz_id;
		}else if(type.equals("spd")){
			titletv.setText("审批单");
			lujing = getResources().getString(R.string.spd);
			queryString = user + "#" + tz_id ;
		}
		
		networkTask = new Runnable() {
			
			@Override
			public void run() {

				// 以Post方式，提交到服务器
				result = HttpUtil.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/"
						+ lujing + "?param=" + Des3.atoE(queryString));
						
						// If decoding fails, result keeps the raw server reply and the handler
						// processes that instead.
						try{
							result = Des3.decode(result);
						}catch(Exception e){
							
						}
						
				// result is written on this worker thread and read by the handler only after this
				// message arrives on the main thread.
				Message msg = new Message();
				msg.what = COMPLETED;
				handler.sendMessage(msg);
			}
		};

		new Thread(networkTask).start();
		
		LinearLayout title_back = (LinearLayout) findViewById(R.id.title_back_ll);
		title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewTznr.this.finish();
			}
		});
		
		
		
		
	}
	private Runnable networkTask;

	private static final int COMPLETED = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETED) {// 执行完
				String html = "";
				// GBK is the WebView's default text encoding, used when a page declares none.
				tzgg_web.getSettings().setDefaultTextEncodingName("GBK");
				try {
					// An empty reply means nothing was found, so the not-found text is shown
					// instead of loading the page.
					if (result.equals("")) {
						tznr_wflw.setVisibility(View.VISIBLE);
						tznr_wflw.setText("文件不存在,请联系管理员!");
					} else {
						if(type.equals("tzgg")){
							// For notices the decoded reply is itself the address of the page to
							// open.
							tzgg_web.loadUrl(result);
						}else{

							html = ModifyingHtml(result);
							// Inline HTML is declared as UTF-8 explicitly, which overrides the GBK
							// default set above.
							tzgg_web.loadData(html, "text/html; charset=UTF-8", null);
							if(type.equals("tzgg")){
								
							}
							
						}
						
						
					}					
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Placed after the try block so the spinner closes even when loading throws.
				progressDialog.dismiss();
				
				
			}
		}
	};

	// 按屏幕宽度缩放图片
	String ModifyingHtml(String Html) {
		// Example with dwidth 720 and a threshold of 360: width="400" becomes 100% and width="300"
		// becomes 50%. A missing or non-numeric width such as "50%" makes parseInt throw, so that
		// width is left as it was.
		String html = Html;

		Document doc = Jsoup.parse(html);
		Elements bodys = doc.select("img");
		for (int n = 0; n < bodys.size(); n++) {
			Element body = bodys.get(n);			

				String width = body.attr("width");

				try {
					if (Integer.parseInt(width) > dwidth / 2) {
						body.attr("width", "100%");
					} else {
						body.attr("width", "50%");
					}
				} catch (NumberFormatException e) {
					// 无数字宽度的图片保持原宽度
				}
			

			// Height is set to auto on every image, whether or not its width was rewritten, so the
			// aspect ratio follows the new width.
			body.attr("height", "auto");

		}

		// Returns the whole re-serialized document; Jsoup wraps a bare fragment in html, head and
		// body elements.
		return doc.html();

	}
}
