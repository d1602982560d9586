/*
 * Broadcast receiver that starts MainService on every intent it receives; the intent's action is
 * not checked.
 */
package com.zenmemex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 开机后启动主服务
 */
public class BootReceiver extends BroadcastReceiver {
	public static MainService mainService;

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, MainService.class));
	}
}
