/*
 * Handles the second step of a password reset: it takes the SMS code for the number passed as
 * "numphone" and checks that code with the server. A "getauth" answer of "true" opens
 * SetPasswdActivity with the code and the number, and "false" shows an error toast. The resend
 * button next_step3 stays locked while TimeCount runs and is unlocked in onFinish. Each press of
 * resend sends a new request and restarts the same timer. onDestroy cancels the timer so its
 * callbacks stop touching the button once the screen is gone.
 */
package com.brareza.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.brareza.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPass2Activity extends Activity implements View.OnClickListener{
	private Button checking;
	private TimeCount time;
	private EditText invaText;
	private String getValue;
	private TextView title;
	 /**
	  * Number from the launching intent. If the extra is missing this is null, and string
	  * concatenation puts the text "null" into the request URLs.
	  */
	 private String numphone;
	private static final String TAG = "ResetPass2";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_captcha);
		
		numphone=getIntent().getStringExtra("numphone");//获得注册手机号
		initresource();
		initTime();
		// The countdown starts as soon as the screen opens, so resend stays locked for the first
		// 60 seconds.
		time.start();
		// onTick also disables the button; this call covers the short gap before the first tick is
		// delivered.
		checking.setClickable(false);
	}
	private void initTime() {
		// 60000 ms total with 1000 ms ticks gives about one label update per second.
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later onTick/onFinish calls from changing the button after the activity
		// is destroyed.
		time.cancel();
		super.onDestroy();
	}
	
	private void initresource() {
		invaText = (EditText) findViewById(R.id.et_regist_password);
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		findViewById(R.id.next_step4).setOnClickListener(this);
		checking = (Button) findViewById(R.id.next_step3);
		findViewById(R.id.next_step3).setOnClickListener(this);
		title=(TextView) findViewById(R.id.actionbar);
		title.setOnClickListener(this);
		title.setText("重置密码");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbarexit:
			finish();
			break;
		case R.id.next_step4:
			//下一步验证
			invalidat();
			break;
		case R.id.next_step3:
			// Grey background while locked; onFinish puts back the active background.
			checking.setBackgroundResource(R.drawable.btn_info_grey_in_new_contact);
			sendCaptha();
			// Calling start again restarts the countdown from the full 60 seconds.
			time.start();
			break;
		}
	}
	/**
	 * 重新发送验证码
	 */
	private void sendCaptha() {
		HttpUtils http = new HttpUtils();
		// The number is added without encoding, and the response body is ignored; only a failure
		// is reported to the user.
		http.send(HttpRequest.HttpMethod.GET, "https://api.backend.example/sms.php?action=auth&mobile="+numphone,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.showNetFail(getApplicationContext());
					}
				});
	}
	private void invalidat() {
		HttpUtils http = new HttpUtils();
	
		// The typed code and the number are inserted into the query exactly as they are.
		http.send(HttpRequest.HttpMethod.GET, "https://api.backend.example/sms.php?action=getauth&auth="
				+ invaText.getText().toString()+"&mobile="+numphone, 
				new RequestCallBack<String>() {

					private String info;

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							info = new JSONObject(responseInfo.result).getString("getauth");
							  // Any other "getauth" value does nothing; a missing key or a body
							  // that is not JSON shows the JSON error toast.
							  if(info.equals("true")){//是否跳转下一界面
								Intent intent = new Intent();
								intent.setClass(ResetPass2Activity.this,SetPasswdActivity.class);
								intent.putExtra("getvalue", invaText.getText().toString());
								intent.putExtra("numphone",numphone);
								// This screen is not finished, so going back from
								// SetPasswdActivity returns to code entry.
								startActivity(intent);
							}else if(info.equals("false")){
								Toast.makeText(ResetPass2Activity.this, "验证码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(ResetPass2Activity.this, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
							Log.e(TAG,"getauth JSONException..................");
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.showNetFail(getApplicationContext());
					}
				});
	}
	class TimeCount extends CountDownTimer{
       	public TimeCount(long millisInFuture, long countDownInterval) {
       		super(millisInFuture, countDownInterval);
       	}
					
       	@Override
       	public void onFinish() {//计时完毕时触发
       		 // Once the countdown ends, the label shows the resend text with the full 60-second
       		 // figure.
       		 checking.setText("重发验证码(60)");			
       		 checking.setClickable(true);
       		 checking.setBackgroundResource(R.drawable.btn_sendmessage_group);
       	}
       	@Override
       	public void onTick(long millisUntilFinished){//计时过程显示
       		checking.setClickable(false);
       		// Integer division truncates the value: millisUntilFinished 45300 gives 45, so the
       		// label reads "45秒".
       		checking.setText(millisUntilFinished /1000+"秒");
			}
		}
}
