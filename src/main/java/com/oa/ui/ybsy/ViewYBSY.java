/*
 * Hosts two swipeable tabs, GwspTabFragment and XxspTabFragment, in a ViewPager and keeps a
 * sliding underline and the tab label colours in step with the current page. initTabLine must run
 * before initView so the width fractions read by the scroll listener are already set. Tapping a
 * tab header switches pages through MyOnClickListener, and onPageSelected records
 * mCurrentPageIndex, which onPageScrolled reads to decide how to move the underline. Back returns
 * to MainView.
 */
package com.oa.ui.ybsy;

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

public class ViewYBSY extends FragmentActivity
{
	/**
	 * Tab显示内容TextView
	 */
	private TextView mChatTextView, mFriendTextView;

	/**
	 * Tab的那个引导线
	 */
	private ImageView mTabline;
	/**
	 * 页卡容器
	 */
	private ViewPager mViewPager;
	
	private FragmentManager manager;

	private FragmentTransaction transaction;

	/**
	 * Fragment
	 */
	private List<Fragment> mDatas;
	/**
	 * 各Tab对应的LinearLayout
	 */
	private LinearLayout mChatLinearLayout, mFriendLinearLayout;

	/**
	 * Viewpager适配器
	 */
	private FragmentPagerAdapter mAdapter;

	/**
	 * 屏幕宽度的1/4
	 */
	private int mScreen1_3;
	/**
	 * 屏幕的1/2
	 */
	private int mScreen1_2;

	/**
	 * 当前页卡编号
	 */
	private int mCurrentPageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ybsy_main);
		SysApplication.getInstance().addActivity(this);

		initTabLine();
		initView();
		manager = getFragmentManager();
		transaction = manager.beginTransaction();
		transaction.commit();
	}

	/**
	 * 根据屏幕宽度设置引导线的右边距
	 */
	private void initTabLine()
	{
		mTabline = (ImageView) findViewById(R.id.id_iv_tabline);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Example for a 1080-pixel-wide screen: mScreen1_3 is 270 and mScreen1_2 is 540, so the
		// underline's right margin becomes 240.
		mScreen1_3 = outMetrics.widthPixels / 4;
		mScreen1_2 = outMetrics.widthPixels / 2;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline
				.getLayoutParams();
		lp.rightMargin = mScreen1_3 - 30;
		mTabline.setLayoutParams(lp);
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);

		mChatTextView = (TextView) findViewById(R.id.id_tv_chat);
		mFriendTextView = (TextView) findViewById(R.id.id_tv_friend);

		mChatLinearLayout = (LinearLayout) findViewById(R.id.id_ll_chat);
		mFriendLinearLayout = (LinearLayout) findViewById(R.id.id_ll_friend);

		mChatLinearLayout.setOnClickListener(new MyOnClickListener(0));
		mFriendLinearLayout.setOnClickListener(new MyOnClickListener(1));

		mDatas = new ArrayList<Fragment>();

		//初始化两个Fragment,添加到集合中
		GwspTabFragment tab01 = new GwspTabFragment();
		XxspTabFragment tab03 = new XxspTabFragment();

		// The order in mDatas fixes the page indices: 0 is the gwsp tab and 1 the xxsp tab,
		// matching the indices given to MyOnClickListener.
		mDatas.add(tab01);
		mDatas.add(tab03);

		// 适配器
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public int getCount()
			{
				return mDatas.size();
			}

			@Override
			public Fragment getItem(int arg0)
			{
				return mDatas.get(arg0);
			}
		};
		// 设置适配器
		mViewPager.setAdapter(mAdapter);
		// 设置ViewPager的切换监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPx)
			{
				// Only two transitions are handled, and both report position 0. With width 1080,
				// leaving page 0 at offset 0.5 gives 0.5*540 + 0 = 270; returning from page 1 at
				// offset 0.5 gives 540 - 135 - 60 = 345. When settled on page 1, position is 1, no
				// branch matches and the margin is left unchanged.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline
						.getLayoutParams();
				// 只会经过，0--->1 ; 1--->0;
				if (mCurrentPageIndex == 0 && position == 0)// 0--->1
				{
					lp.leftMargin = (int) (positionOffset * mScreen1_2 + mCurrentPageIndex
							* mScreen1_3);

				} else if (mCurrentPageIndex == 1 && position == 0) // 1--->0
				{
					lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_2
							+ (positionOffset - 1) * mScreen1_3 - 60);

				}
				mTabline.setLayoutParams(lp);
			}
			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}

			@Override
			public void onPageSelected(int arg0)
			{
				// Both labels go back to grey before the selected one turns white, and
				// mCurrentPageIndex is updated last so later scroll callbacks use the new page.
				resetTextView();
				switch (arg0)
				{
				case 0:
					mChatTextView.setTextColor(Color
							.WHITE);
					break;
				case 1:
					mFriendTextView.setTextColor(Color
							.WHITE);
					break;
				}
				mCurrentPageIndex = arg0;
			}
		});
	}

	/**
	 * 重置颜色
	 */
	protected void resetTextView()
	{
		mChatTextView.setTextColor(Color.parseColor("#B3B2B2"));
		mFriendTextView.setTextColor(Color.parseColor("#B3B2B2"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean returnValue = false;
		// Only the first Back event, not the repeats from holding the key, opens MainView and
		// finishes this activity; other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
				Intent intent = new Intent(ViewYBSY.this, MainView.class);
				startActivity(intent);
				finish();
				returnValue = true;
		} else
		{
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	public class MyOnClickListener implements View.OnClickListener
	{
		private int index = 0;

		public MyOnClickListener(int i)
		{
			index = i;
		}

		@Override
		public void onClick(View v)
		{
			// Index 0 or 1 selects the matching page; onPageSelected then updates the colours and
			// the current index.
			mViewPager.setCurrentItem(index);
		}
	};
}
