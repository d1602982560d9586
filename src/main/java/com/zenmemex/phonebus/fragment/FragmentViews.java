/*
 * Shared helper that renders a location into a TextView for the home and nearby fragments, showing
 * a locating message until a fix exists.
 */
package com.zenmemex.phonebus.fragment;

import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenmemex.phonebus.R;

class FragmentViews {

	/** 显示位置，没有定位时显示定位中 */
	static void showLocation(TextView text, BDLocation location) {
		if (text == null)
			return;
		// The format string receives city, latitude and longitude, in that order.
		if (location == null)
			text.setText(R.string.locating);
		else
			text.setText(text.getContext().getString(R.string.location_fmt,
					location.getCity(), location.getLatitude(), location.getLongitude()));
	}
}
