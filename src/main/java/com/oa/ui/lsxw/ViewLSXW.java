/*
 * Hosts four tab fragments in a ViewPager, under a row of four clickable tab headers and a sliding
 * indicator image. onCreate must run initTabLine before initView, because the scroll listener set
 * up in initView reads mTabline and mScreen1_3. Clicking a header calls setCurrentItem. The pager
 * then reports scroll offsets, which move the indicator's left margin, and page selection, which
 * greys every header and whitens the chosen one. mCurrentPageIndex is the state these callbacks
 * share: it is written only in onPageSelected and decides which margin formula applies while
 * scrolling. Back returns to MainView.
 */
package com.oa.ui.lsxw;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.ui.MainView;

import java.util.ArrayList;
import java.util.List;

public class ViewLSXW extends FragmentActivity {

	private ImageView mTabline;
	/** Tab显示内容TextView */
	private TextView mChatTextView, mFriendTextView, lsxw_tv_zhxw,
			lsxw_tv_xsdt;
	private ViewPager mViewPager;
	/**
	 * 存放Fragment
	 */
	private List<Fragment> mDatas;
	private LinearLayout mChatLinearLayout, mFriendLinearLayout,
			lsxw_ll_zhxw, lsxw_ll_xsdt;
	private FragmentPagerAdapter mAdapter;

	/**
	 * A quarter of the screen width in pixels, set in initTabLine; each page step moves the
	 * indicator by this amount, so a 1080 px wide screen gives 270.
	 */
	private int mScreen1_3;
	/** ViewPager 滑动的页面索引 */
	private int mCurrentPageIndex;

