/*
 * Hosts a ViewPager of start-screen fragments, opened by StartActivity after it stores a picture
 * count in the "picInfor" preferences. onCreate sets the layout without a title bar, then initView
 * builds the fragment list and the adapter.
 */
package com.oa;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

public class guidePage extends FragmentActivity {
	private ViewPager mVPActivity;
	private List<Fragment> mListFragment = new ArrayList<Fragment>();
	private Fragment1 mFragment1;
	private PagerAdapter mPgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_page);
		initView();
	}

	/**
	 * 初始化各类控件
	 */
	private void initView() {
		mVPActivity = (ViewPager) findViewById(R.id.vp_activity);

		mFragment1 = new Fragment1();

		SharedPreferences sp = getSharedPreferences("picInfor", MODE_PRIVATE);
		// Each branch, including the empty default for a missing key, adds the same Fragment1
		// instance, so the list holds one fragment whatever numOfPic contains.
		if(sp.getString("numOfPic", "").equals("2")){
			mListFragment.add(mFragment1);
		}else if(sp.getString("numOfPic", "").equals("3")){
			mListFragment.add(mFragment1);
		}else if(sp.getString("numOfPic", "").equals("")){
			mListFragment.add(mFragment1);
		}else{
			mListFragment.add(mFragment1);
		}

		// Uses the support fragment manager so that the pages belong to this activity.
		mPgAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mListFragment);
		mVPActivity.setAdapter(mPgAdapter);

	}

}
