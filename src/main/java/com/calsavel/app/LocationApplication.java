/*
 * Creates the LocationClient and initializes the global ImageLoader with its default configuration
 * once, when the application process starts and before any activity runs.
 */
package com.calsavel.app;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：定位客户端和图片加载器
 */
public class LocationApplication extends Application {
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
