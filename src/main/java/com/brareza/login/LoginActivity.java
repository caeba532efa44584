/*
 * Signs the user in with a phone number and password. onCreate fills in the saved number and moves
 * focus to the password field. The login button first checks the input with VerifyToast, then
 * shows a modal progress dialog and posts the number with the MD5 hash of the password. A reply
 * with a token is stored in Staticvalue.token, the credentials are saved and MainActivity opens;
 * error replies show the server's err_des text. The param extra decides where the back controls
 * lead: the top-bar back either finishes or returns to LogoActivity, while the hardware back
 * always returns to LogoActivity.
 */
package com.brareza.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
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
import com.brareza.utils.SaveLoginstate;
import com.brareza.utils.VerifyToast;

import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	// 初始化控件
	private TextView back;// 返回按钮
	/**
	 * Its text is read both for the request URL and again when saving credentials after a
	 * successful login.
	 */
	private EditText loginnum;// 账号
	private EditText loginpwd;// 密码
	private TextView title;// 标题
	// 定义一些变量
	private String gettoken;// 登入后返回的token参数值
	private String info;
	/**
	 * Built by progressbar before each login request. Every exit path of the request callbacks
	 * dismisses it once.
	 */
	private Dialog mDialog;// 对话框
	private JSONObject json;
	private String getValue;
	private String numphone;//没用
	/**
	 * Stays -1 when the starter sent no param extra. In onClick, -1 means the top-bar back only
	 * finishes, and Staticvalue.lOGOUT means it returns to the splash screen.
	 */
	int param = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		initresource();
		// 自动填写账号
		Map<String, String> userinfo = SaveLoginstate.getUserInfo(this);
		CCLog.e("手机号：" + userinfo.get("number"));
		Intent intent = getIntent();
		// 取出数据
		param = intent.getIntExtra("param", -1);
		// The only branch is default, so the saved number is filled in whatever param is.
		switch (param) {
		default:
			if (userinfo.get("number")!=null) {
				loginnum.setText(userinfo.get("number"));
				// With the number already filled in, the cursor starts in the password field.
				loginpwd.setFocusable(true);
				loginpwd.requestFocus();
				loginpwd.setFocusableInTouchMode(true);
			}
			break;
		}
	}

	/**
	 * 初始化资源
	 */
	private void initresource() {
		back = (TextView) findViewById(R.id.actionbarexit);
		back.setOnClickListener(this);
		findViewById(R.id.nowlogin).setOnClickListener(this);
		findViewById(R.id.forget).setOnClickListener(this);
		loginnum = (EditText) findViewById(R.id.loginnum);
		loginnum.setInputType(InputType.TYPE_CLASS_PHONE);
		loginpwd = (EditText) findViewById(R.id.loginpwd);
		title = (TextView) findViewById(R.id.actionbar);
		title.setText("登录");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nowlogin:
			String phoneN = loginnum.getText().toString();
			String passwd = loginpwd.getText().toString();
			// The dialog and the request only happen when verifyAcoPw returns true.
			if (VerifyToast.verifyAcoPw(phoneN, passwd, getApplicationContext())) {
				progressbar(this, R.layout.loading_progress);
				assessNet();
			}
			break;
		case R.id.forget:// 找回密码
			Intent intent = new Intent(); // 创建一个Intent意图对象
			intent.putExtra("param", Staticvalue.FORGET);
			intent.setClass(this, RegPhoneNumActivity.class);// 设置将要启动的Activity
			startActivity(intent);// 启动Intent指定的Activity
			break;
		case R.id.actionbarexit:
			// 用于判断是从logo进来还是 系统界面启动的
			switch (param) {
			case -1:// 系统界面启动
				finish();
				break;
			case Staticvalue.lOGOUT:
				back2Logo();// 返回启动页
				break;
			}
			break;
		}
	}

	/**
	 * 回退到 logo页面
	 */
	private void back2Logo() {
		Intent intent2 = new Intent();
		// LogoActivity treats param 0 as "do not auto-login", so coming back here does not sign
		// the user straight back in.
		intent2.putExtra("param", 0);
		intent2.setClass(this, LogoActivity.class);
		startActivity(intent2);// 启动意图，跳转页面
		finish();
	}

	/**
	 * 登录 校验账号和密码
	 */
	private void assessNet() {
		HttpUtils http = new HttpUtils();
		// The number is URI-encoded, and the password is sent as the 32-character lowercase hex
		// MD5 from DigestUtils.md5Hex.
		String url = "https://api.backend.example/user.php?action=login&mobile="+ Uri.encode(loginnum.getText().toString())+ "&pwd="+ DigestUtils.md5Hex(loginpwd.getText().toString())+ "&platform=Android&devicetoken=ddd"; // 拼接url字符串
		http.send(HttpRequest.HttpMethod.POST, url, null,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						// This is a substring test on the raw body, so any reply containing
						// "token" anywhere takes this branch before err_des is checked.
						if(responseInfo.result.contains("token")){//登录判断
							try {
								json = new JSONObject(responseInfo.result);
								gettoken = json.getString("token");
								CCLog.e("登录成功");
							} catch (JSONException e) {
								Toast.makeText(LoginActivity.this, R.string.common_api_json_exception, Toast.LENGTH_SHORT).show();// json异常
							}
							// If parsing failed above, gettoken keeps whatever this field held
							// before, and that value is what gets stored.
							Staticvalue.token = gettoken;
							if (Staticvalue.token == null || Staticvalue.token.isEmpty()) {
								// A null or empty token closes the dialog and leaves the user on
								// this screen.
								mDialog.dismiss();
								return;
							} else if (!Staticvalue.token.isEmpty()) {// 如果token参数值不为空
								// Saves the number and the password exactly as typed; LogoActivity
								// reads these back for auto-login.
								SaveLoginstate.saveUserInfo(LoginActivity.this,loginnum.getText().toString(),loginpwd.getText().toString());
								Intent intent = new Intent(LoginActivity.this,MainActivity.class);// 获取到token参数值，跳转到主页面
								startActivity(intent);
								finish();
							}
						}else if(responseInfo.result.contains("err_des")){
							try {
								JSONObject json1 = new JSONObject(responseInfo.result);
								info = json1.getString("err_des");
								Toast.makeText(LoginActivity.this, info, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(LoginActivity.this, R.string.common_api_result_exception, Toast.LENGTH_SHORT).show();
							}
							mDialog.dismiss();
							return;
						}else{
							Toast.makeText(LoginActivity.this, R.string.common_api_json_exception, Toast.LENGTH_SHORT).show();// json异常
						}
						// Runs for the token branch after navigation and for the unknown-reply
						// branch, so the dialog is always closed.
						mDialog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.showNetFail(getApplicationContext());
						mDialog.dismiss();
					}
				});
	}

	
	/**
	 *进度条对话框
	 */
	private void progressbar(Context context, int layout) {
		// setContentView runs after show() because AlertDialog installs its own layout when first
		// shown, which would replace a layout set earlier.
		mDialog = new AlertDialog.Builder(this).create();// 创建对话框
		mDialog.show();// 对话框显示
		mDialog.setContentView(layout);// 调用指定布局做为对话框的界面
		return;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the top-bar back, the hardware back ignores param and always goes to LogoActivity
		// with auto-login off.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键，触发事件
			back2Logo();// 跳转到logo界面
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
