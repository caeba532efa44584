/*
 * Shows a one-screen notice whose button leads to GoodsShopActivity.
 */
package com.fentezo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.calsavel.app.R;
import com.brareza.integral.GoodsShopActivity;

public class IKnowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iknow);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.iknow, menu);
		return true;
	}
	/**
	 * Public, void and taking one View, which is the signature Android needs for a method named in
	 * a layout's onClick attribute; it finishes afterwards so Back skips this notice.
	 */
	public void jump2GoodShow(View v){
		Intent intent=new Intent();
		intent.setClass(this, GoodsShopActivity.class);
		startActivity(intent);
		finish();
	}
}
