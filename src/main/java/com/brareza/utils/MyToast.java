/*
 * Shows the shared short toast telling the user that a network request failed and to retry later.
 */
package com.brareza.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

	/**
	 * 网络请求失败提示
	 */
	public static void showNetFail(Context context) {
		Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}
}
