/*
 * Shows the payload of a tapped push notification: the "content" and "extras" string extras of the
 * launching intent, on two lines of one TextView built in code.
 */
package com;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 打开推送通知后显示其内容
 */
public class DetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setText(getIntent().getStringExtra("content") + "\n"
				+ getIntent().getStringExtra("extras"));
		setContentView(textView);
	}
}
