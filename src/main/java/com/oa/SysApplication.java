/*
 * Process-wide registry of open activities. Screens register themselves through addActivity on the
 * lazily created singleton. exit finishes every registered activity that is still alive and then
 * empties the list.
 */
package com.oa;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的界面, 退出时全部关闭
 */
public class SysApplication {
	private static SysApplication instance;
	/**
	 * Holds weak references, so a registered activity that has been destroyed can still be
	 * garbage-collected. Entries leave the list only when exit clears it.
	 */
	private List<WeakReference<Activity>> mList = new LinkedList<WeakReference<Activity>>();

	private SysApplication() {
	}

	public synchronized static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mList.add(new WeakReference<Activity>(activity));
	}

	/** 关闭所有记录的界面(不结束进程) */
	public void exit() {
		for (WeakReference<Activity> ref : mList) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		mList.clear();
	}
}
