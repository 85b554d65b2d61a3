/*
 * Hosts three approval-list tabs in a ViewPager, with a row of three labels above it and a sliding
 * line under the selected label. Tapping a label sets the pager page. The pager listener moves the
 * line while a page is dragged and recolours the labels when a page settles. It keeps
 * mCurrentPageIndex as the last settled page, which the line position is computed from. The back
 * key opens MainView instead of returning to the previous screen.
 */
package com.oa.ui.dbsy;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.ui.MainView;

import java.util.ArrayList;
import java.util.List;

public class ViewDBSY extends FragmentActivity {
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mDatas;
	private LinearLayout mChatLinearLayout;
	private LinearLayout mFriendLinearLayout;
	private LinearLayout mHyspLinearLayout;
	private  TextView mChatTextView;
	private  TextView mFriendTextView;
	private  TextView mHyspTextView;
	private  ImageView mTabline;
	/**
	 * Width of one tab slot in pixels, one third of the screen width less 10; a 1080-pixel screen
	 * gives 350.
	 */
	private int mScreen1_3;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	/**
	 * Index of the last selected page, set in onPageSelected and 0 until then.
	 */
	private int mCurrentPageIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dbsy_main);
		SysApplication.getInstance().addActivity(this);
		// initTabLine runs before initView installs the pager listener, because onPageScrolled
		// reads mScreen1_3.
		initTabLine();
		initView();
		manager=getFragmentManager();
		transaction=manager.beginTransaction();
		transaction.commit();
	}
	private void initTabLine() {
		mTabline=(ImageView)findViewById(R.id.id_iv_tabline);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		mScreen1_3 =  outMetrics.widthPixels/3-10;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline.getLayoutParams();
		// The line starts under the first label with a right margin of one slot; later moves
		// change only its left margin.
		lp.rightMargin = mScreen1_3;
		mTabline.setLayoutParams(lp);
	}
	
	/**
	 * 初始化控件
	 **/
	private void initView() {
		mViewPager=(ViewPager)findViewById(R.id.id_viewpager);
		mChatTextView=(TextView)findViewById(R.id.id_tv_chat);
		mFriendTextView=(TextView)findViewById(R.id.id_tv_friend);
		mHyspTextView=(TextView)findViewById(R.id.id_tv_hysp);
		mChatLinearLayout=(LinearLayout)findViewById(R.id.id_ll_chat);
		mFriendLinearLayout=(LinearLayout)findViewById(R.id.id_ll_friend);
		mHyspLinearLayout=(LinearLayout)findViewById(R.id.id_ll_hysp);
		
		// Each click index matches the order in which the fragments are added to mDatas below, so
		// 0, 1 and 2 select those same tabs.
		mChatLinearLayout.setOnClickListener(new MyOnClickListener(0));
		mFriendLinearLayout.setOnClickListener(new MyOnClickListener(1));
		mHyspLinearLayout.setOnClickListener(new MyOnClickListener(2));
		mDatas=new ArrayList<Fragment>();
		
		//初始化数据
		GwspTabFragment tab01=new GwspTabFragment();
		XxspTabFragment tab03=new XxspTabFragment();
		HyspTabFragment tab04=new HyspTabFragment();
		mDatas.add(tab01);
		mDatas.add(tab03);
		mDatas.add(tab04);
		
		
		// getItem returns the three fragments created above, so the pager never builds new
		// instances and the count stays at three.
		mAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return mDatas.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return mDatas.get(position);
			}
		};
		
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// leftMargin is the settled page's slot plus the drag fraction. Dragging from page
				// 0 toward 1 at offset 0.5 with a 350 slot gives 175. Dragging from page 1 back
				// toward 0 reports position 0 and offset 0.6, giving 350 + (0.6 - 1) * 350 = 210.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline.getLayoutParams();
				if(mCurrentPageIndex == 0 && position == 0){
					lp.leftMargin = (int) (positionOffset*mScreen1_3+mCurrentPageIndex*mScreen1_3);
				}else if (mCurrentPageIndex == 1 && position == 0) {
					lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_3 + (positionOffset-1)*mScreen1_3);
				} else if (mCurrentPageIndex == 1 && position == 1) {
					lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_3
							+ (mScreen1_3 * positionOffset));
				} else if (mCurrentPageIndex == 2 && position == 1) {
					lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_3 + (positionOffset-1)*mScreen1_3);
				}
				// Combinations not matched above leave leftMargin unchanged.
				mTabline.setLayoutParams(lp);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				// All labels go back to grey before the selected one turns white, so only one
				// label is highlighted.
				resetTextView();
				switch (position) {
				case 0:
					mChatTextView.setTextColor(Color.WHITE);
					break;
				case 1:
					mFriendTextView.setTextColor(Color.WHITE);
					break;
				case 2:
					mHyspTextView.setTextColor(Color.WHITE);
					break;
				}
				mCurrentPageIndex = position;
			}
		});
	}
	
	/*
	 * 重置文本颜色
	 */
	protected void resetTextView() {
		mChatTextView.setTextColor(Color.parseColor("#B3B2B2"));
		mFriendTextView.setTextColor(Color.parseColor("#B3B2B2"));
		mHyspTextView.setTextColor(Color.parseColor("#B3B2B2"));
	}
	/*
	 * 设置标签点击事件监听器
	 */
	public class MyOnClickListener implements View.OnClickListener{
		private int index=0;
		public MyOnClickListener(int i) {
			index=i;
		}
		@Override
		public void onClick(View v) {
			// Changing the page fires onPageSelected, which recolours the labels and updates
			// mCurrentPageIndex.
			mViewPager.setCurrentItem(index);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press event is handled, not auto-repeats. It opens MainView, finishes
		// this activity and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			Intent intent = new Intent(this, MainView.class);
			startActivity(intent);
			finish();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
