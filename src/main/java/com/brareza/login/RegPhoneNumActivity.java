/*
 * Collects a phone number for either registration or password recovery, checks it with the server,
 * and if the status fits the mode, requests an SMS code and opens CaptchaActivity. The "param"
 * intent extra sets the mode: with Staticvalue.FORGET the title changes and the number is filled
 * in from the saved login info. Pressing next checks the length, shows the loading dialog, then
 * calls accessNet1, whose isregister answer chooses between accessNet and one of three alert
 * dialogs. Every request callback dismisses mDialog, so progressbar must create it before any
 * request starts.
 */
package com.brareza.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegPhoneNumActivity extends Activity implements View.OnClickListener {
	private EditText phoneNum;
	/**
	 * Loading dialog created by progressbar; both request callbacks dismiss it on every path, so
	 * it must already exist when a response arrives.
	 */
	private Dialog mDialog;
	private static final String TAG = "Register";
	private TextView title;
	/**
	 * Mode read from the launching intent, -1 when the extra is absent; onCreate and both request
	 * callbacks compare it with Staticvalue.FORGET.
	 */
	public int param=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_regphonenum);
		initresource();
		
		// Read after initresource so title and phoneNum already exist; the FORGET branch
		// overwrites the title set there.
		param=getIntent().getIntExtra("param", -1);
		switch (param) {
		case Staticvalue.FORGET:// 忘记密码
			title.setText("忘记密码");
			Map<String, String> userInfo = SaveLoginstate.getUserInfo(getApplicationContext());
			// The field is filled in only when the saved info has a "number" entry; otherwise it
			// stays empty.
			if (userInfo.get("number") != null) {
			     String loginnum=userInfo.get("number");
			     phoneNum.setText(loginnum);
			}
			break;
		default:
			break;
		}
	}

	private void initresource() {
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		findViewById(R.id.next_step2).setOnClickListener(this);
		phoneNum = (EditText) findViewById(R.id.et_regist_username);
		phoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
		title = (TextView) findViewById(R.id.actionbar);
		title.setText("注册");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step2:
			String phoneN = phoneNum.getText().toString();
			// Only the length is checked: a 10-character entry gets the second toast, and any 11
			// characters pass.
			if (phoneN.length() == 0) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (phoneN.length() != 11) {
				Toast.makeText(this, "手机号不是11位", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is shown before the request because the callbacks dismiss it.
				progressbar(this, R.layout.loading_progress);
				accessNet1();
			}
			break;
		case R.id.actionbarexit:
			finish();
			break;
		}
	}

	/**
	 * Requests an SMS code. On success it passes the "auth" field as "num" and the typed number as
	 * "numphone" to CaptchaActivity, and then finishes this screen.
	 */
	private void accessNet() {
		// Uri.encode keeps characters such as + or & in the typed number from changing the query
		// string.
		String url = "https://api.backend.example/sms.php?action=auth&mobile="+ Uri.encode(phoneNum.getText().toString());
		CCLog.e(TAG, "请求验证：" + url);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			private String	info;

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				CCLog.e(TAG, "执行注册功能 手机号");
				try {
					// getString throws when the body is not JSON or has no "auth" key; the user
					// then gets a toast and stays on this screen.
					info = new JSONObject(result).getString("auth");
				} catch (JSONException e) {
					Toast.makeText(RegPhoneNumActivity.this, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
					mDialog.dismiss();
					return;
				}
				Intent intent = new Intent();
				 intent.setClass(RegPhoneNumActivity.this,CaptchaActivity.class);
				 intent.putExtra("num", info);
				 intent.putExtra("numphone",phoneNum.getText().toString());
				 CCLog.e(TAG, "注册手机号的auth已获取");
				 CCLog.e(TAG, "当前注册手机号："+phoneNum.getText().toString());
				 CCLog.e(TAG, "当前状态："+param);
				 // The FORGET extra is forwarded only in recovery mode, so in registration mode
				 // CaptchaActivity gets no "param" extra.
				 if(param==Staticvalue.FORGET){
					 //忘记密码模式
				     intent.putExtra("param", Staticvalue.FORGET);  
				 }
				 startActivity(intent);
				 // Finishing removes this screen, so going back from CaptchaActivity skips it.
				 finish();
				mDialog.dismiss();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MyToast.showNetFail(getApplicationContext());
				mDialog.dismiss();
			}
		});
	}
	/**
	 * Asks whether the number is registered. "unbind" leads to unbindAlter in FORGET mode and to
	 * accessNet otherwise. "bind" leads to accessNet in FORGET mode and to bindAlter otherwise.
	 * "unregister" always leads to unregisterAlter, and any other value only dismisses the dialog.
	 */
	private void accessNet1() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "https://api.backend.example/user.php?action=isregister&mobile="
						+ Uri.encode(phoneNum.getText().toString()),
						new RequestCallBack<String>() {

							private String	info;

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String string=responseInfo.result;
								CCLog.e(TAG, "执行注册1 "+"的手机号:"+ string);
								try {
									info = new JSONObject(
											responseInfo.result)
											.getString("isregister");
								} catch (JSONException e) {
									Toast.makeText(RegPhoneNumActivity.this, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
									mDialog.dismiss();
									return ;
								}
								if (info.equals("unbind")) {//未注册
								    if(param==Staticvalue.FORGET){
								    	//如果是重设密码
								    	unbindAlter();//重设密码，未注册用户弹窗
								    }else{
								    	accessNet();
								    }
								} else if(info.equals("bind")) {//已注册
									if(param==Staticvalue.FORGET){
										//如果是重设密码
										accessNet();
									}else{
										bindAlter();
									}
								}else if(info.equals("unregister")){
									unregisterAlter();
								}
								// The dialog is dismissed here even after accessNet has started a
								// second request; that request's callback dismisses the same
								// dialog again when it completes.
								mDialog.dismiss();
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								MyToast.showNetFail(getApplicationContext());
								mDialog.dismiss();
							}
						});
	}
	/*
	 * 此手机号未被登记弹窗
	 */
	protected void unregisterAlter() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Staticvalue.um_phonenumber is used both in this message and in the tel: URI below, so
		// the two always match.
		builder.setMessage( "您好，您的手机号"+phoneNum.getText().toString() +"尚未被登记，如有疑问请联系官方电话 "+Staticvalue.um_phonenumber);
		builder.setPositiveButton("拨打官方电话", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("tel:"+Staticvalue.um_phonenumber);
				Intent call = new Intent(Intent.ACTION_CALL, uri);
				startActivity(call);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				}
			});
		builder.create().show();
	}

	/**
	 * 手机号已被注册弹窗
	 */
	private void bindAlter() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您好，您的手机号码已被注册，请直接登录。如果忘记密码，请在【登录界面】点击【忘记密码】，进行重设密码。");
		builder.setIcon(R.drawable.tips_error);
		builder.setPositiveButton("进入登录",  
				new DialogInterface.OnClickListener() {  
				    public void onClick(DialogInterface dialog, int which) {  
				    	Intent intent = new Intent();
					    // No finish here, so this screen stays on the stack beneath LoginActivity.
					    intent.setClass(RegPhoneNumActivity.this,LoginActivity.class);
					    startActivity(intent);
				    }  						
				});
	    builder.create().show();
	}

	/**
	 * 手机号未被注册弹窗
	 */
	private void unbindAlter() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您好，您的手机号码未注册，请注册。");
		builder.setIcon(R.drawable.tips_error);
		
		builder.setPositiveButton("进入注册",  
				new DialogInterface.OnClickListener() {  
				    public void onClick(DialogInterface dialog, int which) {  
				    	// The new instance is started without a "param" extra, so it defaults to
				    	// -1 and runs in registration mode; finish drops the recovery-mode
				    	// instance.
				    	startActivity(new Intent(RegPhoneNumActivity.this,RegPhoneNumActivity.class));
				    	finish();
				    }  						
				});
	    builder.create().show();
	}
	
	/**
	 * Each call builds a new blank AlertDialog and replaces the mDialog reference. The layout is
	 * set after show because AlertDialog installs its own content when it is first shown.
	 */
	private void progressbar(Context context, int layout) {
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setContentView(layout);
	}
}
