/*
 * Shows one activity's score history. onCreate takes the activity name and id from the launching
 * Intent, shows a loading dialog, and fetches the history with xUtils HttpUtils. It then fills the
 * list through cleancordadapter. State passes through fields: score is set before initresource
 * writes it to the header, mDialog must exist before accessNet because both callbacks dismiss it,
 * and aBean holds the parsed response that setadapter reads.
 */
package com.brareza.Setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavel.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brareza.Bean.HistoryScoreItem;
import com.brareza.Global.Staticvalue;
import com.brareza.adapter.cleancordadapter;
import com.brareza.utils.GsonUtils;
import com.brareza.utils.MyToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ScoreRecord extends Activity implements View.OnClickListener{
	private static final String TAG = "ScoreRecord";
	private Dialog mDialog;
	private String score;
	private HistoryScoreItem aBean;
	private ListView liView;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_activity_score_layout);
		// "activitys" carries the activity name that RecordHistoryadapter puts in the Intent; it
		// must be read before initresource, which copies it into tv_score_history.
		score = getIntent().getStringExtra("activitys");
		String aid = getIntent().getStringExtra("Aid");
		initresource();
		if(aBean == null){
			progressbar(this,R.layout.loading_progress);
			accessNet(aid);
		}else{
			setadapter();
		}
	}
	private void initresource() {
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		findViewById(R.id.actionbar).setOnClickListener(this);
		((TextView)findViewById(R.id.actionbar)).setText("积分记录");
		TextView scorerecordinfo = (TextView) findViewById(R.id.tv_score_history);
		liView = (ListView) findViewById(R.id.cleancorditem);
		scorerecordinfo.setText(score);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbarexit:
			finish();
			break;

		default:
			break;
		}
		
	}
	private void accessNet(String aid) {
		HttpUtils http = new HttpUtils();
		// The id is URL-encoded but the token is appended as it is. A null id gives
		// "activityid=null", because encodeParam returns null and string concatenation prints it.
		// next and previous are fixed at 20 and 1.
		http.send(HttpRequest.HttpMethod.GET, "https://api.scorehost.example/qrcode.php?action=gethistory&activityid="+encodeParam(aid)+"&next=20&previous=1&"+"token="+Staticvalue.token, new RequestCallBack<String>() {			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A malformed body lands in this catch as a toast, and so does a response whose
				// item list is null, through the exception setadapter throws.
				try {
					aBean = GsonUtils.json2Bean(responseInfo.result, HistoryScoreItem.class);
					setadapter();
				} catch (Exception e) {
					Toast.makeText(ScoreRecord.this, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
				}
				// Runs after both the success path and the caught-error path, so the loading
				// dialog closes whatever the body held.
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
	 * Returns null for null input, which accessNet concatenates as the text "null". Java always
	 * supports UTF-8, so the catch that returns the raw value is not reached in practice.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	private void progressbar(Context context, int layout) {
		// show() comes before setContentView so that the AlertDialog has installed its own
		// content, which the given layout then replaces.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setContentView(layout);
	
	}
	private void setadapter() {
		// Copies aBean.item into a fresh list; an empty item list gives an empty ListView.
		List<HistoryScoreItem.Cleanrecord> itemrecordlist = new ArrayList<HistoryScoreItem.Cleanrecord>();
		for(HistoryScoreItem.Cleanrecord cleanrecord:aBean.item ){
			itemrecordlist.add(cleanrecord);
		}
		cleancordadapter adapter = new cleancordadapter(itemrecordlist,this);
		liView.setAdapter(adapter);
		
	}
}
