/*
 * Shows the score records that ScoreRecord fetches, one row of clean_scrore_item_record per entry,
 * with the creation time and score. Rows are recycled through a ViewHolder kept in the view tag.
 * The list built by ScoreRecord.setadapter is stored as passed.
 */
package com.brareza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calsavel.app.R;
import com.brareza.Bean.HistoryScoreItem;

import java.util.List;

public class cleancordadapter extends BaseAdapter implements ListAdapter {
	private List<HistoryScoreItem.Cleanrecord> itemrecordlist;
	private Context context;
	public cleancordadapter(List<HistoryScoreItem.Cleanrecord> itemrecordlist, Context context) {
		this.itemrecordlist = itemrecordlist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return itemrecordlist.size();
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
			convertView = View.inflate(context, R.layout.clean_scrore_item_record, null);
			vHolder.cleanlasttime = (TextView) convertView.findViewById(R.id.cleanlasttime);
			vHolder.tv_cleanscore = (TextView) convertView.findViewById(R.id.tv_cleanscore);
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}
		// Both texts are rewritten on each call, since a recycled row still shows the previous
		// record.
		HistoryScoreItem.Cleanrecord cleanrecordDetail = itemrecordlist.get(position);
		vHolder.cleanlasttime.setText(cleanrecordDetail.createtime);
		// The score is followed by a fixed label suffix; because of string concatenation, a null
		// score shows as "null" before that suffix.
		vHolder.tv_cleanscore.setText(cleanrecordDetail.score+"积分");
		return convertView;
	}
	class ViewHolder{
		private TextView cleanlasttime;
		private TextView tv_cleanscore;
	}

}
