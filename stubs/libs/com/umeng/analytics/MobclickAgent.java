// Stand-in for Umeng's online config (analytics MobclickAgent): working replacement; fetches a JSON object of strings via HttpUtils and keeps it in SharedPreferences "umeng_online_config".
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers are merged into the kept values, so keys dropped from a later answer remain; a failed or
 * non-JSON answer changes nothing.
 */
public class MobclickAgent {
	private static final String URL = "http://api.backend.example/umeng/onlineconfig";

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE);
	}

	public static void updateOnlineConfig(Context context) {
		SharedPreferences sp = prefs(context);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> r) {
				try {
					JSONObject o = new JSONObject(r.result);
					SharedPreferences.Editor e = sp.edit();
					for (Iterator<String> it = o.keys(); it.hasNext(); ) {
						String k = it.next();
						e.putString(k, o.optString(k));
					}
					e.apply();
				} catch (JSONException ignored) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {}
		});
	}

	/** The kept value, or "" while none is kept. */
	public static String getConfigParams(Context context, String key) {
		return prefs(context).getString(key, "");
	}
}
