/*
 * My-account tab fragment showing the signed-in user's name, mobile and photo, with rows that open
 * account pages. The view injector binds three rows to click, which picks the target screen by
 * view id. setUserInfo fills the header from AppConfig.user when the view is created. It is public
 * so it can be called again later, and before the view exists it does nothing.
 */
package com.zenmemex.phonebus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.config.AppConfig;
import com.swxx.base.ImageLoaderUtil;
import com.zenmemex.phonebus.MyMoneyActivity;
import com.zenmemex.phonebus.R;
import com.zenmemex.phonebus.UserInfoActivity;
import com.zenmemex.phonebus.base.LoginActivity;
import com.zenmemex.phonebus.base.SettingActivity;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.annotation.view.ViewInjector;

/**
 * 我的：登录用户、余额、设置
 */
public class FourFrament extends Fragment {
	@ViewInject(id = R.id.userline, click = "click")
	private View userline;
	@ViewInject(id = R.id.photo)
	private ImageView photo;
	@ViewInject(id = R.id.name)
	private TextView name;
	@ViewInject(id = R.id.mobile)
	private TextView mobile;
	@ViewInject(id = R.id.moneyline, click = "click")
	private View moneyline;
	@ViewInject(id = R.id.settingline, click = "click")
	private View settingline;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_four, container, false);
		ViewInjector.inject(this, view);
		setUserInfo();
		return view;
	}

	/**
	 * The click attribute of the three injected rows names this method, so its name and View
	 * parameter must stay as they are; ids outside the three cases are ignored.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.userline:
			// The user row opens the profile page when someone is signed in and the login page
			// otherwise.
			startActivity(new Intent(getActivity(), AppConfig.user != null
					? UserInfoActivity.class : LoginActivity.class));
			break;
		case R.id.moneyline:
			startActivity(new Intent(getActivity(), MyMoneyActivity.class));
			break;
		case R.id.settingline:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		}
	}

	/** 显示登录用户，未登录时显示登录入口 */
	public void setUserInfo() {
		// name is null until onCreateView injects it, so calls made before then are skipped.
		if (name == null)
			return;
		if (AppConfig.user != null) {
			name.setText(AppConfig.user.getNickname());
			mobile.setText(AppConfig.user.getMobile());
			// The image loader fetches the head picture URL and shows it with the circular display
			// options.
			ImageLoaderUtil.imageLoader.displayImage(AppConfig.user.getHeadpic(), photo,
					ImageLoaderUtil.circleoptions);
		} else {
			// When signed out, the name slot becomes the login prompt, the mobile is cleared and
			// the default head picture replaces any loaded image.
			name.setText(R.string.tologin);
			mobile.setText("");
			photo.setImageResource(R.drawable.head);
		}
	}
}
