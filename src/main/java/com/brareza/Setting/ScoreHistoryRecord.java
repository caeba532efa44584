/*
 * Lists the user's score history. onCreate wires the title and the list, opens the loading dialog,
 * then fetches SCORDHISTORYRECORD with the session token. onSuccess parses the reply with
 * GsonUtils into a ScordHistoryRecord and hands the whole bean to RecordHistoryadapter. Every
 * callback path dismisses the dialog, so progressbar has to run before accessnet.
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
import com.brareza.Bean.ScordHistoryRecord;
import com.brareza.Bean.ScordHistoryRecord.RecordDetail;
import com.brareza.Global.ContantsValue;
import com.brareza.Global.Staticvalue;
import com.brareza.adapter.RecordHistoryadapter;
import com.brareza.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ScoreHistoryRecord extends Activity implements View.OnClickListener {
	/**
	 * Filled in onSuccess; stays null until a reply parses.
	 */
	private List<RecordDetail> scordhistorylist;
	private ListView listView;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordhistoryitem_goodsshow);
	    initresource();

		progressbar(this, R.layout.loading_progress);
		accessnet();
	
	
	}

	private void initresource() {
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		findViewById(R.id.actionbar).setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.actionbar);
		listView=(ListView)findViewById(R.id.lv_history_record);
		
		textView.setText("积分获取历史记录");
	
		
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
	private void accessnet(){
		HttpUtils	 http =new  HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, ContantsValue.SCORDHISTORYRECORD+
				Staticvalue.token,new RequestCallBack<String>() {
			
					@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										try {
											ScordHistoryRecord aBean =GsonUtils.json2Bean(responseInfo.result, ScordHistoryRecord.class);
											// An empty list only adds a notice; the adapter is
											// still set, so the list shows as empty.
											if(aBean.activity.size()==0){
												Toast.makeText(ScoreHistoryRecord.this, "暂时没有积分获取记录", Toast.LENGTH_SHORT).show();
											}
											// Rebuilt on every response, so it holds exactly the
											// entries of the last reply.
											scordhistorylist = new ArrayList<RecordDetail>();
											for(RecordDetail recordDetail: aBean.activity){
												scordhistorylist.add(recordDetail) ;
											}
											// The adapter receives the whole bean rather than
											// scordhistorylist.
											RecordHistoryadapter  history_adapter =new RecordHistoryadapter(aBean,ScoreHistoryRecord.this);
											listView.setAdapter(history_adapter);
										} catch (Exception e) {
											Toast.makeText(ScoreHistoryRecord.this, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
										}
										
									  mDialog.dismiss();
									}
					
									@Override
									public void onFailure(HttpException error, String msg) {
									  // On network failure the dialog closes with no message,
									  // leaving the list empty.
									  mDialog.dismiss();				
									}
								});
	}
	private void progressbar(Context context, int layout) {
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setContentView(layout);//切记先show，然后设置view
	}


}
