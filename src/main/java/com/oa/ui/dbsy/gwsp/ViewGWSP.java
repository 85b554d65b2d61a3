/*
 * Shows one pending approval item and lets the user pick a next step, approvers and an opinion,
 * then submit the item to the server; when ybsy_type is "xxsp" it is an information approval
 * rather than a document approval. onCreate fills the header from the intent extras, starts a
 * background fetch of the attachment list and wires the click listeners. Each listener either
 * launches a child activity or starts a worker thread. Child activities report back through
 * onActivityResult, which stores the chosen values in fields; worker threads store raw results in
 * fields and post a message code to the shared handler, which updates the UI on the main thread.
 */
package com.oa.ui.dbsy.gwsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.calendar.db.DBServer;
import com.oa.ui.lsxw.ViewLsxwnr;
import com.oa.ui.tzgg.ViewTznr;
import com.oa.util.Des3;
import com.oa.util.HttpDownloader;
import com.oa.util.HttpUtil;
import com.oa.util.OpenFileUtil;
import com.oa.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewGWSP extends Activity{
	/**
	 * Every network-dependent click refreshes info from this manager and gives up with a toast
	 * when there is no available active network.
	 */
	private ConnectivityManager cwjManager;
	private NetworkInfo info;
	private Button gwsp_btn_tijiao;    //提交按钮
	private RelativeLayout xyb;       //下一步操作按钮
	private RelativeLayout yj;       //意见按钮
	private TextView gwsp_gwzw;          //正文
	private TextView gwsp_gwbt;          //公文标题
	private TextView gwsp_ngdw;          //拟稿单位
	private TextView gwsp_ngrgh;          //拟稿人工号
	private TextView gwsp_ngrxm;          //拟稿人姓名
	private TextView gwsp_xzgw_tv;        //已选择的审批人
	private TextView gwsp_gongwenbiaoti;  //公文标题或信息标题
	private TextView gwsp_zhengwen;   //正文或信息内容
	private TextView gwsp_lcmc;  //流程名称
	private RelativeLayout gwsp_zwfj_rl;  //正文附件
	private RelativeLayout gwsp_gwzw_rl;  //公文正文
	private RelativeLayout gwsp_xzgw_rl;  //选择人员
	private TextView gwsp_xyb_tv;	//下阅办内容
	private TextView gwsp_yj_tv;	//意见内容
	private TextView gwsp_gwlzjltv;	//"公文流转记录"或"信息流转记录"
	private String commit;   //提交地址
	/**
	 * Written by the download thread and read by the handler after the Download message, so the
	 * handler always sees the value from the latest download.
	 */
	private String temp="";  //下载结果
	private String user="";  //当前用户名
	String cstr; // 提交参数
	private RelativeLayout gwsp_gwlzjl;
	private HttpDownloader download; //文件下载方法
	private OpenFileUtil opendoc;    //文件打开方法
	String ybsy_type;  //审批类型
	/**
	 * Approver ids from the selection screen; they are sent as the seventh submit field unless
	 * xzgw_type is "yes".
	 */
	String roleid;  //选择人员/协办岗位的值
	private RelativeLayout gwsp_spd_rl;   //收批单
	/**
	 * Message codes posted to handler by the worker threads; each selects one branch of
	 * handleMessage.
	 */
	private static final int Download=1;
	private static final int FJ=2;
	private static final int COMPLETED = 0; 
	ProgressDialog progressDialog;
	private String str="";    //意见内容
	private String fileName="";  //下载文件名称
	/**
	 * Next-step code from GWSPxyb; "send_fwzz", "back" and "end" are the steps that need no
	 * approver.
	 */
	String xyb_code="";   	//下一步操作含义
	private String dbsy_oid=""; //待办事宜OID
	private String xybto="";//下一步操作
	private String result="",fj="";  //结果
	String ext="";  //扩展名
	/**
	 * Compared with the resultCode, not the requestCode, in onActivityResult; 0 carries the next
	 * step and 1 carries the chosen approvers.
	 */
	private static final int XYB=0;
	private static final int XZGW=1;
	String xzgw_type;
	/**
	 * Index into fjData of the attachment selected in the dialog; ChoiceOnClickListener updates
	 * it.
	 */
	private int fjp=0;
	/**
	 * Filled once by the FJ message and never cleared here; the attachment dialog and its download
	 * button index into it.
	 */
	private List<HashMap<String, Object>> fjData = new ArrayList<HashMap<String,Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.gwsp_main);
		SysApplication.getInstance().addActivity(this);// Activity加入Application集合
		yj=(RelativeLayout) this.findViewById(R.id.gwsp_yj);
		TextView titletv=(TextView) this.findViewById(R.id.top_title);
		titletv.setText("公文审批");
		gwsp_zhengwen=(TextView) this.findViewById(R.id.gwsp_zhengwen);
		gwsp_lcmc=(TextView) this.findViewById(R.id.gwsp_lcmc);
		gwsp_gwlzjltv=(TextView) this.findViewById(R.id.gwsp_gwlzjl);
		gwsp_gongwenbiaoti=(TextView) this.findViewById(R.id.gwsp_gongwenbiaoti);
		gwsp_xzgw_rl=(RelativeLayout) this.findViewById(R.id.gwsp_xzgw_rl);
		gwsp_zwfj_rl=(RelativeLayout) this.findViewById(R.id.gwsp_zwfj_rl);
		gwsp_btn_tijiao=(Button) this.findViewById(R.id.gwsp_btn_tijiao);	
		download=new HttpDownloader();
		opendoc=new OpenFileUtil();//实例化
		cwjManager = (ConnectivityManager) ViewGWSP.this.getSystemService(Context.CONNECTIVITY_SERVICE);
		gwsp_gwbt=(TextView) this.findViewById(R.id.gwsp_gwbt);
		gwsp_ngdw=(TextView) this.findViewById(R.id.gwsp_ngdw);
		gwsp_ngrgh=(TextView) this.findViewById(R.id.gwsp_ngrgh);
		gwsp_ngrxm=(TextView) this.findViewById(R.id.gwsp_ngrxm);
		gwsp_gwzw_rl=(RelativeLayout) this.findViewById(R.id.gwsp_gwzw_rl);
		gwsp_gwzw=(TextView) this.findViewById(R.id.gwsp_gwzw);
		gwsp_spd_rl=(RelativeLayout) this.findViewById(R.id.gwsp_spd_rl);
		gwsp_xzgw_tv=(TextView) this.findViewById(R.id.gwsp_xzgw_tv);
		// Expects extras including ybsy_type; a missing bundle or a null ybsy_type throws before
		// any listener is set.
		Bundle bundle=this.getIntent().getExtras();
		final String dbsyproid=bundle.getString("dbsyproid");   
		final String dbsyactid=bundle.getString("dbsyactid");
		final String dbsy_prodid=bundle.getString("dbsy_prodid");
		dbsy_oid=bundle.getString("dbsy_oid");
		gwsp_zwfj_rl.setVisibility(View.GONE);
		ybsy_type=bundle.getString("ybsy_type");//接收Extra 一个文本框的数据
		// Defaults to the document-approval submit path; the xxsp branch below replaces it with
		// the information-approval path.
		commit=this.getResources().getString(R.string.commit);
		gwsp_spd_rl.setVisibility(View.GONE);
		//判断是公文审批还是信息审批
		if(ybsy_type.equals("xxsp")){//信息审批
			titletv.setText("信息审批");
			gwsp_gongwenbiaoti.setText("信息标题");
			gwsp_zhengwen.setText("内容");
			gwsp_gwzw.setText("信息内容");
			gwsp_xzgw_rl.setVisibility(View.GONE);
			gwsp_gwlzjltv.setText("信息流转记录");
			commit=this.getResources().getString(R.string.xxspcommit);
		}
		final String dbsy_gwbt=bundle.getString("dbsy_gwbt");   
		final String dbsy_comp=bundle.getString("dbsy_comp");  //拟稿单位
		final String dbsy_lcmc=bundle.getString("dbsy_title");  //流程名称
		final String dbsy_ngrgh=bundle.getString("dbsy_fwzz");   
		user=UserUtil.getUname(this);	
		String dbsy_author=bundle.getString("dbsy_author");   //起草人
		gwsp_gwbt.setText(dbsy_gwbt);
		gwsp_ngdw.setText(dbsy_comp);
		gwsp_ngrgh.setText(dbsy_ngrgh);
		gwsp_ngrxm.setText(dbsy_author);
		gwsp_lcmc.setText(dbsy_lcmc);
		gwsp_gwlzjl=(RelativeLayout) this.findViewById(R.id.gwsp_lzjl);
		gwsp_yj_tv=(TextView) this.findViewById(R.id.gwsp_yj_tv);
		xyb=(RelativeLayout) this.findViewById(R.id.gwsp_xyb_rl);
		gwsp_xyb_tv=(TextView) this.findViewById(R.id.gwsp_xyb_tv);
		
		//附件参数
		final String fwbt="http://203.0.113.9:3452/mobileOaWeb/"+this.getResources().getString(R.string.fwfj)+"?param="+Des3.atoE(dbsy_oid);  
		// Fetches and decodes the attachment list off the main thread; a decode failure leaves the
		// raw response in fj, and the FJ branch of handler decides whether to show the attachment
		// row.
		Runnable networkTask = new Runnable() {
			
			@Override
			public void run() {
				fj=HttpUtil.queryStringForPost(fwbt);
				try {
					fj=Des3.decode(fj);
				} catch (Exception e) {e.printStackTrace();}
				Message msg = new Message();
				msg.what = FJ;
				handler.sendMessage(msg); 
				}
			};
		new Thread(networkTask).start();
		//提交操作
		gwsp_btn_tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Runnable networkTask = new Runnable() {
					@Override
					public void run() {
						// The server receives "_NA_" as the opinion placeholder when no opinion
						// was chosen.
						if(str==null || str.equals("")){
							str="_NA_";
						}
						if(xzgw_type!=null && xzgw_type.equals("yes")){  //是否指定下一岗位
							// Fields are joined with "#": activity id, next step, proc id, prod
							// id, user, opinion, approver field and item oid. For example, with no
							// opinion and xzgw_type "yes", the sixth field is "_NA_" and the
							// seventh is "yes" rather than the role ids.
							cstr=dbsyactid+"#"+xybto+"#"+dbsyproid+"#"+dbsy_prodid+"#"+user+"#"+str+"#"+xzgw_type+"#"+dbsy_oid;
						}else{
							
							cstr=dbsyactid+"#"+xybto+"#"+dbsyproid+"#"+dbsy_prodid+"#"+user+"#"+str+"#"+roleid+"#"+dbsy_oid;
						}
						String content=Des3.atoE(cstr);
						
						result=HttpUtil.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/"+commit+"?param="+content);
								Message msg = new Message();
								msg.what = COMPLETED;
								handler.sendMessage(msg);								
							};
					};
					// Submission requires a next step to have been chosen first, since xybto and
					// xyb_code come from that choice.
					if(gwsp_xyb_tv.getText().equals("")){
						Toast.makeText(ViewGWSP.this, "请选择下一步操作", Toast.LENGTH_LONG).show();
					}else{
						// Terminal steps need no approver, so they submit at once without
						// disabling the button.
						if (xyb_code.equals("send_fwzz") || xyb_code.equals("back") || xyb_code.equals("end")) {  //下一步操作为归档，打回起草人
							 new Thread(networkTask).start();
						}else{
							// Document approval must have approvers selected; information approval
							// hides that row and skips the check.
							if(gwsp_xzgw_tv.getText().toString().equals("") && !ybsy_type.equals("xxsp")){//信息审批不用选择审批人
								Toast.makeText(ViewGWSP.this, "请选择审批人", Toast.LENGTH_SHORT).show();
							}else{
								// Blocks repeat taps while the request runs; the COMPLETED branch
								// of handler restores the button.
								gwsp_btn_tijiao.setClickable(false);
								gwsp_btn_tijiao.setText("提交中...");
								 new Thread(networkTask).start();
							}
							
						}
					}
			}
		});
		//收批单操作
		gwsp_spd_rl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				info=cwjManager.getActiveNetworkInfo();
				if (info != null&&info.isAvailable()) { 
					Intent intent=new Intent(ViewGWSP.this,ViewTznr.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "spd");
					bundle.putString("tzgg_id", dbsy_oid);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Toast.makeText(ViewGWSP.this, "请连接网络后进行操作", Toast.LENGTH_SHORT).show();
				}
			}		
			
		});
		//查看正文操作
		gwsp_gwzw_rl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				info=cwjManager.getActiveNetworkInfo();
				if (info != null&&info.isAvailable()) { 
						if (ybsy_type.equals("xxsp")) {//信息审批
							Intent intent=new Intent(ViewGWSP.this,ViewLsxwnr.class);
							Bundle bundle = new Bundle();
							bundle.putString("type", ybsy_type);
							bundle.putString("lsxw_id", dbsy_oid);
							intent.putExtras(bundle);
							startActivity(intent);
						}else{
							// The body is saved as "<oid>.doc" with path separators removed; it is
							// then opened from sdcard/ls when the download returns.
							fileName=localFileName(dbsy_oid+".doc");
							//接收公文正文文件
							final String  gwzw="http://203.0.113.9:3452/mobileOaWeb/"+getResources().getString(R.string.gwzw)+"?param="+Des3.atoE(dbsy_oid); 
							downFj(gwzw);
						}
				}else{
					Toast.makeText(ViewGWSP.this, "请连接网络后进行操作", Toast.LENGTH_SHORT).show();
				}
						
			}
		});
		//返回按钮
		LinearLayout title_back=(LinearLayout) this.findViewById(R.id.title_back_ll);
		title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//选择审批人操作
		gwsp_xzgw_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info=cwjManager.getActiveNetworkInfo();
				if (info != null&&info.isAvailable()) { 
					if (gwsp_xyb_tv.getText().equals("")) {
						Toast.makeText(ViewGWSP.this, "请先选择下一步操作", Toast.LENGTH_LONG).show();
					}else{					
						// For terminal steps the approver row just turns unclickable; it becomes
						// clickable again when a new next step arrives in onActivityResult.
						if (xyb_code.equals("send_fwzz") || xyb_code.equals("back") || xyb_code.equals("end")) {
							gwsp_xzgw_rl.setClickable(false);
						}else{
							Intent intent=new Intent(ViewGWSP.this,GWSPspr.class);
							Bundle b=new Bundle();
							b.putString("pid", dbsy_prodid);
							b.putString("actid", dbsyactid);
							b.putString("toid", xybto);
							intent.putExtras(b);
							startActivityForResult(intent,0);}
					}			
				}else{
					Toast.makeText(ViewGWSP.this, "请连接网络后进行操作", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//流转记录
		gwsp_gwlzjl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info=cwjManager.getActiveNetworkInfo();
				if (info != null&&info.isAvailable()) { 
					Intent intent=new Intent();
					intent.setClass(ViewGWSP.this, GWSPlzjl.class);
					Bundle b=new Bundle();
					b.putString("sy_id", dbsy_oid);
					b.putString("ybsy_type", ybsy_type);
					intent.putExtras(b);
					startActivity(intent);
				}else{
					Toast.makeText(ViewGWSP.this, "请连接网络后进行操作", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//选择下一步操作
		xyb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info=cwjManager.getActiveNetworkInfo();
				if (info != null&&info.isAvailable()) { 
					Intent i=new Intent();
					i.setClass(ViewGWSP.this,GWSPxyb.class);
					Bundle b=new Bundle();
					b.putString("dbsy_prodid", dbsy_prodid);
					b.putString("dbsyactid", dbsyactid);
					i.putExtras(b);
					startActivityForResult(i, XYB);
				}else{
					Toast.makeText(ViewGWSP.this, "请连接网络后进行操作", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//选择意见
		yj.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			info=cwjManager.getActiveNetworkInfo();
			if (info != null&&info.isAvailable()) { 
			Intent intent=new Intent(ViewGWSP.this,GWSPyj.class);
			// The opinion screen is matched by its RESULT_OK result code, not by this request
			// code.
			startActivityForResult(intent, XYB);
		}else{
			Toast.makeText(ViewGWSP.this, "请连接网络后进行操作", Toast.LENGTH_SHORT).show();
		}
	 }   
	});
	}
	//回调数据，按resultCode区分来源
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are routed by resultCode, so each child screen tells which kind of data it
		// returns through its result code: 0 for the next step, 1 for approvers, and RESULT_OK
		// (-1) for the opinion.
		switch (resultCode) {
		case XYB:
			if (data!=null && !"".equals(data)) {//下一步操作
				Bundle bxyb = data.getExtras(); // data为B中回传的Intent
				// Any exception here, such as a missing xybcode, is swallowed; fields set before
				// it keep their new values.
				try {
					String strxyb =bxyb.getString("xybcontent"); // str即为回传的值
					xybto = bxyb.getString("xybto"); // str即为回传的值		
					xyb_code=bxyb.getString("xybcode");
					gwsp_xyb_tv.setText(strxyb);

					//是否选择人员
					if (xyb_code.equals("back") || xyb_code.equals("end")) {
						gwsp_xzgw_rl.setVisibility(View.GONE);
					}else{
						if(!ybsy_type.equals("xxsp")){//信息审批没有下一岗位
							gwsp_xzgw_rl.setVisibility(View.VISIBLE);
						}
					}
					// Restores the row after a terminal step had made it unclickable.
					gwsp_xzgw_rl.setClickable(true);
				} catch (Exception e) {}
			}
			break;
		case XZGW://选择下一步岗位
			if (data != null && !"".equals(data)) {
				Bundle bxyb = data.getExtras(); // data为B中回传的Intent
				String strxzgwtitle = bxyb.getString("names"); // str即为回传的值
				roleid = bxyb.getString("ids"); // str即为回传的值
				xzgw_type = bxyb.getString("type"); // str即为回传的值
				gwsp_xzgw_tv.setText(strxzgwtitle);
			}
			break;
		case Activity.RESULT_OK://yj
			if (data != null && !"".equals(data)) {
				Bundle yjBundle = data.getExtras(); // data为B中回传的Intent
				str = yjBundle.getString("yjcontent"); // str即为回传的值
				gwsp_yj_tv.setText(str);
			}
			break;
		
		}
	}
	//本地文件名不含目录分隔符
	private static String localFileName(String name){
		// Keeps a server-supplied name inside the download directory, e.g. "a/b\c.doc" becomes
		// "a_b_c.doc".
		return name.replace('/', '_').replace('\\', '_');
	}
	//下载文件
	private void downFj(final String url){
		progressDialog = new ProgressDialog(this);		
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("载入中...");		
		progressDialog.show();		
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		Runnable networkTask = new Runnable() {
		@Override
		public void run() {    			
			try {
				temp = download.downloader(url,fileName);// 下载文件
				Message msg = new Message();
				msg.what = Download;
				handler.sendMessage(msg);
				} catch (Exception ex) {
					ex.printStackTrace();
					temp="";
					handler.sendEmptyMessage(Download);
					}
		  }
		};
		new Thread(networkTask).start();// 开启线程
	}
	//响应事件
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Handles the submit reply: it restores the button, then shows a dialog with the
			// server's text. Only a non-empty reply other than "网络异常!" removes the local "dbsy"
			// row for this oid and closes the screen when confirmed.
			if (msg.what==COMPLETED) {//提交
				// 提示操作是否成功
                try { 
                	gwsp_btn_tijiao.setClickable(true);
                	gwsp_btn_tijiao.setText("提 交");
                  final AlertDialog.Builder bl = new AlertDialog.Builder(ViewGWSP.this);				
                	if (result == null || result.equals("") || result.equals("网络异常!")) {
						result = "无返回信息,请重试";
						bl.setTitle(result);
						bl.setCancelable(false);
						bl.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
					}else{
						bl.setTitle(result);
						bl.setCancelable(false);
						bl.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DBServer.deleteById(getApplicationContext(), "dbsy", dbsy_oid);
								finish();
							}
						});
					}					
					bl.show();// 显示对话框
                }catch(Exception e){
                	e.printStackTrace();
                }				
			}
			if(msg.what==Download){//下载文件
				 // Dismisses the spinner created by the latest downFj call; the progressDialog
				 // field is replaced on each download.
				 progressDialog.dismiss();
				 try {
					 // A decode failure leaves temp unchanged; only a null or empty result is
					 // treated as a missing file.
					 temp=Des3.decode(temp);
				 } catch (Exception e) {		
					e.printStackTrace();
				}			 
				if(temp==null || "".equals(temp)){
					Toast.makeText(ViewGWSP.this, "文件不存在", Toast.LENGTH_LONG).show();
				}else{
					// The file is opened from the relative path "sdcard/ls/" plus fileName, the
					// same name passed to the downloader.
					Intent i=opendoc.getWordFileIntent("sdcard/ls/"+fileName);
					try{
						startActivity(i);
					}catch(Exception e){
						// Shown when no installed app accepts the intent.
						Toast.makeText(ViewGWSP.this, "未找到可以打开相关格式的软件,请下载office应用", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			}
			if(msg.what==FJ){//附件
				// Failure replies keep the attachment row hidden, as onCreate left it.
				if(fj==null || fj.equals("") || fj.equals("网络异常!")){
					gwsp_zwfj_rl.setVisibility(View.GONE);
				}else{
				gwsp_zwfj_rl.setVisibility(View.VISIBLE);
				// Entries are split on "|" and fields on "#"; entries with fewer than four fields
				// are skipped. For example, "doc#12#a#Report" gives type=doc, oid=12, name=a and
				// fname=Report, which is listed as "Report.doc".
				String[] fjs=fj.split("\\|");
				if(fjs!=null){
					for(String s:fjs){
						String[] fjCol=s.split("#");
						if(fjCol!=null && fjCol.length>=4){
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("type", fjCol[0]);
						map.put("oid", fjCol[1]);
						map.put("name", fjCol[2]);
						map.put("fname", fjCol[3]);
						fjData.add(map);
						}
					}
				}
				// Hides the row again when no entry had four fields, even if the reply was
				// non-empty.
				if(fjData.isEmpty()){
					gwsp_zwfj_rl.setVisibility(View.GONE);
				}
				gwsp_zwfj_rl.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ViewGWSP.this);
						builder.setTitle("发文附件");						
						ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
						ArrayList<String> array_contact = new ArrayList<String>();	
						for(HashMap<String, Object> mfj : fjData){
							if(mfj != null)
								array_contact.add(mfj.get("fname").toString() + "." + mfj.get("type").toString());
						}			
						String[] contact= new String[array_contact.size()];
						String[] contact1= array_contact.toArray(contact);
						// Resets the selection to match the preselected first item, since
						// ChoiceOnClickListener only fires when the user taps an item.
						fjp=0;
						builder.setSingleChoiceItems(contact1, 0, choiceListener);
						builder.setPositiveButton("下载附件", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							//附件下载参数
							String str = fjData.get(fjp).get("oid").toString()+","+fjData.get(fjp).get("type").toString()+","+fjData.get(fjp).get("name").toString();
							final String  urlWord="http://203.0.113.9:3452/mobileOaWeb/"+getResources().getString(R.string.downfj)+"?param="+Des3.atoE(str); 
							fileName=localFileName(fjData.get(fjp).get("name").toString()+"."+fjData.get(fjp).get("type").toString());
							downFj(urlWord);
							}
						});
						Dialog adialog = builder.create();
						adialog.show();
						WindowManager.LayoutParams lp = adialog.getWindow().getAttributes();
						adialog.getWindow().setAttributes(lp);	
					}
				});
			}
			}
		};
	};
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Records the tapped item so that the "下载附件" button downloads that attachment.
			fjp=which;
		}

	}
}
