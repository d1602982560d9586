/*
 * Fragment counterpart of BaseActivity: onCreate passes control to initComponentBase and
 * setContentView injects annotated views, but no loading dialog is built here.
 */
package com.swxx.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.tsz.afinal.annotation.view.ViewInjector;

public abstract class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initComponentBase();
	}

	protected abstract void initComponentBase();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ViewInjector.inject(this, getWindow().getDecorView());
	}

	public void toActivity(Intent intent, Class<?> cls) {
		startActivity(intent.setClass(this, cls));
	}
}
