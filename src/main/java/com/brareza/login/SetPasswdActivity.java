/*
 * One password screen serves three modes, chosen by the int extra "param": registration by
 * default, Staticvalue.FORGET and Staticvalue.MODIFYPASW. onCreate reads the extras and runs
 * initresource, which finds the views and sets the registration title, and then overrides the
 * title and hints for the two other modes. On submit VerifyToast.verifyPW judges both entries. If
 * they pass, the loading dialog appears and one of two request methods sends the hashed password.
 * Both methods read the reply through registered, which the other activity in this package also
 * uses.
 */
package com.brareza.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.brareza.utils.VerifyToast;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswdActivity extends Activity implements View.OnClickListener {

	private TextView title;
	private String password;
	private String repass;
	private String getValue;
	private String numphone;
	private EditText pwd, repwd;
	private Dialog mDialog;
	/**
	 * -1 is both the default and the value when the Intent has no "param"; it matches no case, so
	 * the registration title stays and submit goes to assessNet.
	 */
	int param=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setpasswd);
		Intent intent = getIntent();
		getValue = intent.getStringExtra("getvalue");
		numphone = intent.getStringExtra("numphone");
		// initresource has to run before the switch, since the switch writes to title, pwd and
		// repwd, which only initresource assigns.
		initresource();
		param=intent.getIntExtra("param", -1);
		switch (param) {
		case Staticvalue.FORGET:
			title.setText("设置新密码");
			pwd.setHint("输入新密码");
			repwd.setHint("再次输入新密码");
			break;
		case Staticvalue.MODIFYPASW:
			title.setText("修改密码");
			pwd.setHint("输入新密码");
			repwd.setHint("再次输入新密码");
			break;

		default:
			break;
		}
	}

	private void initresource() {
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		findViewById(R.id.end).setOnClickListener(this);
		pwd = (EditText) findViewById(R.id.f_password);
		// password and repass only hold the text the fields had at setup; onClick reads the
		// EditTexts again when the user submits.
		password = pwd.getText().toString();
		repwd = (EditText) findViewById(R.id.f_repassword);
		repass = repwd.getText().toString();
		title = (TextView) findViewById(R.id.actionbar);
		title.setOnClickListener(this);
		title.setText("注册");

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbarexit:
			this.finish();
			break;
		case R.id.end:
			String pass = pwd.getText().toString();
			String repass = repwd.getText().toString();
			// When verifyPW returns false nothing more happens here, no dialog is shown and no
			// request is sent.
			if (!VerifyToast.verifyPW(pass, repass, getApplicationContext())) {
			} else {
				progressbar(this, R.layout.loading_progress);
				// Only FORGET goes to assessNetForgetPW; MODIFYPASW and the default both go to
				// assessNet.
				if(param==Staticvalue.FORGET){
					assessNetForgetPW();
				}else{
				assessNet();
			}}
			break;

		default:
			break;
		}

	}

	private void assessNet() {

		HttpUtils http = new HttpUtils();
		// GET request with auth, mobile and the lowercase hex MD5 of the new password; every
		// outcome dismisses the dialog, and only a confirmed reply replaces this screen with
		// LoginActivity.
		http.send(
				HttpRequest.HttpMethod.GET,
				"https://api.service.example/user.php?action=register&auth="
						+ getValue
						+ "&mobile="
						+ numphone
						+ "&pwd="
						+ DigestUtils.md5Hex(pwd.getText().toString()),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						MyToast.showNetFail(getApplicationContext());
						mDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!registered(SetPasswdActivity.this, responseInfo.result)) {
							mDialog.dismiss();
							return;
						}
						startActivity(new Intent(SetPasswdActivity.this,
								LoginActivity.class));
						mDialog.dismiss();
						finish();
					}

					@Override
					public void onStart() {

					}
				});

	}

	private void assessNetForgetPW() {
		

		HttpUtils http = new HttpUtils();
		// Builds the same request and handles its reply the same way as assessNet, so both paths
		// end in LoginActivity on success.
		http.send(
				HttpRequest.HttpMethod.GET,
				"https://api.service.example/user.php?action=register&auth="
						+ getValue
						+ "&mobile="
						+ numphone
						+ "&pwd="
						+ DigestUtils.md5Hex(pwd.getText().toString()),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						MyToast.showNetFail(getApplicationContext());
						mDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!registered(SetPasswdActivity.this, responseInfo.result)) {
							mDialog.dismiss();
							return;
						}
						startActivity(new Intent(SetPasswdActivity.this,
								LoginActivity.class));
						mDialog.dismiss();
						finish();
					}

					@Override
					public void onStart() {

					}
				});

	}
	
	/**
	 * 服务器是否已设置密码，否则提示原因
	 */
	static boolean registered(Context context, String result) {
		// Returns true only when the reply's "register" field reads as "true"; optString turns a
		// JSON boolean true into "true", so both the boolean and the string pass. For
		// {"register":false,"err_des":"x"} it shows toast x and returns false, and a body that is
		// not JSON shows net_json_excep and returns false.
		try {
			JSONObject json = new JSONObject(result);
			if ("true".equals(json.optString("register"))) {
				return true;
			}
			Toast.makeText(context, json.optString("err_des"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			Toast.makeText(context, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * The context argument is unused; show() comes before setContentView so the loading layout
	 * takes the place of the default AlertDialog content.
	 */
	private void progressbar(Context context, int layout) {
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setContentView(layout);

	}
}
