/*
 * Logs at error level, under GlobalConstant.TAG unless a tag is given, and only while
 * GlobalConstant.RELEASE is false.
 */
package com.brareza.utils;

import android.util.Log;

import com.fentezo.app.GlobalConstant;

/**
 * 错误日志，发布版不输出
 */
public class CCLog {

	public static void e(String msg) {
		e(GlobalConstant.TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (!GlobalConstant.RELEASE) {
			Log.e(tag, msg);
		}
	}
}
