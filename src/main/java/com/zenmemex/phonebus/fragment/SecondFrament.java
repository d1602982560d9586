/*
 * Nearby tab fragment that only displays the current location. setLocation may arrive before or
 * after onCreateView. The value is kept in bdLocation and rendered once the view exists, because
 * the helper ignores the TextView while it is still null.
 */
package com.zenmemex.phonebus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenmemex.phonebus.R;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.annotation.view.ViewInjector;

/**
 * 附近：当前位置
 */
public class SecondFrament extends Fragment {
	@ViewInject(id = R.id.location)
	private TextView location;
	private BDLocation bdLocation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_second, container, false);
		ViewInjector.inject(this, view);
		FragmentViews.showLocation(location, bdLocation);
		return view;
	}

	public void setLocation(BDLocation location) {
		bdLocation = location;
		// this.location is the TextView field; the parameter has the same name and shadows it.
		FragmentViews.showLocation(this.location, bdLocation);
	}
}
