/*
 * Verifies the user's phone by SMS code before a password change. onCreate reads the phone number
 * once from the saved login info, and every request URL then uses it. The send button greys
 * itself, asks the server for a code and starts a 60-second TimeCount, which locks the button and
 * shows the seconds left. The next button asks the server to check the typed code against the
 * number. Only an answer of "true" opens SetPasswdActivity with the code, the number and the
 * modify-password mode, and then closes this screen.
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
import com.brareza.Global.Staticvalue;
import com.brareza.utils.MyToast;
import com.brareza.utils.SaveLoginstate;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *修改密码说明
 *1) 发送请求，获取验证码
 *2) 验证输入的验证码是否正确，验证成功则进入设置密码页面
 */
public class FindPasswdActivity extends Activity implements View.OnClickListener{
	//定义一些常用控件
	private TextView title;//标题
	/**
	 * Read twice in invalidat: once to build the check URL and again when the check succeeds, to
	 * pass the code on.
	 */
	private EditText et_captcha;//验证码框
	private TextView tv_phonenum;//显示的手机号
	/**
	 * Its label, clickability and background are set by onClick and then by the TimeCount
	 * callbacks.
	 */
	private Button btn_resend;//重发验证码按钮
	//定义个变量
	private String numphone;//电话号码
	private String getValue;
	/**
	 * Created once in onCreate, restarted on every send press, and cancelled in onDestroy so no
	 * tick runs against this screen's button after it is gone.
	 */
	private TimeCount time;
	private final static String TAG = "FindPasswd";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_findpasswd);
		//取出电话号码
		Map<String, String> userinfo = SaveLoginstate.getUserInfo(getApplicationContext());
		// With no saved number, numphone stays null, so the phone label is empty and string
		// concatenation puts the text "null" into the request URLs.
		if (userinfo.get("number")!=null) {
			numphone=userinfo.get("number");
		}
		// Must run after numphone is read, because it copies numphone into tv_phonenum.
		initresource();
		initTime();
		
	}
	
	
	/**
	  * 定时器设置
	*/
	private void initTime() {
		// 60000 ms in total with a tick every 1000 ms, so onTick runs about once a second with a
		// shrinking millisUntilFinished.
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops any pending onTick or onFinish callbacks that would otherwise still
		// arrive after the activity is destroyed.
		time.cancel();
		super.onDestroy();
	}
	
	
	
	/**
	 * 初始化资源
	 */
	private void initresource() {
		findViewById(R.id.actionbarexit).setOnClickListener(this); //返回按钮的点击事件
		title=(TextView) findViewById(R.id.actionbar);//标题
		title.setText("修改密码");
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);//显示的手机号
		tv_phonenum.setText(numphone);
		et_captcha=(EditText) findViewById(R.id.et_captcha);//验证码
		btn_resend = (Button) findViewById(R.id.btn_resend);//重发验证码
		btn_resend.setText("发送验证码");
		btn_resend.setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);//下一步按钮
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_resend://重发验证码
			// Greyed at once; only TimeCount.onFinish puts back the active background.
			btn_resend.setBackgroundResource(R.drawable.btn_info_grey_in_new_contact);//设置按钮为灰色
			sendCaptha();//发送验证码信息
			// The button stays clickable until the first onTick disables it, and calling start
			// again simply restarts the 60-second count.
			time.start();//启动定时器
			break;
		case R.id.btn_next:
			invalidat();//下一步
			break;
		case R.id.actionbarexit:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 *发送验证码，并跳转到验证码页面
	 */
	private void accessNet() {
		  // Sends the same SMS request as sendCaptha. On success it opens CaptchaActivity with the
		  // server's auth value as the "num" extra, plus the phone number.
		  HttpUtils http = new HttpUtils();
		  String url = "https://api.backend.example/sms.php?action=auth&mobile="+numphone;
		  http.send(HttpRequest.HttpMethod.GET,
		    url,
		    new RequestCallBack<String>() {
		   private String info;
		     @Override
		     public void onLoading(long total, long current,boolean isUploading) {}
		     
		  @Override
		  public void onSuccess(ResponseInfo<String> responseInfo) {
		   String result = responseInfo.result;	//获取到的返回值
		   Log.i(TAG, "REGISTERD PHONENUM:"+result);
		   try {
		    JSONObject json = new JSONObject(result);
		    // getString throws JSONException when the reply has no auth key. The catch then shows
		    // a toast and returns before any navigation.
		    info = json.getString("auth");
		   } catch (JSONException e) {
			   Toast.makeText(FindPasswdActivity.this, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
		    	Log.e(TAG, "auth JSONException..................");
		    return;
		   }
		   Intent intent = new Intent();
		   intent.setClass(FindPasswdActivity.this,CaptchaActivity.class);//创建Intent意图，
		   intent.putExtra("num",info);//验证码
		   intent.putExtra("numphone", numphone);
		   if (numphone==null) {// 为空提示语句
			Toast.makeText(FindPasswdActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			} 
		   startActivity(intent);//启动意图
		  }
		  @Override
		  public void onStart() {
		  }

		     @Override
		     public void onFailure(HttpException error, String msg) {
		    	 MyToast.showNetFail(getApplicationContext());
		     }
		       
		     
		 });
	}
	
	/**
	 * 发送验证码
	 */
	private void sendCaptha(){
		// The number goes into the query string as it is, without URL encoding.
		String url = "https://api.backend.example/sms.php?action=auth&mobile="+numphone;//拼接字符串得到第URL
		Log.i(TAG, "请求验证："+url);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
		    url,
		    new RequestCallBack<String>() {
		   private String info;
		     @Override
		     public void onLoading(long total, long current,boolean isUploading) {}
		     
		  @Override
		  public void onSuccess(ResponseInfo<String> responseInfo) {
		   String result = responseInfo.result;//获取到的返回值
		   Log.i(TAG, "REGISTERD PHONENUM:"+result);
		   try {//json解析
		    JSONObject json = new JSONObject(result);//创建json对象
		    // A reply without an auth key ends in the JSON error toast; a well-formed reply leaves
		    // the screen unchanged, so the user goes on with the next button.
		    info = json.getString("auth");//获取json对象的值
		   } catch (JSONException e) {
			   Toast.makeText(FindPasswdActivity.this, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
		    	Log.e(TAG, "auth JSONException..................");
		    return;
		   }
		   
		  }
		  @Override
		  public void onStart() {
		  }

		     @Override
		     public void onFailure(HttpException error, String msg) {
		    	 // On a network failure the button stays grey and the countdown keeps running, so
		    	 // the user waits for it before resending.
		    	 MyToast.showNetFail(getApplicationContext());
		     }
		       
		     
		 });
	}
	
	/**
	 * 验证码输入的正确性
	 */
	private void invalidat() {
		HttpUtils http = new HttpUtils();
		// The typed code and the number are both concatenated into the query string without
		// encoding.
		String url= "https://api.backend.example/sms.php?action=getauth&auth="+et_captcha.getText().toString()+"&mobile="+numphone;//拼接得到url字符串
		http.send(HttpRequest.HttpMethod.GET,
				url, new RequestCallBack<String>() {
					private String info;
					@Override
					public void onLoading(long total, long current,boolean isUploading) {}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String string = responseInfo.result;
						System.out.println(string+"+++++++++++++++++++++++");
						try {
							JSONObject json = new JSONObject(responseInfo.result);//创建json对象
							info = json.getString("getauth");//获取json对象的值
							// Android's org.json getString turns a JSON boolean into text, so true
							// and "true" both match here. "false" shows the retry toast, and any
							// other value does nothing.
							if (info.equals("true")) {//验证成功
								 Intent intent = new Intent();//创建Intent意图
								   intent.setClass(FindPasswdActivity.this,SetPasswdActivity.class);
								   intent.putExtra("getvalue",et_captcha.getText().toString());//验证码
								   intent.putExtra("numphone", numphone);//手机号码
								   intent.putExtra("param", Staticvalue.MODIFYPASW);// 传值2，则是找回密码
								   startActivity(intent);//启动Intent意图
								   // Finishing here means Back from the password screen does not
								   // come back to the code check.
								   finish();
							}else if (info.equals("false")) {//如果验证码有误
								Toast.makeText(FindPasswdActivity.this,"验证码输入有误，请重新输入",Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(FindPasswdActivity.this, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
					    	Log.e(TAG, "getauth JSONException..................");
					    return;
					   }
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.showNetFail(getApplicationContext());
					}
				});
	}
	
	/**
	 * A non-static inner class, so its callbacks can reach btn_resend directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			// When the count ends the label is fixed text, not the live count, and the button
			// becomes clickable again.
			btn_resend.setText("重发验证码(60)");
			btn_resend.setClickable(true);
			btn_resend.setBackgroundResource(R.drawable.btn_sendmessage_group);
		}
		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			// Set on every tick, so the button stays locked for the whole countdown even if
			// something else re-enables it.
			btn_resend.setClickable(false);
			// Integer division drops the remainder: 45500 ms left shows as "45秒".
			btn_resend.setText(millisUntilFinished /1000 +"秒");
			}
	}
}
