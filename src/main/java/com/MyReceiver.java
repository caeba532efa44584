/*
 * Receives push-service broadcasts and acts on the intent action. Registration and plain
 * notification arrivals are ignored, and a custom message has its text printed. An opened
 * notification launches DetailActivity, passing the alert text and the extra payload as the
 * "content" and "extras" extras. Any other action is only logged.
 */
package com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// Prints a fixed prefix followed by the message body.
			System.out.println("\u93c0\u8dfa\u57cc\u6d5c\u55da\u569c\u7039\u6c2b\u7b9f\u5a11\u581f\u4f05\u9286\u509b\u79f7\u93ad\ue21a\u5534\u7039\u89c4\u69f8\u951b\ufffd"
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			System.out.println("\u9422\u3126\u57db\u9410\u7470\u56ae\u93b5\u64b3\u7d11\u6d5c\u55db\ufffd\u942d\ufffd" + content);
			System.out.println("\u9422\u3126\u57db\u9410\u7470\u56ae\u93b5\u64b3\u7d11\u6d5c\u55db\ufffd\u942d\ufffd" +extras);
			Intent i = new Intent(context, DetailActivity.class);
			// A receiver's Context is not an Activity, so starting an activity from it requires
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("content", content);
			i.putExtra("extras", extras);
			context.startActivity(i);
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

}
