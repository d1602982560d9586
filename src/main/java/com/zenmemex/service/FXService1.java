/*
 * Service that does no work: each start request stops it at once, and START_NOT_STICKY keeps the
 * system from restarting it after it is killed.
 */
package com.zenmemex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 服务器应答 9998 时启动的服务
 */
public class FXService1 extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Passing startId stops the service only if no newer start request has arrived in the
		// meantime.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
