// Stand-in for the old Umeng analytics MobclickAgent: plain stand-in, all calls are no-ops.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static void onError(Context context) {}

	public static void onResume(Context context) {}

	public static void onPause(Context context) {}
}
