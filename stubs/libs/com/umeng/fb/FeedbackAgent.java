// Stand-in for Umeng's FeedbackAgent: plain stand-in; the feedback service can't be had, the call is only logged.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {}

	public void startFeedbackActivity() { Log.i("FeedbackAgent", "startFeedbackActivity"); }
}
