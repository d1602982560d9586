/*
 * Home tab fragment that shows the current location, the user's car role and whether a new message
 * has arrived. Callers can push state through show_new, setLocation and setCar at any time. Each
 * setter stores its value in a field and calls show, which renders only after onCreateView has
 * inflated and injected the views. Values set before the view exists therefore appear as soon as
 * it is created.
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
 * 首页：当前位置、用车身份、新消息提示
 */
public class FirstFrament extends Fragment {
	@ViewInject(id = R.id.location)
	private TextView location;
	@ViewInject(id = R.id.car)
	private TextView car;
	@ViewInject(id = R.id.newmsg)
	private View newmsg;
	private BDLocation bdLocation;
	private int carType = -1;
	private boolean hasNew;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_first, container, false);
		ViewInjector.inject(this, view);
		show();
		return view;
	}

	/** 有新消息 */
	public void show_new() {
		hasNew = true;
		show();
	}

	public void setLocation(BDLocation location) {
		bdLocation = location;
		show();
	}

	/** 0 司机，1 乘客，-1 未登录或身份未知 */
	public void setCar(int type) {
		carType = type;
		show();
	}

	private void show() {
		// car stays null until onCreateView injects the views, so this guard lets the setters run
		// early; the other views are injected in the same call.
		if (car == null)
			return;
		FragmentViews.showLocation(location, bdLocation);
		car.setText(carType == 0 ? R.string.car_driver
				: carType == 1 ? R.string.car_passenger : R.string.car_none);
		newmsg.setVisibility(hasNew ? View.VISIBLE : View.GONE);
	}
}
