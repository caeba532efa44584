/*
 * Shows the signed-in user's profile page and routes its rows to other screens. onCreate inflates
 * the layout, and initsource then copies the store name, address, owner, phone and master from
 * Staticvalue into text views once. Later changes to those fields therefore appear only when the
 * screen is recreated. initsource also registers this activity for all clicks, and onClick
 * dispatches by view id to score history, password change, the official-phone dialog, the feedback
 * screen, the logout dialog or closing.
 */
package com.brareza.Setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsavel.app.R;
import com.umeng.fb.FeedbackAgent;
import com.brareza.Global.Staticvalue;
import com.brareza.login.FindPasswdActivity;
import com.brareza.login.LoginActivity;
import com.brareza.utils.SaveLoginstate;

public class AboutMeSetting extends Activity  implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
	
		initsource();
	}

	private void initsource() {
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		findViewById(R.id.ll_user_feedbak).setOnClickListener(this);//用户反馈
		
		TextView textView = (TextView) findViewById(R.id.actionbar);
		TextView doorname = (TextView) findViewById(R.id.tv_doorname);
		doorname.setText(Staticvalue.storename);//门店名字
		TextView dooradd = (TextView) findViewById(R.id.tv_dooradd);
		dooradd.setText(Staticvalue.useraddress);//地址
		TextView tv_master = (TextView) findViewById(R.id.tv_master);
		tv_master.setText(Staticvalue.loginname_zyy);//店主
		TextView phonenumber = (TextView) findViewById(R.id.tv_loginphone);
		phonenumber.setText(Staticvalue.urserphone);//登录手机
		TextView zyy_master = (TextView) findViewById(R.id.tv_phone);
		zyy_master.setText(Staticvalue.master);
		findViewById(R.id.ll_score_history_rescord).setOnClickListener(this);
		findViewById(R.id.ll_modify_pwd).setOnClickListener(this);
		findViewById(R.id.ll_call_offical).setOnClickListener(this);
		textView.setText("我");
		findViewById(R.id.exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_score_history_rescord://积分获取历史记录
			startActivity(new  Intent(this,ScoreHistoryRecord.class));
			break;
		case R.id.ll_modify_pwd://修改密码
			Intent intent2=new	Intent();
			// FindPasswdActivity receives 2 under "param" here; the FORGET case would send 1.
			intent2.putExtra("param", Staticvalue.MODIFYPASW);
			intent2.setClass(this, FindPasswdActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_call_offical://联系官方
			altershow();
			break;
		case R.id.ll_user_feedbak://友盟反馈
		    FeedbackAgent agent=new FeedbackAgent(this);
		    agent.startFeedbackActivity();
			break;
		case  R.id.exit:
			showalter();
			break;
			case  R.id.actionbarexit:
				AboutMeSetting.this.finish();
		}
	}
	protected void altershow() {
		AlertDialog.Builder builder=new	AlertDialog.Builder(this);
		// The dialog text and the dialled number both come from Staticvalue.um_phonenumber, so
		// they always match.
		builder.setMessage("官方电话:"+Staticvalue.um_phonenumber+"\n工作时间：周一至周五9:00-18:00");
		builder.setTitle("提示");
		
		builder.setPositiveButton("拨打官方电话", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("tel:"+Staticvalue.um_phonenumber);  
				// ACTION_CALL dials at once without showing the dialer; Android allows this only
				// when the app holds the call-phone permission.
				Intent call = new Intent(Intent.ACTION_CALL,uri);  
				startActivity(call); 
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	private void showalter() {
		AlertDialog.Builder builder=new	AlertDialog.Builder(this);
		builder.setMessage("是否退出登录");
		builder.setTitle("提示");
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The stored password is cleared before LoginActivity starts.
				SaveLoginstate.clearPasswd(getApplicationContext());	
				Intent intent=new	Intent();
				// lOGOUT is 0, the value LoginActivity receives under "param".
				intent.putExtra("param", Staticvalue.lOGOUT);
				intent.setClass(AboutMeSetting.this, LoginActivity.class);
				startActivity(intent);
				// finish removes this screen, so Back from the login page does not return to the
				// logged-out profile.
				finish();
				// CHECKUPDATE goes back to false, so the next session starts with it unset.
				Staticvalue.CHECKUPDATE =false;
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	
	}
	
}
