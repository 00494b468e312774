/*
 * Process-wide registry of started activities, so that exit can finish all of them at once.
 */
package com.mirotro.satisfy100;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记住打开的界面，退出时全部关闭
 */
public class SysApplication {
	private static SysApplication instance;
	private final List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * Creates the single instance on first use. The method is synchronized so that two first calls
	 * can't create two instances.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Activities stay in the list until exit runs, even after they finish; exit finishes each one
	 * and then empties the list.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
