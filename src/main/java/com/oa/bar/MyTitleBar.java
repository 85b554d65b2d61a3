/*
 * A top title bar inflated from the mytopbar layout; it sets its title by comparing the host
 * Activity's exact class against a fixed list and wires up its icons. The back icon starts
 * MainView and finishes the host, and the menu icon shows a TitleUtil popup anchored to itself.
 * The option icon opens ViewSz and leaves the host open. Only when the host is ViewGZBJ does the
 * add icon get a listener, which opens ViewXJBJ. optionIV and addIV are public fields, so code
 * outside this class can reach them.
 */
package com.oa.bar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa.R;
import com.oa.calendar.ui.CalendarMain;
import com.oa.ui.MainView;
import com.oa.ui.cwsj.ViewCwsj;
import com.oa.ui.dbsy.ViewDBSY;
import com.oa.ui.dhcx.ViewDHCX;
import com.oa.ui.gzbj.ViewGZBJ;
import com.oa.ui.hysp.ViewHysp;
import com.oa.ui.hytz.ViewHytz;
import com.oa.ui.jycx.ViewJycx;
import com.oa.ui.kbcx.ViewKbcx;
import com.oa.ui.lsxw.ViewLSXW;
import com.oa.ui.mail.MailMain;
import com.oa.ui.sz.ViewSz;
import com.oa.ui.tzgg.ViewTzgg;
import com.oa.ui.xjbj.ViewXJBJ;
import com.oa.ui.ybsy.ViewYBSY;
import com.oa.util.TitleUtil;

public class MyTitleBar extends LinearLayout {

	private Activity activity;
	
	private ImageView menuIV;
	public ImageView optionIV;
	public ImageView addIV;
	
	/**
	 * This constructor inflates nothing and leaves activity null.
	 */
	public MyTitleBar(Context context) {
		super(context);
	}


	public MyTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		// Throws ClassCastException unless the bar is inflated with an Activity context.
		this.activity = (Activity) context;
		
		LayoutInflater lif = LayoutInflater.from(context);
		View view = lif.inflate(R.layout.mytopbar, this,true);
		
		TextView titleTV = (TextView) view.findViewById(R.id.mytop_title_tv);
		ImageView backIV = (ImageView) view.findViewById(R.id.mytop_back_iv);
		addIV = (ImageView) view.findViewById(R.id.mytop_add_iv);
		menuIV = (ImageView) view.findViewById(R.id.mytop_menu_iv);
		optionIV = (ImageView) view.findViewById(R.id.mytop_option_iv);
		
		
		//设置标题
		if(activity.getClass() == ViewTzgg.class){
			titleTV.setText("通知公告");
		}else if(activity.getClass() == ViewHytz.class){
			titleTV.setText("会议通知");
		}else if(activity.getClass() == ViewDBSY.class){
			titleTV.setText("待办事宜");
		}else if(activity.getClass() == ViewYBSY.class){
			titleTV.setText("已办事宜");
		}else if(activity.getClass() == ViewHysp.class){
			titleTV.setText("会议审批");
		}else if(activity.getClass() == ViewLSXW.class){
			titleTV.setText("校园新闻");
		}else if(activity.getClass() == CalendarMain.class){
			titleTV.setText("个人日程");
		}else if(activity.getClass() == ViewGZBJ.class){
			titleTV.setText("工作便笺");
			addIV.setVisibility(View.VISIBLE);
			addIV.setOnClickListener(new addOCL());
		}else if(activity.getClass() == ViewDHCX.class){
			titleTV.setText("电话查询");
		}else if(activity.getClass() == ViewCwsj.class){
			titleTV.setText("财务数据");
		}else if(activity.getClass() == ViewJycx.class){
			titleTV.setText("借阅查询");
		}else if(activity.getClass() == ViewKbcx.class){
			titleTV.setText("课表查询");
		}else if(activity.getClass() == MailMain.class){
			titleTV.setText("邮箱");
			addIV.setVisibility(View.VISIBLE);
			addIV.setImageResource(R.drawable.golist);
			// For MailMain, both icons get different images, but no listener is attached to addIV
			// here, and optionIV still opens ViewSz through optionOCL.
			optionIV.setImageResource(R.drawable.addy);
		}
		
		
		
		//设置监听器
		backIV.setOnClickListener(new backOCL());
		// menuIV is stored in a field so that menuOCL can anchor the popup to it.
		menuIV.setOnClickListener(new menuOCL());
		optionIV.setOnClickListener(new optionOCL());
		
	}
	
	private class backOCL implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Starts a fresh MainView rather than returning through the back stack, then finishes
			// the host.
			Intent intent = new Intent(activity,MainView.class);
			activity.startActivity(intent);
			activity.finish();
		}
		
	}
	
	private class menuOCL implements OnClickListener{

		@Override
		public void onClick(View v) {
			TitleUtil.showTopPopupWindow(activity, menuIV);
		}
		
	}
	
	private class optionOCL implements OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(activity, ViewSz.class);
			// The host is not finished, so pressing back from ViewSz returns to it.
			activity.startActivity(intent);
		}
		
	}
	
	
	private class addOCL implements OnClickListener{

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(activity, ViewXJBJ.class);
			// The host stays open underneath ViewXJBJ.
			activity.startActivity(i);
		}
		
	}
		
}
