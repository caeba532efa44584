/*
 * Shows a screen titled for password reset. The only wired action is the action-bar exit, which
 * finishes the activity, and initdata is empty, so the layout's other views have no behaviour
 * here.
 */
package com.brareza.integral;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsavel.app.R;

public class VerifyActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		initdata();
		initresourse();
	}

	private void initdata() {
		
	}
	private void initresourse() {
		TextView action = (TextView)findViewById(R.id.actionbar);
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		action.setText("重置密码");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.actionbarexit:
			finish();
			break;
		}
		
	}

}
