/*
 * Binds exchange-history entries to rows of item_goodshistory: name, score, exchange date and a
 * picture loaded by Universal Image Loader. Rows are recycled through a ViewHolder kept in the
 * view tag. The date text is reformatted from the server form into a year-month-day form with
 * Chinese markers, and the raw text is shown when that fails. The fade-in listener keeps its own
 * static list of shown URIs, separate from the one in Goodsadapter, so each image animates only on
 * its first display by this adapter.
 */
package com.brareza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsavel.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brareza.Bean.Exchangelist;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Goodshistoryadapter extends BaseAdapter{
	private Context context;
	private List<Exchangelist.Goodshistory> goodshistory;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public Goodshistoryadapter(Context context,
			List<Exchangelist.Goodshistory> goodshistory, DisplayImageOptions options) {
		this.context = context;
		this.goodshistory = goodshistory;
		this.options = options;
		
	}

	@Override
	public int getCount() {
		return goodshistory.size();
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
			convertView = View.inflate(context, R.layout.item_goodshistory, null);
			// The time text goes into the view with id goodshistory_price in the item layout.
			vHolder.goodshistory_time = (TextView) convertView.findViewById(R.id.goodshistory_price);
			vHolder.goodshistory_exchanges = (TextView) convertView.findViewById(R.id.goodshistory_exchanges);
			vHolder.goodshistory_name = (TextView) convertView.findViewById(R.id.goodshistory_name);
			// Long names are cut at the end with an ellipsis instead of wrapping.
			vHolder.goodshistory_name.setEllipsize(TextUtils.TruncateAt.END);
			vHolder.iv_exchangeduihuan = (ImageView) convertView.findViewById(R.id.iv_exchangeduihuan);
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}
		// All row values are rewritten here because a recycled row still holds the previous
		// entry's text and image.
		Exchangelist.Goodshistory history = goodshistory.get(position);	
		System.out.println(history.name+history.createtime+history.score);
		vHolder.goodshistory_name.setText(history.name);
		vHolder.goodshistory_name.setEllipsize(TextUtils.TruncateAt.END);

		// Both formatters are local to each call, so no SimpleDateFormat instance, which is not
		// thread-safe, is shared between binds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = null;
		vHolder.goodshistory_exchanges.setText(history.score);
		// parse reads only the leading yyyy-MM-dd, so a value with a trailing time still parses
		// and only the date is shown. A null or unparsable createtime throws, and the catch shows
		// the raw text instead.
		try {
			date = sdf.parse(history.createtime);
			vHolder.goodshistory_time.setText(sfd.format(date));
		} catch (Exception e) {
			vHolder.goodshistory_time.setText(history.createtime);
			e.printStackTrace();
		}
		// Loads the picture asynchronously into the reused view; the listener below decides
		// whether it fades in.
		imageLoader.displayImage(history.pic, vHolder.iv_exchangeduihuan, options, animateFirstListener);
		return convertView;
	}
	class ViewHolder {
		private TextView goodshistory_name;
		private TextView goodshistory_exchanges;
		private TextView goodshistory_time;
		private ImageView iv_exchangeduihuan;
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and private to this class, so it records URIs only for this adapter and lasts as
		 * long as the class stays loaded.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI seen before is drawn without animation; a failed load is not recorded, so
				// a later success still gets the 500 ms fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
