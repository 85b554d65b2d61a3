/*
 * Splash screen that shows a downloaded picture and then, two seconds later, opens the main view
 * if a user name is saved or the login screen if not. A worker thread decodes the bitmap and sends
 * message 1; the handler sets the image and starts the delay.
 */
package com.oa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.oa.login.mp.Login;
import com.oa.ui.MainView;
import com.oa.util.ImageUtil;

public class OnePic extends Activity {
	Bitmap bitm;
	private ImageView image;
	/**
	 * Message 1 arrives on success and on failure alike; on failure bitm stays null and the image
	 * is cleared, but the timer still starts, so the splash never hangs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				image.setImageBitmap(bitm);
				fangfa();
			}
		}
	};

	void fangfa() {
		// This Handler is made on the main thread, so the delayed run happens there; finish()
		// takes the splash off the back stack so Back does not return to it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 如果之前未进行注册，为初始状态；如果注册过则直接登陆

				SharedPreferences sp = OnePic.this.getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				Intent intent = new Intent();
				if (!sp.getString("username", "").equals("")) {
					intent.setClass(OnePic.this, MainView.class);
				} else {
					intent.setClass(OnePic.this, Login.class);

				}
				startActivity(intent);
				OnePic.this.finish();

			}
		}, 2000);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.one_pic);
		image = (ImageView) this.findViewById(R.id.imageView1);
		image.setScaleType(ScaleType.FIT_XY);
		Runnable run = new Runnable() {

			@Override
			public void run() {
				String url = "http://203.0.113.9:3452/mobileOaWeb/loading/1.jpg";
				try {
					bitm = BitmapFactory.decodeStream(ImageUtil
							.getImageStream(url));
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		};
		new Thread(run).start();

	}
}
