/*
 * A bottom navigation bar inflated from the mybottombar layout, with four image buttons that share
 * one listener class switching on the view id. Three buttons open ViewTzgg, ViewLSXW or
 * CalendarMain and finish the host activity, so these screens replace one another rather than
 * stacking. The fourth opens a TitleUtil popup sized from the screen. The button matching the host
 * activity's exact class gets a highlighted image and is made unclickable.
 */
package com.oa.bar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oa.R;
import com.oa.calendar.ui.CalendarMain;
import com.oa.ui.lsxw.ViewLSXW;
import com.oa.ui.tzgg.ViewTzgg;
import com.oa.util.TitleUtil;

public class MyBottomBar extends LinearLayout {

	private Context context;
	private Activity activity;
	
	/**
	 * This constructor inflates nothing and leaves context and activity null.
	 */
	public MyBottomBar(Context context) {
		super(context);
	}


	public MyBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor preview, this skips the Activity cast and inflation.
		if (isInEditMode()) {
			return;
		}
		this.context = context;
		// Throws ClassCastException if the bar is inflated with a context that is not an Activity.
		this.activity = (Activity) context;
		
		LayoutInflater lif = LayoutInflater.from(context);
		View view = lif.inflate(R.layout.mybottombar, this, true);
		
		ImageView tzggBtn = (ImageView) view.findViewById(R.id.bottom_tzgg_btn);
		ImageView lsxwBtn = (ImageView) view.findViewById(R.id.bottom_lsxw_btn);
		ImageView xxcxBtn = (ImageView) view.findViewById(R.id.bottom_xxcx_btn);
		ImageView grrcBtn = (ImageView) view.findViewById(R.id.bottom_grrc_btn);
		
		tzggBtn.setOnClickListener(new jumpAct());
		lsxwBtn.setOnClickListener(new jumpAct());
		xxcxBtn.setOnClickListener(new jumpAct());
		grrcBtn.setOnClickListener(new jumpAct());
		
		//设置反白效果
		if(activity.getClass() == ViewTzgg.class){
			tzggBtn.setImageResource(R.drawable.dgtzgg);
			// This must come after setOnClickListener, which marks the view clickable again; the
			// button for the current screen then does not relaunch it.
			tzggBtn.setClickable(false);
		}else if(activity.getClass() == ViewLSXW.class){
			lsxwBtn.setImageResource(R.drawable.dglsxw);
			lsxwBtn.setClickable(false);
		}else if(activity.getClass() == CalendarMain.class){
			grrcBtn.setImageResource(R.drawable.dggrrc);
			grrcBtn.setClickable(false);
		}
	}
	
	private class jumpAct implements OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent;
			switch(v.getId()){
			case R.id.bottom_tzgg_btn:
				intent = new Intent(context, ViewTzgg.class);
				context.startActivity(intent);
				activity.finish();
				break;
				
			case R.id.bottom_lsxw_btn:
				intent = new Intent(context, ViewLSXW.class);
				context.startActivity(intent);
				activity.finish();
				break;
				
			case R.id.bottom_xxcx_btn:
				
				Display display= activity.getWindowManager().getDefaultDisplay();
				int screenWidth;
				int screenHeight;
				Point point = new Point();
				// The display size in pixels is passed to TitleUtil to size the popup.
				display.getSize(point);
			    screenWidth=point.x;
			    screenHeight=point.y;
				ImageView iv = (ImageView)v;
				TitleUtil.showXXCXpop(activity, iv, screenWidth, screenHeight);
				// The button's image is switched to its highlighted version after the popup opens,
				// and nothing here switches it back.
				iv.setImageResource(R.drawable.dgxxcx);
				break;
			case R.id.bottom_grrc_btn:
				intent = new Intent(context, CalendarMain.class);
				context.startActivity(intent);
				activity.finish();
				break;
			}
		}

		
	}
	
}
