/*
 * Shows one approval item passed in through the intent extras and lets the user open its body
 * text, its circulation record and its attachments. onCreate fills the header from the extras and
 * starts a worker thread that fetches and decrypts the attachment list, then posts FJ to handler.
 * downFj runs a download on another worker thread and posts Download. The fields fj, temp and
 * fileName are written by those threads or by click handlers and read in handleMessage on the main
 * thread, so fileName must be set before downFj is called. The gwsp type downloads a .doc body,
 * while xxsp opens ViewLsxwnr instead.
 */
package com.oa.ui.ybsy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.R;
import com.oa.ui.dbsy.gwsp.GWSPlzjl;
import com.oa.ui.lsxw.ViewLsxwnr;
import com.oa.ui.tzgg.ViewTznr;
import com.oa.util.Des3;
import com.oa.util.HttpDownloader;
import com.oa.util.HttpUtil;
import com.oa.util.OpenFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公文审批内容显示页
 */
public class Gwspnr extends Activity{
	private TextView ybsy_title;
	private HttpDownloader download;
	private String ybsy_objid;
	private String ybsy_type;
	private String ybsy_scrq;
	private TextView ybsy_ngdw;
	private TextView ybsy_ngdw_tv;
	private TextView ybsy_gongwenbiaoti;
	private TextView ybsy_ngsj;
	private TextView ybsy_gongwenzhengwen;
	private RelativeLayout ybsy_gwzw;
	private RelativeLayout ybsy_fwfj;
	private RelativeLayout ybsy_lzjl;
	private RelativeLayout ybsy_spd;
	//对话框中被选中项的下标
			private int fjp = 0;
	//附件数据集合
	private List<HashMap<String,Object>> fjData = new ArrayList<HashMap<String,Object>>();;
	// 网络连接判断
	private NetworkInfo info;
	private ConnectivityManager cwjManager;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature must be requested before setContentView adds content, so this call
		// stays ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ybsy_nr);
		download = new HttpDownloader();
		ybsy_title = (TextView) findViewById(R.id.ybsy_title);
		ybsy_ngdw = (TextView) findViewById(R.id.ybsy_ngdw);
		ybsy_ngdw_tv = (TextView) findViewById(R.id.ybsy_ngdw_tv);
		ybsy_gongwenbiaoti = (TextView) findViewById(R.id.ybsy_gongwenbiaoti);
		ybsy_ngsj = (TextView) findViewById(R.id.ybsy_ngsj);
		ybsy_gongwenzhengwen = (TextView) findViewById(R.id.ybsy_gongwenzhengwen);
		ybsy_gwzw = (RelativeLayout) findViewById(R.id.ybsy_gwzw);
		ybsy_fwfj = (RelativeLayout) findViewById(R.id.ybsy_fwfj);
		ybsy_spd = (RelativeLayout) findViewById(R.id.ybsy_spd);
		// The approval-sheet row and the attachment row start hidden; the attachment row is shown
		// only once handler has parsed a non-empty list.
		ybsy_spd.setVisibility(View.GONE);
		ybsy_fwfj.setVisibility(View.GONE);
		ybsy_lzjl = (RelativeLayout) findViewById(R.id.ybsy_lzjl);
		cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);  
		// The extras must include ybsy_type, since it is compared with equals below and in the
		// body-click handler; a missing value would throw there.
		Bundle bundle = this.getIntent().getExtras();
		ybsy_objid = bundle.getString("ybsy_objid");
		ybsy_title.setText(bundle.getString("ybsy_fwbt"));
		ybsy_ngdw.setText(bundle.getString("ybsy_bmmc"));
		ybsy_ngsj.setText(bundle.getString("ybsy_fwngsj"));
		ybsy_type = bundle.getString("ybsy_type");
		ybsy_scrq = bundle.getString("ybsy_scrq");
		TextView titletv=(TextView) findViewById(R.id.top_title);
		// 开启一个新线程，在新线程里执行耗时的方法
		Runnable networkTask = new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread: posts the encrypted object id and keeps the reply in
				// fj. If decoding throws, fj keeps the raw reply, and FJ is sent either way so the
				// handler decides whether to show the attachment row.
				fj = HttpUtil
						.queryStringForPost("http://203.0.113.10:3452/mobileOaWeb/"
								+ getResources()
										.getString(R.string.fwfj)
								+ "?param="
								+ Des3.atoE(ybsy_objid));
				try {
					fj = Des3.decode(fj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = FJ;
				handler.sendMessage(msg);
			}
		};
		// 开启线程
		new Thread(networkTask).start();
		// Any type other than gwsp relabels the screen as an information item and replaces the
		// time field with ybsy_scrq.
		if(ybsy_type.equals("gwsp"))
		{
			titletv.setText("公文内容");
		}
		else
		{
			titletv.setText("信息内容");
			ybsy_gongwenbiaoti.setText("信息标题");
			ybsy_gongwenzhengwen.setText("信息内容");
			ybsy_ngdw_tv.setText("作者");
			ybsy_spd.setVisibility(View.GONE);
			ybsy_ngsj.setText(ybsy_scrq);
		}
		ybsy_spd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Gwspnr.this, ViewTznr.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "spd");
				bundle.putString("tzgg_id", ybsy_objid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ybsy_lzjl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass(Gwspnr.this, GWSPlzjl.class);
				Bundle bundle = new Bundle();
				bundle.putString("sy_id", ybsy_objid);
				bundle.putString("ybsy_type", ybsy_type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ybsy_gwzw.setOnClickListener(new View.OnClickListener()
		{
			/*
			 * 查看公文内容
			 */
			@Override
			public void onClick(View v) 
			{
				//检查网络是否可用
				info = cwjManager.getActiveNetworkInfo();
				// Without an active, available network no request is started and only a toast is
				// shown.
				if(info!=null&&info.isAvailable()){
					if(ybsy_type.equals("xxsp"))
					{
						Intent intent = new Intent(Gwspnr.this, ViewLsxwnr.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", ybsy_type);
						bundle.putString("lsxw_id", ybsy_objid);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else
					{
						// fileName is set before downFj because the Download branch of handler
						// opens sdcard/ls/ plus this name once the worker finishes.
						fileName = ybsy_objid + ".doc";
								// 下载路径
								String url = "http://203.0.113.10:3452/mobileOaWeb/"
										+ getResources()
												.getString(R.string.gwzw)
										+ "?param="
										+ Des3.atoE(ybsy_objid);
								downFj(url);
					}
				}
				else{
					Toast.makeText(Gwspnr.this, "请连接网络后进行操作", Toast.LENGTH_SHORT).show();  
				}
			}
		});
		// 返回按钮
		LinearLayout title_back = (LinearLayout) findViewById(R.id.title_back_ll);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Gwspnr.this.finish();
			}
		});
	}
	//定义一个对话框监听器实现当用户点击列表里的条目（单选框）时
		//将条目下标值赋值给对话框被选中项的下标fjp
		private class ChoiceOnClickListener implements DialogInterface.OnClickListener{
			/**
			 * Records only the index the user taps; because it fires only on a tap, fjp is reset
			 * to 0 before each dialog to match the preselected first item.
			 */
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//将下标置为被选中项的下标
				fjp = which;
			}
		}
	// 下载文件的名称
	private String fileName = "";
	/**
	 * Message codes for handler: Download ends a file download, FJ delivers the attachment list.
	 */
	private static final int Download = 1;
	private static final int FJ = 2;
	ProgressDialog progressDialog;
	/**
	 * Result of the last download, set by the worker thread and read in handleMessage; an empty
	 * string means the download failed or threw.
	 */
	private String temp = "";
	private String fj = "";
	/**
	 * 根据URl去下载文件
	 * 
	 * @param url
	 */
	private void downFj(final String url) {
		// A new spinner dialog is made for each download and dismissed in the Download branch of
		// handler.
		progressDialog = new ProgressDialog(Gwspnr.this);// 进度条
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("载入中...");
		progressDialog.show();
		// 下载时，进度条的页面不确定 下载进度
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 开启一个新线程
		Runnable networkTask = new Runnable() {
			@Override
			public void run() {
				try {
					// On an exception temp is cleared and Download is still sent, so the dialog is
					// always dismissed.
					temp = download.downloader(url, fileName);
					// 发送消息更新界面
					Message msg = new Message();
					msg.what = Download;
					handler.sendMessage(msg);
				} catch (Exception ex) {
					ex.printStackTrace();
					temp = "";
					handler.sendEmptyMessage(Download);
				}
			}
		};
		// 启动子线程请求数据
		new Thread(networkTask).start();

	}

	/**
	 * 判断文件名是否位于下载目录sdcard/ls之内
	 */
	private boolean isInDownloadDir(String name) {
		// Both paths are made canonical so names containing ".." or symbolic links are judged by
		// where they really resolve. Example: "a.doc" gives the base plus "/a.doc" and passes,
		// while "../a.doc" resolves beside the base and fails. Requiring the separator after the
		// base path also rejects a name resolving to the base itself or to a sibling directory
		// whose name merely starts with "ls". A failure to resolve returns false.
		try {
			File base = new File("sdcard/ls").getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and can touch views and dialogs for messages posted from worker threads.
	 */
	private Handler handler = new Handler() {
		// 当有消息发送出来的时候就执行Handler的这个方法
		@Override
		public void handleMessage(Message msg) {
			// 处理UI
			if (msg.what == Download) {
				progressDialog.dismiss();
				// A non-empty temp is taken as success; otherwise a copy already at the same path
				// from an earlier download is opened if it exists.
				if ((temp != null) && (!"".equals(temp))) {
					// 获取WordFileIntent所需的intent
					Intent i = OpenFileUtil
							.getWordFileIntent("sdcard/ls/" + fileName);
					// 激活WordFileIntent
					startActivity(i);
				} else {
					File f = new File("sdcard/ls/" + fileName);
					if (f.exists()) {
						// 获取WordFileIntent所需的intent
						Intent i = OpenFileUtil
								.getWordFileIntent("sdcard/ls/" + fileName);
						// 激活WordFileIntent
						startActivity(i);
					}else{
						Toast.makeText(Gwspnr.this, "文件不存在", Toast.LENGTH_LONG).show();
					}
				}
			}
			if (msg.what == FJ) {
				// An empty reply or the literal network-error text hides the attachment row.
				if (fj != null && !fj.equals("") && !fj.equals("网络异常!")) {
					ybsy_fwfj.setVisibility(View.VISIBLE);
					// The reply is a list of records split by "|", each with at least four
					// "#"-separated fields: type, oid, name, fname. Example: "doc#7#a1#Report"
					// becomes one entry shown as "Report.doc" and saved as "a1.doc". Records with
					// fewer fields are skipped, and if none remain the row is hidden again.
					String fjs[] = fj.split("\\|");
					if (fjs != null) {
						for (String s : fjs) {
							String fjs2[] = s.split("#");
							if (fjs2 != null && fjs2.length >= 4) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("type", fjs2[0]);
								map.put("oid", fjs2[1]);
								map.put("name", fjs2[2]);
								map.put("fname", fjs2[3]);
								fjData.add(map);
							}
						}
					}
					if (fjData.isEmpty()) {
						ybsy_fwfj.setVisibility(View.GONE);
					}
					ybsy_fwfj.setOnClickListener(new View.OnClickListener() {
						/*
						 * 查看附件
						 */
						@Override
						public void onClick(View arg0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(Gwspnr.this);
							builder.setTitle("发文附件");
							//设置一个单项选择下拉框
							/**
							 * 第一个参数指定我们要显示的一组下拉单选框的数据集合
							 * 第二个参数代表索引，指定默认哪一个单选框被勾选上，0表示默认第一项会被勾选上
							 * 第三个参数给每一个单选项绑定一个监听器
							 */
							ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
							ArrayList<String> array_contact = new ArrayList<String>();
							for(HashMap<String,Object> mfj : fjData){
								if(mfj!=null){
									// Labels use fname and type, while the download uses oid, type
									// and name, so the shown label and the saved file name can
									// differ.
									array_contact.add(mfj.get("fname").toString()+"."+mfj.get("type").toString());
								}
							}
							// 定义接收数组
							String[] contact = new String[array_contact.size()];
							// 用list获得参数数组
							contact = array_contact.toArray(contact);
							fjp = 0;
							builder.setSingleChoiceItems(contact, 0, choiceListener);
							builder.setPositiveButton("下载附件", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The server parameter is oid, type and name joined by commas,
									// then encrypted with Des3.atoE like the other requests.
									String param = fjData.get(fjp).get("oid").toString() + ","
											+ fjData.get(fjp).get("type").toString() + ","
											+ fjData.get(fjp).get("name").toString();
									String url = "http://203.0.113.10:3452/mobileOaWeb/"
											+ getResources().getString(R.string.downfj) + "?param=" + Des3.atoE(param);
									String name = fjData.get(fjp).get("name").toString() + "."
											+ fjData.get(fjp).get("type").toString();
									// The attachment name comes from the server reply, so it must
									// stay inside sdcard/ls before it becomes fileName; a rejected
									// name shows a toast and starts no download.
									if (!isInDownloadDir(name)) {
										Toast.makeText(Gwspnr.this, "附件名称无效", Toast.LENGTH_LONG).show();
										return;
									}
									fileName = name;
									downFj(url);
								}
							});
							Dialog adialog = builder.create();
							adialog.show();
							WindowManager.LayoutParams lp = adialog.getWindow().getAttributes();
							adialog.getWindow().setAttributes(lp);
						}
					});
				} else {
					ybsy_fwfj.setVisibility(View.GONE);
				}
			}
		}
	};
}
