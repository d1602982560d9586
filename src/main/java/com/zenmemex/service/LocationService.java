/*
 * Bound service that collects platform location fixes, converts them to Baidu map coordinates,
 * looks up the city and publishes the result. After binding, a client gets the service through
 * LocationBinder and must call startLocation, because binding alone registers no listener. Each
 * fix replaces the static bdlocation and AppConfig.location and is announced by broadcast.
 * isLocationNeedChanged lets readers skip fixes whose coordinates have not changed, and onDestroy
 * unregisters the listener.
 */
package com.zenmemex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.bean.config.AppConfig;
import com.zenmemex.util.MapUtil;

import java.util.List;

/**
 * 定位服务：每次定位后更新 bdlocation 并广播 com.zenmemex.findlocation
 */
public class LocationService extends Service {
	/**
	 * Latest converted fix, held statically so code without a binding can read it; it is null
	 * until the first fix.
	 */
	public static BDLocation bdlocation;
	/**
	 * Last location that isLocationNeedChanged reported as new; it is static, so all callers share
	 * one record.
	 */
	private static BDLocation lastHanded;
	private final LocationBinder binder = new LocationBinder();
	private LocationManager locationManager;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Platform fixes arrive as GPS coordinates and are converted before storing, so map
			// code can use them directly.
			LatLng point = MapUtil.latChangeGPSToBaiduMap(new LatLng(
					location.getLatitude(), location.getLongitude()));
			BDLocation bd = new BDLocation();
			bd.setLatitude(point.latitude);
			bd.setLongitude(point.longitude);
			bd.setCity(getCity(location));
			bdlocation = bd;
			AppConfig.location = bd;
			// Both stores are written before the broadcast, so receivers that read them see the
			// new fix.
			sendBroadcast(new Intent("com.zenmemex.findlocation"));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * Reverse-geocodes one address and returns its locality; it returns an empty string when there
	 * is no result, no locality, or the lookup throws.
	 */
	private String getCity(Location location) {
		try {
			List<Address> list = new Geocoder(this).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (list != null && !list.isEmpty() && list.get(0).getLocality() != null)
				return list.get(0).getLocality();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Registers the listener on each provider enabled at call time, asking for updates at most
	 * every 10 s and after 10 m of movement. Providers enabled later are not registered.
	 */
	public void startLocation() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locationManager.getProviders(true)) {
			locationManager.requestLocationUpdates(provider, 10000, 10, listener);
		}
	}

	/**
	 * 位置与上次交给界面的不同时返回 true，并记为已交出
	 */
	public static boolean isLocationNeedChanged(BDLocation location) {
		if (location == null)
			return false;
		// Coordinates are compared exactly, and the city is ignored. Example: two fixes both at
		// (1.0, 2.0) return true, then false.
		if (lastHanded != null && lastHanded.getLatitude() == location.getLatitude()
				&& lastHanded.getLongitude() == location.getLongitude())
			return false;
		// A null input returns early and never touches the shared record.
		lastHanded = location;
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// locationManager stays null if startLocation never ran, and then there is nothing to
		// unregister.
		if (locationManager != null)
			locationManager.removeUpdates(listener);
		super.onDestroy();
	}

	public class LocationBinder extends Binder {
		public LocationService getService() {
			return LocationService.this;
		}
	}
}
