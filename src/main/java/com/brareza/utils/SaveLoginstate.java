/*
 * Stores the login phone number and password in the private "userinfo" preferences file and reads
 * them back. getUserInfo always returns a map with both keys, and a value that was never saved is
 * null. clearPasswd removes only the password, so the number stays stored for the next login.
 */
package com.brareza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存登录状态：手机号和密码
 */
public class SaveLoginstate {
	private static final String FILE_NAME = "userinfo";

	public static void saveUserInfo(Context context, String number, String password) {
		getPrefs(context).edit().putString("number", number)
				.putString("password", password).commit();
	}

	/**
	 * 取出手机号和密码，没有保存的为null
	 */
	public static Map<String, String> getUserInfo(Context context) {
		SharedPreferences prefs = getPrefs(context);
		Map<String, String> userinfo = new HashMap<String, String>();
		userinfo.put("number", prefs.getString("number", null));
		userinfo.put("password", prefs.getString("password", null));
		return userinfo;
	}

	/**
	 * 清除密码，保留手机号
	 */
	public static void clearPasswd(Context context) {
		getPrefs(context).edit().remove("password").commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
}
