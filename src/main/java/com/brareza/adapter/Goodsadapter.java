/*
 * Binds a list of goods to rows of item_goods, each showing a name, price, points and a picture
 * loaded by Universal Image Loader. getView reuses recycled rows through a ViewHolder stored as
 * the view tag. Every image load reports to AnimateFirstDisplayListener, so a picture fades in
 * only the first time its URI is shown. The caller supplies the list and the DisplayImageOptions;
 * the list reference is stored as given, so changes to it show on the next refresh.
 */
package com.brareza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.brareza.Bean.Goodslsit;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Goodsadapter extends BaseAdapter {
	private Context context;
	private List<Goodslsit.Goods> goodslist;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public Goodsadapter(Context context, List<Goodslsit.Goods> goodslist,DisplayImageOptions options) {
		this.context = context;
		this.goodslist = goodslist;
		this.options = options;

	}

	@Override
	public int getCount() {
		return goodslist.size();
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
		// Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
		// its holder back from the tag set below.
		if(convertView == null){
			vHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_goods, null);
			vHolder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
			vHolder.goods_exchanges = (TextView) convertView.findViewById(R.id.goods_exchanges);
			vHolder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			vHolder.iv_duihuan = (ImageView) convertView.findViewById(R.id.iv_duihuan);
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each call, because a recycled row still shows the previous
		// item's values.
		Goodslsit.Goods goods = goodslist.get(position);		
		vHolder.goods_name.setText(goods.name);
		// The price follows a currency sign, so a price of 12 shows as "￥12".
		vHolder.goods_price.setText("￥"+goods.price);
		vHolder.goods_exchanges.setText(goods.point);
		// A recycled row's image view is pointed at the new URI; the listener runs once the bitmap
		// is ready.
		imageLoader.displayImage(goods.pic, vHolder.iv_duihuan, options, animateFirstListener);
		return convertView;
	}
	class ViewHolder {
		private TextView goods_name;
		private TextView goods_exchanges;
		private TextView goods_price;
		private ImageView iv_duihuan;
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the list of shown URIs is shared by every Goodsadapter instance for as long
		 * as the class stays loaded. It is wrapped as a synchronized list, and each contains call
		 * scans it linearly.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI already in the list is drawn without animation, so scrolling back to a row
				// does not fade it again. A failed load with a null bitmap is never recorded, so a
				// later success still fades in over 500 ms.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
