/*
 * Shows the start screen, waits one second on a background thread, then fetches a comma-separated
 * loading status over HTTP and hands the reply to a main-thread Handler through the shared result
 * field. When the reply carries a picture count, the handler stores it under numOfPic in the
 * "picInfor" preferences (which guidePage reads) and opens OnePic or guidePage. Otherwise it calls
 * fangfa, which waits another second and opens MainView or Login depending on whether a username
 * is saved. Every route finishes this activity, so it does not stay on the back stack.
 */
package com.oa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.oa.login.mp.Login;
import com.oa.ui.MainView;
import com.oa.util.HttpUtil;

public class StartActivity extends Activity{
	Bitmap bitm;
	Runnable run;
	Runnable networkTask;
	private SharedPreferences sp_;
	private String result = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
		// "picInfor" is shared with guidePage: this activity writes numOfPic, and guidePage reads
		// it to build its pages.
		sp_ = getSharedPreferences("picInfor", Context.MODE_PRIVATE);
		
		run = new Runnable(){
            public void run(){
            	try{
                    //延时后再请求启动页状态
            		Thread.sleep(1000);
            	}catch(InterruptedException e) {
            		e.printStackTrace();
            	}
            	// This blocking request runs on the worker thread, and result is read only after
            	// the message below is handled, so the handler sees the finished reply.
            	result = HttpUtil.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/servlet/getLoadingState");
            	Message msg = new Message();
        		msg.what = 1;
        		// The handler field is created while the activity is constructed on the main
        		// thread, so handleMessage runs there and can start activities.
        		handler.sendMessage(msg);
            }
		};
		new Thread(run).start();
	}

	/**
	 * 【方法】
	 * 
	 * 处理启动页状态请求的结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			int what = msg.what;
			try{
				if(what == 1){
					// A null or empty reply, or the network-failure text, takes the same delayed
					// route as status 0, as does a reply without a picture count.
					if(result == null || result.equals("") || result.equals("网络异常!")){
						fangfa();
						System.out.println("NO NETWORK");
					}else{
				        String[] shuZu = result.split(",");
				        // For example, "1,3" has status "1" and count "3", so it is stored and
				        // routes to guidePage, while "1,1" routes to OnePic; a bare "1" has length
				        // 1 and falls back to fangfa.
				        if(shuZu[0].equals("0") || shuZu.length < 2){//主要判断status==0
				        	fangfa();
				        }else{//把图片数存下来
				        	final Editor ed = sp_.edit();
							ed.putString("numOfPic", shuZu[1]);
							ed.commit();
							if(shuZu[1].equals("1")){
								Intent intent = new Intent(StartActivity.this, OnePic.class);
								startActivity(intent);
								StartActivity.this.finish();
							}else{
								Intent intent = new Intent(StartActivity.this, guidePage.class);
								startActivity(intent);
								StartActivity.this.finish();
							}
				        }
				        
					}
				}
			}catch(Exception e){
				
			}
			
		}

	};
	
	/**
	 * 【方法】
	 * 
	 * 跳转
	 */
	void fangfa(){
		// 跳转
		Handler handler = new Handler();
		// The second one-second delay runs on the main looper; an empty stored username, which is
		// also the default when none was saved, sends the user to Login.
		handler.postDelayed(new Runnable() {
			
			public void run() {
				SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				Intent intent = new Intent();
				// 已登录
				String username = sp.getString("username", "");
				
				if (!username.equals("")) {
					intent.setClass(StartActivity.this, MainView.class);
				} else {
					intent.setClass(StartActivity.this, Login.class);
				}
				StartActivity.this.startActivity(intent);
				StartActivity.this.finish();
			}

		}, 1000);
	}


}