	private FragmentManager manager;
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lsxw_main);
		SysApplication.getInstance().addActivity(this);
		// Must come before initView, since the scroll listener installed there dereferences
		// mTabline and uses mScreen1_3.
		initTabLine();
		initView();
		// This is the framework FragmentManager, and the transaction is committed with no
		// operations added; the pager's fragments go through getSupportFragmentManager instead.
		manager = getFragmentManager();
		transaction = manager.beginTransaction();
		transaction.commit();
	}

	/**
	 * 初始化滑动的Tab图标
	 */
	private void initTabLine() {

		mTabline = (ImageView) findViewById(R.id.id_iv_tabline);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// Distance between adjacent tab positions for four tabs: at 1080 px wide this is 270.
		mScreen1_3 = outMetrics.widthPixels / 4;
		LayoutParams lp = (LayoutParams) mTabline.getLayoutParams();
		// The indicator is laid out at full screen width with a right margin of three eighths of
		// the width, e.g. 1080 and 405 px; after this only leftMargin changes, in onPageScrolled.
		lp.width = outMetrics.widthPixels;
		lp.rightMargin = outMetrics.widthPixels * 3 / 8;
		mTabline.setLayoutParams(lp);
	}

	private void initView() {

		mViewPager = (ViewPager) findViewById(R.id.lsxw_viewpager);
		mViewPager.setOffscreenPageLimit(0);

		mChatTextView = (TextView) findViewById(R.id.lsxw_tv_sdyw);
		mFriendTextView = (TextView) findViewById(R.id.lsxw_tv_xshd);
	
		lsxw_tv_zhxw = (TextView) findViewById(R.id.lsxw_tv_zhxw);
		lsxw_tv_xsdt = (TextView) findViewById(R.id.lsxw_tv_xsdt);
		
		mChatLinearLayout = (LinearLayout) findViewById(R.id.lsxw_ll_sdyw);

		mFriendLinearLayout = (LinearLayout) findViewById(R.id.lsxw_ll_xshd);
	
		lsxw_ll_zhxw = (LinearLayout) findViewById(R.id.lsxw_ll_zhxw);
		lsxw_ll_xsdt = (LinearLayout) findViewById(R.id.lsxw_ll_xsdt);

		// Each listener's index must match the order in which fragments are added to mDatas below,
		// so header k opens page k.
		mChatLinearLayout.setOnClickListener(new MyOnClickListener(0));
		mFriendLinearLayout.setOnClickListener(new MyOnClickListener(1));
		
		lsxw_ll_zhxw.setOnClickListener(new MyOnClickListener(2));
		lsxw_ll_xsdt.setOnClickListener(new MyOnClickListener(3));
		mDatas = new ArrayList<Fragment>();
		/** 实例化四个TabFragment */
		SdywTabFragment tab01 = new SdywTabFragment();
		XshdTabFragment tab02 = new XshdTabFragment();
		
		ZhxwTabFragment tab03 = new ZhxwTabFragment();
		XsdtTabFragment tab04 = new XsdtTabFragment();

		/** 添加到集合List中 */
		mDatas.add(tab01);
		// List order fixes the page positions 0 to 3 that onPageSelected and the click listeners
		// rely on.
		mDatas.add(tab02);
		mDatas.add(tab03);
		mDatas.add(tab04);

		// getItem returns the instances already built in mDatas, so each page's fragment object is
		// created once, in initView.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mDatas.get(position);
			}
		};

		/** 设置适配器 */
		mViewPager.setAdapter(mAdapter);
		/** 为ViewPager添加滑动监听事件 */
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			/**
			 * 页面滑动状态变化回调函数
			 */
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			/**
			 * 页面滑动过程中回调函数
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				// 获取TabLine布局属性参数
				LayoutParams lp = (LayoutParams) mTabline.getLayoutParams();
				// TabLine滑动的逻辑(左边界叠加+平移)

				if (mCurrentPageIndex == 0 && position == 0) {
					// Moving right from page 0: position equals the current page and
					// positionOffset grows from 0 to 1, so the margin goes from 0 to mScreen1_3;
					// offset 0.25 at 270 px per step gives 67.
					lp.leftMargin = (int) (positionOffset * mScreen1_3 + mCurrentPageIndex
							* (mScreen1_3));
				} else if (mCurrentPageIndex == 1 && position == 0) {
					// Moving left from page 1: position is one below the current page and the
					// offset falls from 1 to 0, so (offset - 1) is negative and the margin shrinks
					// from 270 toward 0; offset 0.5 gives 270 - 135 = 135.
					lp.leftMargin = (int) (mCurrentPageIndex
							* (mScreen1_3) + (positionOffset - 1) * mScreen1_3);
				} else if (mCurrentPageIndex == 1 && position == 1) {
					// Same rightward rule as page 0, starting from mCurrentPageIndex * mScreen1_3.
					lp.leftMargin = (int) (mCurrentPageIndex
							* (mScreen1_3) + positionOffset * mScreen1_3);
				}else if (mCurrentPageIndex == 2 && position == 1) {
					lp.leftMargin = (int) (mCurrentPageIndex
							* (mScreen1_3) + (positionOffset - 1) * mScreen1_3);
				} else if (mCurrentPageIndex == 2 && position == 2) {
					lp.leftMargin = (int) (mCurrentPageIndex
							* (mScreen1_3) + positionOffset * mScreen1_3);
				}else if (mCurrentPageIndex == 3 && position == 2) {
					// Leftward from the last page; there is no rightward case here because no page
					// follows page 3.
					lp.leftMargin = (int) (mCurrentPageIndex
							* (mScreen1_3) + (positionOffset - 1) * mScreen1_3);
				}
				// Reapplies the params so the new leftMargin is laid out; combinations not matched
				// above keep the previous margin.
				mTabline.setLayoutParams(lp);

			}

			/**
			 * 新的页面被选中时调用
			 */
			@Override
			public void onPageSelected(int position) {
				// 重置颜色
				resetTextView();
				// 设置字体为白色
				switch (position) {
				case 0:
					mChatTextView.setTextColor(Color.WHITE);
					break;
				case 1:
					mFriendTextView.setTextColor(Color.WHITE);
					break;
				case 2:
					lsxw_tv_zhxw.setTextColor(Color.WHITE);
					break;
				case 3:
					lsxw_tv_xsdt.setTextColor(Color.WHITE);
					break;
				}
				// onPageScrolled reads this to choose its formula, so until a new page is selected
				// the indicator treats the old page as current.
				mCurrentPageIndex = position;
			}
		});
	}

	/**
	 * 重置Tab字体显示颜色
	 */
	protected void resetTextView() {
		
		// All four headers return to grey before onPageSelected whitens one, so exactly one header
		// is white after each selection.
		mChatTextView.setTextColor(Color.parseColor("#B3B2B2"));
		mFriendTextView.setTextColor(Color.parseColor("#B3B2B2"));
		
		lsxw_tv_zhxw.setTextColor(Color.parseColor("#B3B2B2"));
		lsxw_tv_xsdt.setTextColor(Color.parseColor("#B3B2B2"));
	}

	/**
	 * 每个tab的OnClick事件处理函数 点击滑动头部Tab标签时发生跳转
	 * 
	 *设置ViewPager的当前显示页面为index页面
	 */
	public class MyOnClickListener implements View.OnClickListener {

		/**
		 * The page index this header selects, fixed when the listener is built.
		 */
		private int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Goes through the pager's own scroll and selection callbacks, so the indicator and
			// colours update exactly as they do for a swipe.
			mViewPager.setCurrentItem(index);
		}

	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first back-key event is handled here; auto-repeats and other keys fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	  // Opens MainView and finishes this screen, instead of returning to whatever launched
        	  // it.
        	  Intent intent = new Intent(this,MainView.class);
        	  startActivity(intent);
        	  this.finish();
              result = true;
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

}
