/*
 * Shows nearby stations, passed as a JSON array in the "station" extra, as labelled markers, and
 * opens NearByLineActivity for the station whose marker is tapped. Each station marker carries
 * that station serialized back to JSON in its extra bundle under "info". The click listener
 * forwards this string unchanged as the "station" extra. The view is centered on each station in
 * turn and then, when AppConfig holds a location, jumps to the rider's marker at zoom 17.
 */
package com.zenmemex.phonebus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bean.config.AppConfig;
import com.jiutia.bean.NearByStationBase;
import com.zenmemex.util.MapUtil;
import com.zenmemex.util.StringUtil;
import com.swxx.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class MapNearByActivity extends BaseActivity {
	@ViewInject(click = "back", id = R.id.title_right)
	private ImageView title_right;
	@ViewInject(click = "back", id = R.id.title_left)
	private ImageView title_left;
	@ViewInject(id = R.id.title_mid)
	private TextView title;
	@ViewInject(id = R.id.bmapView)
	private MapView mMapView;

	private BaiduMap mBaiduMap;

	private BitmapDescriptor station;

	private List<NearByStationBase> nearByBases = new ArrayList<NearByStationBase>();

	public void back(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		}
	}

	@Override
	protected void initComponentBase() {
		setContentView(R.layout.activity_mapnearby);

		initView();
	}

	private void initView() {
		title.setText(R.string.mapnearby);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker clickedMarker) {
				Bundle bundle = clickedMarker.getExtraInfo();
				if (bundle != null) {
					String data = bundle.getString("info");
					if (StringUtil.isNotBlank(data)) {
						startActivity(new Intent(getApplicationContext(),
								NearByLineActivity.class).putExtra("station",
								data));
					}
				}
				return false;
			}
		});
		
		nearByBases.addAll(JSON.parseArray(
				getIntent().getStringExtra("station"), NearByStationBase.class));
		station = BitmapDescriptorFactory.fromResource(R.drawable.nearbystation);
		// setUserMapCenter runs for every station, so without a rider location the view ends on
		// the last station in the list. An empty list leaves the default view.
		for (int i = 0; i < nearByBases.size(); i++) {
			NearByStationBase info = nearByBases.get(i);
			LatLng latLng = new LatLng(Double.parseDouble(info
					.lat), Double.parseDouble(info.lng));
			addPoint(
					latLng,
					getStartView(
							R.drawable.station, info.station_name),info);
			MapUtil.setUserMapCenter(mBaiduMap, latLng);
		}
		// A known rider location overrides the station centering with a zoom-17 view on the rider.
		if (AppConfig.location != null) {
			// 显示marker
			OverlayOptions option = new MarkerOptions()
					.position(
							new LatLng(AppConfig.location.getLatitude(),
									AppConfig.location.getLongitude()))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mylocation));
			mBaiduMap.addOverlay(option);
			MapStatus mMapStatus = new MapStatus.Builder()
					.target(new LatLng( AppConfig.location
									.getLatitude(),
									AppConfig.location
											.getLongitude()))
					.zoom(17).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		}
	}

	private BitmapDescriptor getStartView(int icon, String station_name) {
		View view = View.inflate(MapNearByActivity.this,
				R.layout.view_line_station1, null);
		((TextView) view.findViewById(R.id.text)).setText(station_name);
		((ImageView) view.findViewById(R.id.img)).setImageResource(icon);
		return BitmapDescriptorFactory.fromView(view);
	}

	/**
	 * Stores the whole station as JSON so that a tap can hand it to the next screen. MapUtil
	 * converts the point from GPS to Baidu coordinates before placing it.
	 */
	public void addPoint(LatLng point, BitmapDescriptor bitmap,NearByStationBase info) {
		Bundle bundle = new Bundle();
		bundle.putString("info", JSON.toJSONString(info));
		OverlayOptions option = new MarkerOptions().extraInfo(bundle)
				.position(MapUtil.latChangeGPSToBaiduMap(point))
				.icon(bitmap);
		mBaiduMap.addOverlay(option); // 地图上画覆盖物
	}
	/**
	 * Markers from this overload carry no bundle, so the click listener ignores them.
	 */
	public void addPoint(LatLng point, BitmapDescriptor bitmap) {
		OverlayOptions option = new MarkerOptions()
				.position(MapUtil.latChangeGPSToBaiduMap(point))
				.icon(bitmap);
		mBaiduMap.addOverlay(option); // 地图上画覆盖物
	}

	/**
	 * The MapView follows the activity's lifecycle through these three forwarding calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
