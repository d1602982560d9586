/*
 * Base for the app's activities. onCreate builds the shared loading dialog and then calls
 * initComponentBase, where subclasses set their layout. The setContentView override injects
 * annotated view fields right after inflation, so those fields can be used only after that call.
 */
package com.swxx.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;

import com.swxx.util.DialogUtil;
import com.swxx.view.ProgressLoading;
import com.zenmemex.util.StringUtil;

import net.tsz.afinal.annotation.view.ViewInjector;

public abstract class BaseActivity extends Activity {
	protected ProgressLoading dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initComponentBase so subclasses can show it while their first request
		// runs.
		dialog = new ProgressLoading(this);
		initComponentBase();
	}

	protected abstract void initComponentBase();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ViewInjector.inject(this, getWindow().getDecorView());
	}

	public void toActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void toActivity(Intent intent, Class<?> cls) {
		startActivity(intent.setClass(this, cls));
	}

	/**
	 * 输入为空时提示 msg 并返回 false
	 */
	public boolean checkBlank(EditText text, String msg) {
		if (StringUtil.isBlank(text.getText().toString())) {
			toastShow(msg);
			return false;
		}
		return true;
	}

	public void toastShow(int resId) {
		toastShow(getString(resId));
	}

	public void toastShow(String msg) {
		DialogUtil.toast(this, msg);
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives an empty string instead of an exception.
			return "";
		}
	}
}
