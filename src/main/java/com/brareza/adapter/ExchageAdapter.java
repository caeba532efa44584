/*
 * Binds a list of ActivityBean.Sales to rows of the item_sales layout, each showing the sale's
 * name and its start and end dates joined by "至". The adapter keeps the caller's list reference
 * rather than a copy, so getCount and getView always read the caller's current list.
 */
package com.brareza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsavel.app.R;
import com.brareza.Bean.ActivityBean;

import java.util.List;

public class ExchageAdapter extends BaseAdapter {
	private Context context;
	private List<ActivityBean.Sales> saleslist;

	public ExchageAdapter(Context context, List<ActivityBean.Sales> saleslist) {
		this.context = context;
		this.saleslist = saleslist;
	}

	@Override
	public int getCount() {
		return saleslist.size();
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
		// A recycled row already carries its ViewHolder as its tag, so the two findViewById
		// lookups run only once per inflated row.
		if(convertView == null){
			vHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_sales, null);
			vHolder.sales_item = (TextView) convertView.findViewById(R.id.sales_item);
			vHolder.salestime = (TextView) convertView.findViewById(R.id.salestime);
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}
		ActivityBean.Sales sales = saleslist.get(position);
		vHolder.sales_item.setText(sales.name);
		vHolder.salestime.setText(sales.startdate + " 至 " + sales.enddate);
		return convertView;
	}
	class ViewHolder {
		private TextView sales_item;
		private TextView salestime;
	}
}
