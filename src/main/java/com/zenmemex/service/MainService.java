/*
 * Service whose only behavior is handing its own instance to in-process clients through
 * MainServiceBinder when they bind; it has no start handling of its own.
 */
package com.zenmemex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 常驻后台的主服务
 */
public class MainService extends Service {
	private final MainServiceBinder binder = new MainServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class MainServiceBinder extends Binder {
		public MainService getService() {
			return MainService.this;
		}
	}
}
