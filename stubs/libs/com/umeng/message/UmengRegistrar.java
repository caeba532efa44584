// Stand-in for Umeng's UmengRegistrar: plain stand-in; there is never a registration id.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) { return ""; }
}
