/*
 * Shared image loader plus two display presets; display calls rely on the init done in
 * BusApplication.
 */
package com.swxx.base;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmemex.phonebus.R;

public class ImageLoaderUtil {
	/**
	 * The circular preset shows the head drawable while loading, for empty URIs and on failure,
	 * and caches in memory and on disk; the rounded preset uses a 20-pixel radius with only a
	 * failure placeholder.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	/** 圆形头像 */
	public static DisplayImageOptions circleoptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head).showImageForEmptyUri(R.drawable.head)
			.showImageOnFail(R.drawable.head).cacheInMemory(true).cacheOnDisk(true)
			.displayer(new CircleBitmapDisplayer()).build();

	/** 圆角图片 */
	public static DisplayImageOptions roundoptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.head).cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(20)).build();
}
