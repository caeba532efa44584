// Stand-in for Umeng's PushAgent: plain stand-in; the push service can't be had, enable() does nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) { return INSTANCE; }

	public void enable() {}
}
