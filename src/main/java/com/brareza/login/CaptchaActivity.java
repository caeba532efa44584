/*
 * Checks an SMS code for the phone number passed in the intent. A 60-second countdown keeps the
 * resend button disabled and shows the seconds left. When it ends, the button is re-enabled for a
 * new SMS request. A separate button asks for the code by voice call. Next-step sends the typed
 * code and the number to the server. On "true" it opens SetPasswdActivity and finishes. onDestroy
 * cancels the timer so no tick touches the views of a finished activity.
 */
package com.brareza.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavel.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brareza.Global.Staticvalue;
import com.brareza.utils.CCLog;
import com.brareza.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "Captcha";
	private EditText invaText;
	private Button checking;
	private TextView title, haoma_tishi, show_haoma;
	private String getValue, numphone;
	/**
	 * Set to -1 when the intent has no "param". It is only compared with Staticvalue.FORGET, to
	 * decide whether that flag is passed on.
	 */
	int param = -1;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_captcha);
		Intent intent = getIntent();
		param = intent.getIntExtra("param", -1);
		numphone = intent.getStringExtra("numphone");
		initresource();
		initTime();
		time.start();
		// The button is disabled and greyed at once, before the timer's first tick, so it can't be
		// pressed during the first countdown.
		checking.setClickable(false);
		checking.setBackgroundResource(R.drawable.btn_info_grey_in_new_contact);
		showNumber();
	}

	private void initTime() {
		// 60000 ms in steps of 1000 ms gives about one tick per second for a minute, and then
		// onFinish.
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		time.cancel();
		super.onDestroy();
	}

	private void initresource() {
		invaText = (EditText) findViewById(R.id.et_regist_password);
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		findViewById(R.id.next_step4).setOnClickListener(this);
		checking = (Button) findViewById(R.id.next_step3);
		findViewById(R.id.next_step3).setOnClickListener(this);
		title = (TextView) findViewById(R.id.actionbar);
		title.setOnClickListener(this);
		title.setText("输入验证码");
		/* 语音接收验证码 */
		findViewById(R.id.bt_dianjiwenzi).setOnClickListener(this);
		haoma_tishi = (TextView) findViewById(R.id.tv_haomatishi);
		// Html.fromHtml renders the number in red on a second line after the call notice; the
		// number is shown exactly as written.
		String str = "电话拨打中...请留意来自 " + "<br /> "
				+ "<html><font color=\"#FF0000\">0427-2XXXXXX的呼叫</html>";
		haoma_tishi.setText(Html.fromHtml(str));
		/* 显示发送验证码的信息 */
		show_haoma = (TextView) findViewById(R.id.show_haoma);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step3: // 重新发送验证码
			// Only the background is greyed here. Clicks are blocked again by the restarted
			// timer's onTick.
			checking.setBackgroundResource(R.drawable.btn_info_grey_in_new_contact);
			sendCaptha();
			showNumber();
			time.start();
			break;
		case R.id.next_step4: // 显示下一个页面[重置密码]
			nextStep();
			break;
		case R.id.bt_dianjiwenzi:
			sendVoice();
			haoma_tishi.setVisibility(View.VISIBLE);
			showNumber();
			break;
		case R.id.actionbarexit:
			finish();
			break;
		}
	}

	public void showNumber() {
		/* 现实发送验证码的信息 */
		show_haoma.setText("验证码已发送到手机 :" + numphone);
		show_haoma.setVisibility(View.VISIBLE);
	}

	private void nextStep() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "https://api.vendor.example/sms.php?action=getauth&auth="
						+ invaText.getText().toString() + "&mobile=" + numphone,
				new RequestCallBack<String>() {
					private String info;

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String string = responseInfo.result;
						System.out.println(string + "+++++++++++++++++++++++");
						try {
							info = new JSONObject(responseInfo.result)
							.getString("getauth");
							// The server's "getauth" value is compared as text. Any value other
							// than "true" or "false" does nothing, and a missing key goes to the
							// catch below.
							if (info.equals("true")) {
								Intent intent = new Intent();
								intent.setClass(CaptchaActivity.this,
										SetPasswdActivity.class);
								intent.putExtra("getvalue", invaText.getText()
										.toString());
								intent.putExtra("numphone", numphone);
								Log.e(TAG, "当前状态：" + param);
								// The FORGET flag is forwarded only when it came in. Otherwise
								// SetPasswdActivity gets no "param" extra.
								if (param == Staticvalue.FORGET) {
									intent.putExtra("param", Staticvalue.FORGET);
								}
								startActivity(intent);
								// Finishing removes the code screen, so Back from the password
								// screen doesn't return to it.
								finish();
							} else if (info.equals("false")) {
								Toast.makeText(CaptchaActivity.this,
										"验证码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
							}	
						} catch (JSONException e) {
							Toast.makeText(CaptchaActivity.this, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
							Log.e(TAG, "getauth JSONException..................");
						}
								
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.showNetFail(getApplicationContext());
					}
				});
	}

	private void sendCaptha() {
		String url = "https://api.vendor.example/sms.php?action=auth&mobile=" + numphone;
		CCLog.e(TAG, "请求验证：" + url);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					private String info;

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final String responseData = responseInfo.result;
						Log.i(TAG, "REGISTERD PHONENUM:" + responseData);
						try {
							// The "auth" result is only logged. A successful resend doesn't change
							// the screen beyond the countdown already restarted.
							info = new JSONObject(responseData)
							.getString("auth");
							Log.i(TAG, "错误信息" + info);
						} catch (JSONException e) {
							Toast.makeText(CaptchaActivity.this, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
							Log.e(TAG, "auth JSONException..................");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.showNetFail(getApplicationContext());
					}
				});
	}

	private void sendVoice() {
		String url = "https://api.vendor.example/sms.php?action=auth_audio&mobile=" + numphone;
		Log.i(TAG, "请求验证：" + url);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The voice-call response is only logged; the caller just sees the notice
						// made visible in onClick.
						final String responseData = responseInfo.result;
						Log.i(TAG, "REGISTERD PHONENUM6:" + responseData);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.showNetFail(getApplicationContext());
					}
				});
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button is labelled for resend, made clickable again and
			// given the active background.
			checking.setText("重发验证码(60)");
			checking.setClickable(true);
			checking.setBackgroundResource(R.drawable.btn_sendmessage_group);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			checking.setClickable(false);
			// Integer division truncates, so 59999 ms left shows "59秒", and the last tick before
			// onFinish shows a small number or 0.
			checking.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
