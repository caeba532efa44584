/*
 * Lists the activities in a ScordHistoryRecord, one row per entry of abean.activity, showing the
 * name, score and last scan time. Each row has two tap targets: access_score opens ScoreRecord
 * with the activity name and id, and scordhistory_show_access opens ActivityInfo with the same id
 * and the name under another extra key. The extra keys here must match what the started screens
 * read.
 */
package com.brareza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calsavel.app.R;
import com.brareza.Bean.ScordHistoryRecord;
import com.brareza.Setting.ActivityInfo;
import com.brareza.Setting.ScoreRecord;

public class RecordHistoryadapter extends BaseAdapter implements ListAdapter {
	private ScordHistoryRecord abean;
	private Context context; 
	public RecordHistoryadapter(ScordHistoryRecord aBean,Context context) {
		abean = aBean;
		this.context = context; 
	}

	@Override
	public int getCount() {
		// The row count follows abean.activity, so the bean must carry a non-null list before the
		// adapter is attached.
		return abean.activity.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if(convertView == null){
			vHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.detail_scrore_item_record, null);
			vHolder.historyrecordname = (TextView) convertView.findViewById(R.id.historyrecordname);
			vHolder.oldrecordhistory = (TextView) convertView.findViewById(R.id.oldrecordhistory);
			vHolder.lastcleantime = (TextView) convertView.findViewById(R.id.lastcleantime);
			vHolder.accessscore = (LinearLayout) convertView.findViewById(R.id.access_score);
			vHolder.scordhistory_show_access = (LinearLayout) convertView.findViewById(R.id.scordhistory_show_access);
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}
		// The listeners are set again on every bind and capture this row's name and id in final
		// locals, so a recycled row never opens the entry it showed before.
		ScordHistoryRecord.RecordDetail recordDetail = abean.activity.get(position);
		vHolder.historyrecordname.setText(recordDetail.name);
		vHolder.oldrecordhistory.setText(recordDetail.score);
		// The last scan time is shown after a fixed label prefix.
		vHolder.lastcleantime.setText("最后扫描时间:"+recordDetail.lasttime);
		final String activityname = recordDetail.name;
		final String Aid = recordDetail.id;
		vHolder.accessscore.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// ScoreRecord shows "activitys" as its header text and sends "Aid" as the
				// activityid of its request.
				intent.putExtra("activitys",activityname);
				intent.putExtra("Aid", Aid);
				intent.setClass(context, ScoreRecord.class);
				context.startActivity(intent);
			}
		});
		vHolder.scordhistory_show_access.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Aid", Aid);
				// ActivityInfo receives the name under "historyrecordname", not "activitys".
				intent.putExtra("historyrecordname", activityname);
				intent.setClass(context, ActivityInfo.class);
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}
	class ViewHolder{
		private TextView historyrecordname;
		private TextView oldrecordhistory;
		private TextView lastcleantime;
		private LinearLayout accessscore;
		private LinearLayout scordhistory_show_access;
	}
}
