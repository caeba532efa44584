/*
 * Holds a static list of activities; exitApp finishes each one and then clears the list so the
 * same activities are not finished again.
 */
package com.brareza.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理兑换流程中打开的界面
 */
public class ManagerUtils {
	public static List<Activity> activitieAll = new ArrayList<Activity>();

	public static void exitApp(Context context) {
		for (Activity activity : activitieAll) {
			activity.finish();
		}
		activitieAll.clear();
	}
}
