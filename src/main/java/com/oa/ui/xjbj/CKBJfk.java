/*
 * Collects a reply to a note ("gzbj") or a meeting-notice receipt (any other type) and posts it to
 * the server. onCreate reads the id and type from the intent, styles the translucent panels and
 * wires the send and close controls. Send checks that the text is not empty, disables the button
 * and starts a worker. The worker builds a "#"-joined string, encrypts it, posts it to the
 * endpoint for the type and decodes the answer into result. The handler then re-enables the
 * button, judges success by type, and finishes with a result intent that carries the reply back to
 * the caller.
 */
package com.oa.ui.xjbj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oa.R;
import com.oa.calendar.db.GzbjServer;
import com.oa.ui.dbsy.gwsp.ViewGWSP;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;

public class CKBJfk extends Activity{
	private ImageView ckbj_pop_fk_close;
	private EditText ckbj_pop_fk;
	private Button ckbj_fk_send;
	private String result="";
	String type="";
	private String gzbj_noteid;
	String qs="";
	String user;
	String reply="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.ckbj_pop_fk);
		 RelativeLayout ll=(RelativeLayout) findViewById(R.id.ckbj_pop_fk_title);  
	     // Alpha ranges from 0 to 255, so the title, bottom and main layers are progressively more
	     // see-through: 200, 150, 40.
	     ll.getBackground().setAlpha(200);
	     RelativeLayout rlb=(RelativeLayout) findViewById(R.id.ckbj_pop_fk_bottom);  
	     rlb.getBackground().setAlpha(150);
	     RelativeLayout rl=(RelativeLayout) findViewById(R.id.ckbj_pop_fk_mainrl);  
	     rl.getBackground().setAlpha(40);
		 ckbj_pop_fk=(EditText) findViewById(R.id.ckbj_pop_fk);
		 user=UserUtil.getUname(this);
		 Bundle b=this.getIntent().getExtras();
		 gzbj_noteid=b.getString("id");
		 type=b.getString("type");
		  
		 if(type.equals("hytz")){
			 // Meeting notices come prefilled with a default attendance reply, so the user can
			 // send without typing.
			 ckbj_pop_fk.setText("我按时参加");
			 
			 // qs is rebuilt from the current text inside the worker, so what is sent is the text
			 // at the moment of sending.
			 qs=gzbj_noteid+"#"+ckbj_pop_fk.getText().toString();
		 }
		 
		 ckbj_fk_send=(Button) findViewById(R.id.ckbj_fk_send);
		 ckbj_fk_send.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Runnable networkTask = new Runnable() {

						@Override
						public void run() {
							// A null or empty id is replaced with "_NA_" so the id field in the
							// joined string is never empty.
							if(gzbj_noteid == null || gzbj_noteid.equals("")){
								gzbj_noteid = "_NA_";
							}
							// Note replies send "user#id#text"; other types send "id#text", e.g.
							// id "12" and text "我按时参加" give "12#我按时参加".
							if(type.equals("gzbj")){
								qs = user+"#"+gzbj_noteid+"#"+ckbj_pop_fk.getText();
								
							}else{
								qs = gzbj_noteid+"#"+ckbj_pop_fk.getText();
							}
							String param = Des3.atoE(qs);
							
							if(type.equals("gzbj")){
								// The reply text is kept so that, on success, it can be stored
								// locally and handed back to the caller.
								reply = ckbj_pop_fk.getText().toString();
								
								// 以Post方式，提交到服务器
								result = HttpUtil.queryStringForPost(
										"http://203.0.113.9:3452/mobileOaWeb/"
												+ getResources().getString(R.string.fkcommit)
												+ "?param=" + param);
							}else{
								// 以Post方式，提交到服务器
								result = HttpUtil.queryStringForPost(
										"http://203.0.113.9:3452/mobileOaWeb/"
												+ getResources().getString(R.string.hytzfk)
												+ "?param=" + param);
							}
							
							
							try {
								// On a decode failure result stays as the raw reply, which is then
								// compared against the success strings as is.
								result = Des3.decode(result);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							msg.what = COMPLETED;
							handler.sendMessage(msg);
						}
					};
					// Empty input is rejected before any thread starts. Otherwise the button is
					// made unclickable until the handler re-enables it, which blocks a second
					// submit while one is in flight.
					if(ckbj_pop_fk.getText().toString().equals("")){
						
						Toast.makeText(CKBJfk.this, "请输入反馈信息",
	   						     
	   						Toast.LENGTH_SHORT).show();
					}else{
						ckbj_fk_send.setClickable(false);
						ckbj_fk_send.setText("提交中");
						new Thread(networkTask).start();		
					}
				}
			});
		 
		 ckbj_pop_fk_close=(ImageView) findViewById(R.id.ckbj_pop_fk_close);
		 ckbj_pop_fk_close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CKBJfk.this.finish();
				}
			});
	}
	
	private static final int COMPLETED = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETED) {// 执行完
				ckbj_fk_send.setText("发 送");
				ckbj_fk_send.setClickable(true);
				AlertDialog.Builder bl=new AlertDialog.Builder(CKBJfk.this);
	
				if(type.equals("gzbj")){
					
					// A note reply counts as successful only when the decoded text equals "回馈成功".
					// That text also becomes the dialog title.
					if(result != null && result.equals("回馈成功")){
						bl.setTitle(result);
						//同步到本地
						GzbjServer.replyGzbj(CKBJfk.this,gzbj_noteid,user,reply);
						bl.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The caller receives RESULT_OK with the reply text as the "reply"
								// extra, which is how ViewCKBJ shows it without reloading.
								Intent aintent=new Intent(CKBJfk.this,ViewGWSP.class);
								aintent.putExtra("reply", reply);
								setResult(Activity.RESULT_OK,aintent);
								CKBJfk.this.finish();
							}
						});
						
					}else{
						bl.setTitle("回馈失败");
						bl.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								CKBJfk.this.finish();
							}
						});
					}
					bl.show();
				}else{
					
					// For receipts the server signals success with "1", and "1" is also what is
					// passed back as the reply.
					if(result != null && result.equals("1")){
						Toast.makeText(CKBJfk.this, "回执成功",Toast.LENGTH_SHORT).show();
						
						Intent aintent=new Intent(CKBJfk.this,ViewGWSP.class);
						aintent.putExtra("reply", "1");
						setResult(Activity.RESULT_OK,aintent);
						CKBJfk.this.finish();
					}else{
						
						Toast.makeText(CKBJfk.this, "回执失败",Toast.LENGTH_SHORT).show();
						// Failure also returns RESULT_OK, but with no intent, so a caller that
						// checks for data ignores it.
						setResult(Activity.RESULT_OK);
						CKBJfk.this.finish();
					}
				}
					
			}
		}
	};

}
