/*
 * Checks phone-number and password input, shows a toast for the first rule that fails and returns
 * false; true means every rule passed.
 */
package com.brareza.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 校验输入的手机号和密码，不合格时提示原因
 */
public class VerifyToast {

	/**
	 * Checks run in order: number empty, number not 11 characters, password empty, password
	 * outside 6 to 11 characters. For example, a valid number with password "12345" gives
	 * "密码6~11位".
	 */
	public static boolean verifyAcoPw(String number, String password, Context context) {
		if (number.length() == 0) {
			return show(context, "手机号不能为空");
		} else if (number.length() != 11) {
			return show(context, "手机号不是11位");
		} else if (password.length() == 0) {
			return show(context, "密码不能为空");
		} else if (password.length() > 11 || password.length() < 6) {
			return show(context, "密码6~11位");
		}
		return true;
	}

	/**
	 * Both fields must be 6 to 11 characters long and equal; the length rules are checked before
	 * equality, so a short mismatched pair reports the length.
	 */
	public static boolean verifyPW(String pass, String repass, Context context) {
		if (pass.length() == 0 || repass.length() == 0) {
			return show(context, "密码不能为空");
		} else if ((pass.length() > 11 || pass.length() < 6) || (repass.length() > 11 || repass.length() < 6)) {
			return show(context, "密码6~11位");
		} else if (!pass.equals(repass)) {
			return show(context, "密码与确认密码不一致，请重新输入");
		}
		return true;
	}

	private static boolean show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		return false;
	}
}
