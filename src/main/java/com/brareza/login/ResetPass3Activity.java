/*
 * Lets the user type a new password twice, checks it on the device, then sends it to the server
 * with the auth value and phone number from the starting Intent. On a confirmed reply it opens
 * LoginActivity and closes. onCreate reads the extras and initresource wires the views. onClick
 * validates the input and shows the loading dialog before assessNet runs, and every callback of
 * that request dismisses the dialog. Reading the reply is left to SetPasswdActivity.registered,
 * which is static and visible within the package.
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
import com.brareza.utils.MyToast;

import org.apache.commons.codec.digest.DigestUtils;

public class ResetPass3Activity extends Activity implements View.OnClickListener{
	
	private TextView title;
	private String password;
	private String repass;
	private String getValue;
	private String numphone;
	private EditText pwd,repwd;
	private Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setpasswd);
		Intent intent=getIntent();
		// Both extras are read once here and later go into the request query as they are.
		getValue=intent.getStringExtra("getvalue");
		numphone=intent.getStringExtra("numphone");
		initresource();
	}

	private void initresource() {
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		findViewById(R.id.end).setOnClickListener(this);
		pwd=(EditText) findViewById(R.id.f_password);
		pwd.setHint("请设置您的新密码");
		repwd=(EditText) findViewById(R.id.f_repassword);
		repwd.setHint("请再次输入新密码");
		title=(TextView) findViewById(R.id.actionbar);
		title.setOnClickListener(this);
		title.setText("修改密码");
		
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
			// Checks run in order: empty, then length 6 to 11 for each field, then equality, and
			// only the first failing rule shows a toast; for example two matching 5-character
			// entries still fail the length rule.
			if (pass.length() == 0||repass.length()==0) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if ((pass.length() > 11 ||pass.length() < 6)||(repass.length() > 11 ||repass.length() < 6)) {
				Toast.makeText(this, "密码6~11位", Toast.LENGTH_SHORT).show();
			}else if(!pass.equals(repass)){
				Toast.makeText(this, "密码与确认密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			}  
			else {
				// The dialog must exist before assessNet, because both the failure and success
				// callbacks dismiss mDialog.
				progressbar(this, R.layout.loading_progress);
				assessNet();
				
			}
			break;

		default:
			break;
		}
		
	}
	private void assessNet() {
	
		HttpUtils http=new HttpUtils();
		// The password is sent as DigestUtils.md5Hex of the field text, which is 32 lowercase hex
		// characters, while auth and mobile are appended as read from the Intent.
		http.send(HttpRequest.HttpMethod.GET,
				"https://api.service.example/user.php?action=register&auth="+getValue+"&mobile="+numphone+"&pwd="+DigestUtils.md5Hex(pwd.getText().toString()),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						
						MyToast.showNetFail(getApplicationContext());
						mDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// When registered returns false it has already shown a toast, so this path
						// only closes the dialog and leaves the screen open for another try.
						if (!SetPasswdActivity.registered(ResetPass3Activity.this, responseInfo.result)) {
							mDialog.dismiss();
							return;
						}
						// Finishing after starting login keeps this screen off the back stack.
						startActivity(new Intent(ResetPass3Activity.this,LoginActivity.class));
						mDialog.dismiss();
						finish();
					}

					@Override
					public void onStart() {
						
					}
				});
		
	}
	/**
	 * The context argument is not used, because the builder takes this Activity; setContentView
	 * comes after show() so the loading layout replaces the content the AlertDialog sets up when
	 * it is shown.
	 */
	private void progressbar(Context context, int layout) {
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setContentView(layout);

	}
}
