/*
 * Checks that a phone number is registered before a password change, then requests an SMS code and
 * opens CaptchaActivity with it. It reuses the registration layout and relabels the title.
 * Pressing next checks the length, shows the loading dialog and calls accessNet1. Only an
 * isregister answer of "bind" leads on to accessNet, and any other answer opens altershow. Every
 * callback dismisses mDialog, so progressbar must run before the first request.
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
import android.util.Log;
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
import com.brareza.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPass1Activity extends Activity implements View.OnClickListener{ 
	private EditText phoneNum;
	/**
	 * Set by progressbar before accessNet1 runs; every callback below dismisses it.
	 */
	private Dialog mDialog;
	private static final String TAG = "ResetPass1";
	private TextView title;
	private TextView tv_regist_username;
	int param= -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_regphonenum);
		initresource();
		
		param=getIntent().getIntExtra("param", -1);
		switch (param) {
		case Staticvalue.FORGET:
			break;

		default:
			break;
		}
	}

	private void initresource() {
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		findViewById(R.id.next_step2).setOnClickListener(this);
		title=(TextView) findViewById(R.id.actionbar);
		title.setOnClickListener(this);
		title.setText("修改密码");
		phoneNum = (EditText) findViewById(R.id.et_regist_username);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step2:
			String phoneN = phoneNum.getText().toString();
			// Same rule as registration: an empty entry and any length other than 11 are rejected
			// before any request is made.
			if(phoneN.length() == 0){
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			}else if(phoneN.length() != 11){
				Toast.makeText(this, "手机号不是11位", Toast.LENGTH_SHORT).show();
			}else{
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
	 * Requests an SMS code and forwards the "auth" value as "num" with the number as "numphone".
	 * No "param" extra is added, and this screen is not finished, so going back from
	 * CaptchaActivity returns here.
	 */
	private void accessNet() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "https://api.backend.example/sms.php?action=auth&mobile="+Uri.encode(phoneNum.getText().toString()), 
				new RequestCallBack<String>() {

			private  String info;

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A body that is not JSON or has no "auth" key ends in a toast and a log line,
					// and no screen is opened.
					info = new JSONObject(responseInfo.result).getString("auth");
				} catch (JSONException e) {
					Toast.makeText(ResetPass1Activity.this, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
					Log.e(TAG,"auth JSONException..................");
					mDialog.dismiss();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(ResetPass1Activity.this,CaptchaActivity.class);
				intent.putExtra("num", info);
				intent.putExtra("numphone",phoneNum.getText().toString());
				startActivity(intent);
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
	private void accessNet1() {
		// Looks up the same view that initresource already stored, so phoneNum keeps pointing to
		// the same field.
		phoneNum = (EditText) findViewById(R.id.et_regist_username);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "https://api.backend.example/user.php?action=isregister&mobile="+Uri.encode(phoneNum.getText().toString()),new RequestCallBack<String>() {

			private String info;

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					info = new JSONObject(responseInfo.result).getString("isregister");
				} catch (JSONException e) {
					Toast.makeText(ResetPass1Activity.this, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
					Log.e(TAG,"isregister JSONException..................");
					mDialog.dismiss();
					return;
				}
				// Anything other than exactly "bind", including "unbind", "unregister" or an
				// unexpected value, shows altershow.
				if (info.equals("bind")) {
					accessNet();
				}else{//未登记提示弹窗
					altershow();
				}
				// Runs even after accessNet has started its own request; that request's callback
				// dismisses the same dialog again.
				mDialog.dismiss();
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Every HttpException ends here with the same timeout toast, whatever the actual
				// cause.
				Toast.makeText(ResetPass1Activity.this, "网络请求超时", Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
			}
		});
	}
	protected void altershow() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The contact number appears as literals in both this message and the tel: URI below, so a
		// change must be made in both places.
		builder.setMessage("检测无此账号："+"您好，您的手机号"+phoneNum.getText().toString()+"尚未被登记，如有疑问请联系官方电话020-12345678。");
		builder.setTitle("提示");
		builder.setPositiveButton("拨打官方电话", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("tel:02012345678");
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
	 * Creates and shows a blank AlertDialog, then swaps in the loading layout; the content is set
	 * after show because AlertDialog installs its own layout on first show.
	 */
	private void progressbar(Context context, int layout){
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setContentView(layout);
	}
}
