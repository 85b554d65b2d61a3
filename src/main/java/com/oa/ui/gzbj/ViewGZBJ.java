/*
 * Hosts two swipeable pages, YsbjTabFragment and YfbjTabFragment, in a ViewPager under a tab
 * header whose labels and underline image follow the current page. initTabLine must run before
 * initView, because the scroll listener uses the widths that initTabLine computes. Tapping a
 * header LinearLayout jumps to its page through MyOnClickListener. Selecting a page recolours the
 * labels and records mCurrentPageIndex, and onPageScrolled uses that index to move the underline.
 * Back returns to MainView.
 */
package com.oa.ui.gzbj;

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

/**
 * 公文备忘录主页面.
 *
 */
public class ViewGZBJ extends FragmentActivity {

	// Tab选项卡
	private LinearLayout mFriendLinearLayout;

	private LinearLayout mChatLinearLayout;
	// Fragment
	private FragmentManager manager;

	private FragmentTransaction transaction;

	private ViewPager mViewPager;

	private List<Fragment> mDatas;

	private TextView mChatTextView;

	private TextView mFriendTextView;

	private ImageView mTabline;

	/**
	 * Holds a quarter of the screen width in pixels, for example 270 on a 1080-pixel screen, and
	 * sizes the underline margins.
	 */
	private int mScreen1_3;

	private int mScreen1_2;

	/**
	 * The last selected page. It stays 0 until onPageSelected first fires, and it decides which
	 * margin formula onPageScrolled applies.
	 */
	private int mCurrentPageIndex;

	private FragmentPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gzbj_main);
		SysApplication.getInstance().addActivity(this);
		initTabLine();
		initView();
		// This commits an empty transaction on the platform fragment manager; the pages themselves
		// are held by the support fragment manager in initView.
		manager = getFragmentManager();
		transaction = manager.beginTransaction();
		transaction.commit();
	}

	/**
	 * 初始化滚动条.
	 */
	private void initTabLine() {
		mTabline = (ImageView) findViewById(R.id.id_iv_tabline);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		mScreen1_3 = outMetrics.widthPixels / 4; // 获得分辨率宽度
		mScreen1_2 = outMetrics.widthPixels / 2; // 获得分辨率宽度

		android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabline
				.getLayoutParams();
		// On a 1080-pixel screen the underline starts with a right margin of 270 - 30 = 240
		// pixels.
		lp.rightMargin = mScreen1_3 - 30;
		mTabline.setLayoutParams(lp);
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);

		mChatTextView = (TextView) findViewById(R.id.id_tv_chat);
		mFriendTextView = (TextView) findViewById(R.id.id_tv_friend);

		mChatLinearLayout = (LinearLayout) findViewById(R.id.id_ll_chat);
		mFriendLinearLayout = (LinearLayout) findViewById(R.id.id_ll_friend);

		mChatLinearLayout.setOnClickListener(new MyOnClickListener(0));
		mFriendLinearLayout.setOnClickListener(new MyOnClickListener(1));

		mDatas = new ArrayList<Fragment>();

		Fragment tab01 = new YsbjTabFragment();
		Fragment tab03 = new YfbjTabFragment();

		mDatas.add(tab01);

		mDatas.add(tab03);

		// Both fragments are built once and kept in mDatas, so getItem returns the same instance
		// for a position every time the pager asks.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mDatas.get(position);
			}

			@Override
			public int getCount() {
				return mDatas.size();
			}

		};

		mViewPager.setAdapter(mAdapter);

		// 设置ViewPager的滑动监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				resetTextView();

				switch (position) {
				case 0:
					mChatTextView.setTextColor(Color.WHITE);
					break;
				case 1:
					mFriendTextView.setTextColor(Color.WHITE);
					break;
				}

				mCurrentPageIndex = position;

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabline
						.getLayoutParams();

				// Swiping from page 0 at offset 0.5 on a 1080-pixel screen gives a left margin of
				// 0.5 * 540 + 0 * 270 = 270 pixels.
				if (mCurrentPageIndex == 0 && position == 0) {// 0->1
					lp.leftMargin = (int) (positionOffset * mScreen1_2 + mCurrentPageIndex
							* mScreen1_3);

				} else if (mCurrentPageIndex == 1 && position == 0) { // 1->0
					// Returning from page 1 at offset 0.5 gives 1 * 540 + (0.5 - 1) * 270 - 60 =
					// 345 pixels; any other combination leaves the margin unchanged.
					lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_2
							+ (positionOffset - 1) * mScreen1_3 - 60);

				}
				mTabline.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * 重置颜色
	 */
	protected void resetTextView() {
		mChatTextView.setTextColor(Color.parseColor("#B3B2B2"));
		mFriendTextView.setTextColor(Color.parseColor("#B3B2B2"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press opens MainView, finishes this activity and reports the key as
		// handled; repeats and other keys get the default handling.
		boolean returnValue = true;
		// 按下的如果是BACK，同时没有重复
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			Intent intent = new Intent(ViewGZBJ.this, MainView.class);
			this.startActivity(intent);
			finish();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}

	};

}
