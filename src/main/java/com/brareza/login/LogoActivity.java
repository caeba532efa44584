/*
 * Shows the splash screen and, on a normal launch, tries to sign in again with the saved number
 * and password. The param extra turns auto-login off when it is 0, which is what LoginActivity
 * sends on back. A Timer fires once after 2 seconds. Its task posts to a Handler created on the
 * main thread, and that Handler shows the register and login buttons and swaps the background. A
 * successful auto-login stores the token, saves the credentials, opens MainActivity and finishes;
 * otherwise the user picks register or login. Analytics calls are made in onCreate, onResume and
 * onPause.
 */
package com.brareza.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calsavel.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobclick.android.MobclickAgent;
import com.brareza.Global.Staticvalue;
import com.brareza.utils.MyToast;
import com.brareza.utils.SaveLoginstate;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LOGO开屏
 *
 */
public class LogoActivity extends Activity implements View.OnClickListener{
	private Button btn_log;//登录
	private Button btn_reg;//注册按钮
	private JSONObject json;
	private String info;
	private String gettoken;
	/**
	 * Filled only on the auto-login path, and read by assessNet to build the request.
	 */
	private String loginnum;//电话号码
	private String loginpwd;//密码
	private RelativeLayout rl_bgimg;
	/**
	 * 是否自动登录，会通过启动参数设置
	 */
	int param = -1;
	/**
	 * Stays true for -1 and for any param other than 0.
	 */
	boolean autoLogin = true;
	/**
	 * Set as soon as the auto-login request is sent, not when the server accepts it.
	 */
	boolean autoLoginSucc = false;
	/**
	 * 显示注册和登录按钮，并切换背景
	 */
	private Handler handler = new Handler()
	{
		// The Handler is built as a field of the activity, which is created on the main thread, so
		// this runs there. Timer tasks run on the Timer's own thread, where these views must not
		// be touched.
		@Override
		public void handleMessage(Message msg) {
			btn_reg.setVisibility(View.VISIBLE);
			btn_log.setVisibility(View.VISIBLE);
			rl_bgimg.setBackgroundResource(R.drawable.login1);
		};
	}; 
	/**
	 * 定时器
	 */
	private Timer timer = new Timer();
	/**
	 * Scheduled once, in initresource.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
	        handler.sendEmptyMessage(0); 
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onError(this);	// 异常统计
		// 区分启动方式
		param = getIntent().getIntExtra("param", -1);
		// -1 is a normal launch, so auto-login stays on; 0 comes from LoginActivity, so it is
		// turned off.
		switch (param) {
		case -1://默认启动，自动登录
			autoLogin = true;
			break;
		case 0://从登录页返回，不自动登录
			autoLogin = false;
			break;
		default:
			break;
		}
		if (autoLogin) {
			Map<String, String> userinfo = SaveLoginstate.getUserInfo(getApplicationContext());
            if (userinfo.get("number")!=null) {
                  // A number with no password starts LoginActivity, but this activity keeps going
                  // and still builds its own screen. With no number, nothing is started and the
                  // splash just waits for the buttons.
                  if (userinfo.get("password") != null) {
                       loginnum = userinfo.get("number");
                       loginpwd = userinfo.get("password");
                       // loginnum and loginpwd must be set first, because assessNet reads them
                       // when building the URL.
                       assessNet();
                       autoLoginSucc = true;
                  }else{                                  
                       Intent i = new Intent(LogoActivity.this,LoginActivity.class);
                       startActivity(i);
                  }
            }
		}
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);	// 异常统计
		// Must come before setContentView; Android refuses window features requested after content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_logo);//引导界面的界面
		initresource();//初始化资源
		// 更新在线参数，并读取在线配置的电话号码
		com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
		// Reads the "phonenumber" value from the online config into a static field after asking
		// for a config refresh.
		Staticvalue.um_phonenumber = com.umeng.analytics.MobclickAgent.getConfigParams(this, "phonenumber");
	}
	/**
	 * Builds a JSON string with the Wi-Fi MAC and a device id. The id falls back from the
	 * telephony device id to the MAC and then to ANDROID_ID, so an empty id and an empty MAC give
	 * the ANDROID_ID. Any exception, such as a denied permission, is printed and the method
	 * returns null.
	 */
	public static String getDeviceInfo(Context context) {
        try{
          JSONObject json = new JSONObject();
          TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
          String device_id = tm.getDeviceId();
          WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
          String mac = wifi.getConnectionInfo().getMacAddress();
          json.put("mac", mac);
          if( TextUtils.isEmpty(device_id) ){
            device_id = mac;
          }
          if( TextUtils.isEmpty(device_id) ){
            device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
          }
          json.put("device_id", device_id);
          return json.toString();
        }catch(Exception e){
          e.printStackTrace();
        }
        return null;
    }
	/**
	 * 初始化资源
	 */
	private void initresource() {
		rl_bgimg=(RelativeLayout) findViewById(R.id.rl_bgimg);
		btn_reg=(Button) findViewById(R.id.btn_reg);//注册按钮
		btn_reg.setOnClickListener(this);
		btn_reg.setVisibility(View.GONE);//并 隐藏
		btn_log=(Button) findViewById(R.id.btn_log);//登录按钮
		btn_log.setOnClickListener(this);
		btn_log.setVisibility(View.GONE);// 并 隐藏
		// A single run 2000 ms from now, not a repeating schedule.
		timer.schedule(task, 2000);// 定时器开始，2 秒后显示按钮
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);	// 统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);	// 统计
	}

	@Override
	protected void onDestroy() {
		// Stops the pending task so it cannot post to the Handler after the screen is destroyed.
		timer.cancel();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg:
			//清除本地保存的密码
			SaveLoginstate.clearPasswd(getApplicationContext());
			startActivity(new Intent(LogoActivity.this,RegPhoneNumActivity.class));//启动意图 --- 注册
			break;
		case R.id.btn_log:
			startActivity(new Intent(LogoActivity.this,LoginActivity.class));//启动意图 --- 登录
			// Only the login path finishes the splash; registration leaves it on the back stack.
			finish();
			break;
		}
	}
	
	/**
	* 点击返回键返回桌面
	*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	   // Sends the user to the home screen instead of closing this activity, and does not pass the
	   // key to the superclass.
	   if( keyCode == KeyEvent.KEYCODE_BACK ){
		   Intent i= new Intent("android.intent.action.MAIN");
		   i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   i.addCategory("android.intent.category.HOME");
		   startActivity(i);
	       return false;
	    } 
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 再次按返回健退出
	 */
	boolean doubleBackToExitPressedOnce = false;
	@Override
	public void onBackPressed() {
	    // The first press sets the flag and shows a hint; only a second press within 2000 ms
	    // reaches the default back handling.
	    if (doubleBackToExitPressedOnce) {
	        super.onBackPressed();
	    }else{
	    	doubleBackToExitPressedOnce = true;
	        Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
	        // This Handler is created here on the main thread, and the reset runs there too.
	        new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                doubleBackToExitPressedOnce = false;
	            }
	        }, 2000);
	    }
	}
	
	/**
	 * Posts the same login request as LoginActivity but shows no progress dialog. It must only be
	 * called after loginnum and loginpwd are set.
	 */
	private void assessNet(){
		   String url = "https://api.backend.example/user.php?action=login&mobile="+Uri.encode(loginnum)+"&pwd="+DigestUtils.md5Hex(loginpwd)+"&platform=Android&devicetoken=ddd"; //拼接url字符串
		   HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
					   url,null,					
		    new RequestCallBack<String>() {			     
		     @Override
		     public void onSuccess(ResponseInfo<String> responseInfo) {
		      // The same substring test as LoginActivity, so a body that contains "token" anywhere
		      // is tried as a success.
		      if(responseInfo.result.contains("token")){//登录判断
		       try {
		        json = new JSONObject(responseInfo.result);
		        gettoken = json.getString("token");
		       } catch (JSONException e) {
		    	   Toast.makeText(LogoActivity.this, R.string.common_api_json_exception, Toast.LENGTH_SHORT).show();//json异常
		        e.printStackTrace();
		       } 
		       Staticvalue.token=gettoken;
		       // A null or empty token does nothing here, and the splash stays with its buttons.
		       if(Staticvalue.token != null && !Staticvalue.token.isEmpty())
		       {//如果token参数值不为空
		    	   // Saves the credentials again, so the next launch auto-logs in with them.
		    	   SaveLoginstate.saveUserInfo(getApplicationContext(),loginnum ,loginpwd);
			       Intent intent = new Intent(LogoActivity.this,MainActivity.class);//获取到token参数值，跳转到主页面
		    	   startActivity(intent);
		    	   finish();
		       }
		      }
			   else if(responseInfo.result.contains("err_des")){
					try {
						JSONObject json1 = new JSONObject(responseInfo.result);
						info=json1.getString("err_des");
					} catch (Exception e) {
						Toast.makeText(LogoActivity.this, R.string.common_api_result_exception, Toast.LENGTH_SHORT).show();
					}
					// Shows the err_des text parsed just above; this runs even when parsing fell
					// into the catch.
					Toast.makeText(LogoActivity.this, info, Toast.LENGTH_SHORT).show();
				   }else{
					   Toast.makeText(LogoActivity.this, R.string.common_api_result_exception, Toast.LENGTH_SHORT).show();
				   }
			     }
			     
			     @Override
			     public void onFailure(HttpException error, String msg) {
			    	 MyToast.showNetFail(getApplicationContext());//网络异常
			     }
				  });
	}
}
