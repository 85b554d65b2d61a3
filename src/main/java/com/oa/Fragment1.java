/*
 * Shows a home tab whose one button opens the login screen or the main view, and fills an image
 * view with a picture downloaded on a background thread. The worker thread decodes the bitmap into
 * the shared field bitm and then sends message 1 to the handler, which runs on the main thread and
 * is the only place the image view is touched.
 */
package com.oa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.oa.login.mp.Login;
import com.oa.ui.MainView;
import com.oa.util.ImageUtil;

public class Fragment1 extends Fragment{
	Context context;
	private String uname;
	Bitmap bitm;
	private ImageView image;
	/**
	 * Created with the fragment on the main thread, so handleMessage runs there; message 1 means
	 * bitm has just been set by the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				image.setImageBitmap(bitm);
			}
		}
	};
	



	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view1 = inflater.inflate(R.layout.fragment_1, container, false);

		context = getActivity();
		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Read once when the view is built, so a later login or logout does not change the
		// button's target until the view is created again.
		uname =sp.getString("username", "");
		
		view1.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty saved user name means no one is logged in.
				if (uname.equals("")) {
				Intent intent = new Intent(getActivity(), Login.class);
				startActivity(intent);
				}
				else{
					Intent intent = new Intent(getActivity(), MainView.class);
					startActivity(intent);
		
				}

			}

		});
		
		image = (ImageView) view1.findViewById(R.id.imageView1);
		image.setScaleType(ScaleType.FIT_XY);
		Runnable run=new Runnable() {
			
			@Override
			public void run() {
				String url="http://203.0.113.9:3452/mobileOaWeb/loading/1.jpg";
				try {
					bitm = BitmapFactory.decodeStream(ImageUtil.getImageStream(url));
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// If the download or decoding fails the exception is only printed, no message is sent, and
		// the image view keeps what the layout gave it.
		new Thread(run).start();
		
		return view1;
	}



	
}
