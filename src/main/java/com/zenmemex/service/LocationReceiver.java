/*
 * Receiver that turns any received broadcast into a call on the ILocationCallBack given at
 * construction. The intent's contents are ignored, so the code that registers it decides which
 * broadcast triggers it.
 */
package com.zenmemex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收定位广播
 */
public class LocationReceiver extends BroadcastReceiver {
	private ILocationCallBack callBack;

	/**
	 * callBack must not be null, or onReceive throws.
	 */
	public LocationReceiver(ILocationCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		callBack.callback();
	}

	public interface ILocationCallBack {
		void callback();
	}
}
