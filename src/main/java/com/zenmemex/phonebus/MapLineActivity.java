/*
 * Shows one bus line on a Baidu map with its stations, route polyline, live bus positions and the
 * rider's own location, and redraws the buses every 15 seconds. initView reads the line, the
 * direction and a first bus list from JSON intent extras, then draws once with centering. A queued
 * handler message and the refresh button both go through getLineInfo. It queues the next refresh,
 * fetches bus positions for the drawn direction, and on success clears the map and redraws without
 * recentering. A location broadcast receiver, registered only between onResume and onPause,
 * creates or moves the rider's marker.
 */
package com.zenmemex.phonebus;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.jiutia.bean.BusAddr;
import com.jiutia.bean.BusLine;
import com.jiutia.bean.BusLineBase;
import com.jiutia.bean.StationInfo;
import com.zenmemex.net.MessageRespBean;
import com.zenmemex.net.NetAddress;
import com.zenmemex.net.WebNetTool;
import com.zenmemex.service.LocationReceiver;
import com.zenmemex.service.LocationService;
import com.zenmemex.util.MapUtil;
import com.swxx.base.BaseActivity;
import com.swxx.util.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class MapLineActivity extends BaseActivity {
	@ViewInject(click = "back", id = R.id.title_right1)
	private TextView title_right1;
	@ViewInject(click = "back", id = R.id.title_left)
	private ImageView title_left;
	@ViewInject(id = R.id.title_mid)
	private TextView title;
	@ViewInject(id = R.id.bmapView)
	private MapView mMapView;

	private BaiduMap mBaiduMap;
	// 定位相关
	private MarkerOptions option;
	/**
	 * The rider's location marker. addToMap replaces it on each draw when a fix exists, and the
	 * location callback creates it only while it is null.
	 */
	private Marker marker;
	/**
	 * Direction taken from the "type" extra, 0 when absent. 0 draws line0 when it exists; any
	 * other value, or a missing line0, draws line1.
	 */
	private int isup;
	private LocationReceiver locationReceiver;

	private BitmapDescriptor end;
	private BitmapDescriptor station;
	private BitmapDescriptor car;
	private BitmapDescriptor car1;
	private BitmapDescriptor car2;
	private BitmapDescriptor car3;
	
	private BusLine baseline;
	private BusLineBase base;

	/**
	 * Polyline vertices, rebuilt from scratch on each addToMap and handed to addLine.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Bus positions, first filled from the "bus" extra, then replaced wholesale after each
	 * successful fetch.
	 */
	private List<BusAddr> busAddrs = new ArrayList<BusAddr>();

	public void back(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right1:
			getLineInfo(base.line_no, drawnLineud());
			break;
		}
	}

	/** The direction addToMap draws (line1 when line0 is missing), or null when that is missing too. */
	private String drawnLineud() {
		return isup == 0 && baseline.line0 != null ? baseline.line0.lineud
				: baseline.line1 != null ? baseline.line1.lineud : null;
	}
	private void clearBusInfo(List<StationInfo> stations){
		for (StationInfo info : stations) {
			info.outStation=0;
			info.inStation=0;
			info.raoxing=0;
			info.insta=0;
			info.outStationlist.clear();
			info.raoxinglist.clear();
			info.inStationlist.clear();
			info.inStalist.clear();
		}
	}
	@Override
	protected void initComponentBase() {
		setContentView(R.layout.activity_mapline);

		initView();
	}

	private void initView() {
		title.setText(R.string.mapline);
		mBaiduMap = mMapView.getMap();
		end = BitmapDescriptorFactory.fromResource(R.drawable.map_end);
		station = BitmapDescriptorFactory
				.fromResource(R.drawable.station_green);

		car = BitmapDescriptorFactory.fromResource(R.drawable.car0);
		car1 = BitmapDescriptorFactory.fromResource(R.drawable.car1);
		car2 = BitmapDescriptorFactory.fromResource(R.drawable.car2);
		car3 = BitmapDescriptorFactory.fromResource(R.drawable.map_car_red);
		title_right1.setVisibility(View.VISIBLE);
		title_right1.setText(R.string.fresh);

		// All three extras are JSON text. base supplies the title and the line number that every
		// later fetch sends.
		base = JSON
				.parseObject(getIntent().getStringExtra("base"), BusLineBase.class);
		
		isup = getIntent().getIntExtra("type", 0);
		baseline = JSON.parseObject(getIntent().getStringExtra("line"),
				BusLine.class);
		busAddrs.addAll(JSON.parseArray(getIntent().getStringExtra("bus"),
				BusAddr.class));
		// When baseline is null the screen closes before anything is drawn, the refresh is queued
		// or the receiver is built.
		if(baseline==null){
			finish();
		}else{
			title.setText(base.line_name);
			addToMap(true);
			// The first refresh fires 15 s after the initial draw; from then on getLineInfo queues
			// each next one.
			handler.sendEmptyMessageDelayed(1, 15000);
			// 定位
			locationReceiver = new LocationReceiver(
					new LocationReceiver.ILocationCallBack() {

						@Override
						public void callback() {
							// While no marker exists, a fix adds one and zooms to level 17 on it.
							// After that, fixes only move the marker and leave the rider's chosen
							// view alone.
							if (marker == null) {
								option = new MarkerOptions()
										.position(
												new LatLng(
														LocationService.bdlocation
																.getLatitude(),
														LocationService.bdlocation
																.getLongitude()))
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.mylocation));
								marker = (Marker) mBaiduMap.addOverlay(option);
								MapStatus mMapStatus = new MapStatus.Builder()
										.target(new LatLng(
												LocationService.bdlocation
														.getLatitude(),
												LocationService.bdlocation
														.getLongitude()))
										.zoom(17).build();
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
										.newMapStatus(mMapStatus);
								mBaiduMap.setMapStatus(mMapStatusUpdate);
							} else {
								marker.setPosition(new LatLng(
										LocationService.bdlocation
												.getLatitude(),
										LocationService.bdlocation
												.getLongitude()));
							}
						}
					});
		}
	}

	/**
	 * Draws the stations, buses, polyline and location marker onto the map. On refresh the caller
	 * clears the map first, or overlays would stack. center is true only on the first draw; a
	 * refresh leaves the view where the rider put it.
	 */
	private void addToMap(boolean center) {
		points.clear();
		if (isup == 0 && baseline.line0!=null) {
			// With a coordinate list, the polyline follows it and the stations become markers
			// only. With none, the polyline joins the station positions in list order.
			if (baseline.line0.coordinates!=null && baseline.line0.coordinates.length !=0) {
				for (int j = 0; j < baseline.line0.coordinates.length; j++) {
					// Each entry is split on commas, with part 0 read as latitude and part 1 as
					// longitude: "30.1,120.2" gives LatLng(30.1, 120.2). Entries with fewer than
					// two parts are skipped and extra parts are ignored. A non-numeric part throws
					// NumberFormatException.
					String[] coordinate = baseline.line0.coordinates[j].split(",");
					if (coordinate != null && coordinate.length >=2) {
						LatLng latLng = new LatLng(Double
								.parseDouble(coordinate[0]), Double
								.parseDouble(coordinate[1]));
						points.add(latLng);
					}
				}
				for (int j = 0; j < baseline.line0.stations.size(); j++) {
					StationInfo info = baseline.line0.stations.get(j);
					LatLng latLng = new LatLng(Double.parseDouble(info
							.lat), Double.parseDouble(info.lng));
					// Index 0 gets the start icon and the last index gets the end icon, both with
					// green text. A line of only one station matches index 0 first, so it shows
					// only the start icon.
					if (j == 0) {
						MapUtil.addPoint(mBaiduMap, latLng, getStartView(
								R.drawable.map_start, info.station_name, Color
										.parseColor("#21b64a")));
						if (center)
							MapUtil.setUserMapCenter(mBaiduMap, latLng);
					} else if(j == baseline.line0.stations.size() - 1){
						MapUtil.addPoint(mBaiduMap, latLng, getStartView(
								R.drawable.map_end, info.station_name, Color.parseColor("#21b64a")));
					}else{
						MapUtil.addPoint(mBaiduMap, latLng, getStartView(
								R.drawable.station_green, info.station_name));
					}
				}
			}else{
				for (int i = 0; i < baseline.line0.stations.size(); i++) {
					StationInfo info = baseline.line0.stations.get(i);
					LatLng latLng = new LatLng(Double.parseDouble(info
							.lat), Double.parseDouble(info.lng));
					points.add(latLng);
					if (i == 0) {
						MapUtil.addPoint(mBaiduMap, latLng, getStartView(
								R.drawable.map_start, info.station_name, Color
										.parseColor("#21b64a")));
						if (center)
							MapUtil.setUserMapCenter(mBaiduMap, latLng);
					} else if(i == baseline.line0.stations.size() - 1){
						MapUtil.addPoint(mBaiduMap, latLng, getStartView(
								R.drawable.map_end, info.station_name, Color.parseColor("#21b64a")));
					}
					else {
						MapUtil.addPoint(mBaiduMap, latLng, getStartView(
								R.drawable.station_green, info.station_name));
					}
				}
			}
		}else if(baseline.line1!=null){
			// This direction ignores coordinates and always joins the stations in order. The
			// branch runs for any non-zero direction, or for direction 0 without line0; when line1
			// is null too, no line is drawn, only buses and the rider.
			for (int i = 0; i < baseline.line1.stations.size(); i++) {
				StationInfo info = baseline.line1.stations.get(i);
				LatLng latLng = new LatLng(Double.parseDouble(info
						.lat), Double.parseDouble(info.lng));
				points.add(latLng);
				if (i == 0) {
					if (center)
						MapUtil.setUserMapCenter(mBaiduMap, latLng);
					MapUtil.addPoint(mBaiduMap, latLng, getStartView(
							R.drawable.map_start, info.station_name, Color
									.parseColor("#21b64a")));
				} else if(i == baseline.line1.stations.size() - 1){
					MapUtil.addPoint(mBaiduMap, latLng, getStartView(
							R.drawable.map_end, info.station_name, Color.parseColor("#21b64a")));
				}else {
					MapUtil.addPoint(mBaiduMap, latLng, getStartView(
							R.drawable.station_green, info.station_name));
				}
			}
		}

		// A bus with position 1 at a station (is_station 1) gets the red icon. Otherwise is_stop
		// 0, 1 and 2 map to blue, orange and grey, and any other is_stop value draws no marker.
		// Each label is the bus number.
		for (int i = 0; i < busAddrs.size(); i++) {
			BusAddr info = busAddrs.get(i);
			LatLng latLng = new LatLng(Double.parseDouble(info.lat),
					Double.parseDouble(info.lng));
			if(info.position==1 && info.is_station==1){
				MapUtil.addPoint(mBaiduMap, latLng, getStartView(
						R.drawable.map_car4, info.bus_no + "", Color.parseColor("#ff0000")));
			}else{
				Log.i("MainActivity", "stop:"+info.is_stop);
				if(info.is_stop==0){
					MapUtil.addPoint(mBaiduMap, latLng, getStartView(
							R.drawable.map_car1, info.bus_no + "", Color.parseColor("#469ef6")));
				}else if(info.is_stop==1){
					MapUtil.addPoint(mBaiduMap, latLng, getStartView(
							R.drawable.map_car, info.bus_no + "", Color.parseColor("#ff9a00")));
				}else if(info.is_stop==2){
					MapUtil.addPoint(mBaiduMap, latLng, getStartView(
							R.drawable.map_car2, info.bus_no + "", Color.parseColor("#b3b3b3")));
				}
			}
		}
		// addLine converts the collected GPS points to Baidu coordinates before drawing the green
		// route.
		addLine();
		// The map may have just been cleared, so the rider marker is added again here. On the
		// first draw this zoom-17 jump comes after the jump to the first station, so the view ends
		// on the rider.
		if (LocationService.bdlocation != null) {
			// 显示marker
			option = new MarkerOptions()
					.position(
							new LatLng(LocationService.bdlocation
									.getLatitude(),
									LocationService.bdlocation
											.getLongitude()))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mylocation));
			marker = (Marker) mBaiduMap.addOverlay(option);
			if (center) {
				MapStatus mMapStatus = new MapStatus.Builder()
						.target(new LatLng(
								LocationService.bdlocation
										.getLatitude(),
								LocationService.bdlocation
										.getLongitude()))
						.zoom(17).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(mMapStatusUpdate);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Location broadcasts with this action reach the callback only while the screen is in
		// front. This registration pairs with the unregister in onPause.
		registerReceiver(locationReceiver,
				new IntentFilter("com.zenmemex.findlocation"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		unregisterReceiver(locationReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the 15 s refresh, which would otherwise go on after the screen is gone.
		handler.removeMessages(1);
		mMapView.onDestroy();
	}

	/**
	 * Renders the icon and the name into the view_line_station layout and snapshots that view as a
	 * marker bitmap. The three-argument overload uses view_line_station1 and also sets the text
	 * colour.
	 */
	private BitmapDescriptor getStartView(int icon, String station_name) {
		View view = View
				.inflate(MapLineActivity.this, R.layout.view_line_station, null);
		((TextView) view.findViewById(R.id.text)).setText(station_name);
		((ImageView) view.findViewById(R.id.img)).setImageResource(icon);
		return BitmapDescriptorFactory.fromView(view);
	}

	private BitmapDescriptor getStartView1(int icon, String station_name) {
		View view = View.inflate(MapLineActivity.this,
				R.layout.view_line_station1, null);
		((TextView) view.findViewById(R.id.text)).setText(station_name);
		((ImageView) view.findViewById(R.id.img)).setImageResource(icon);
		return BitmapDescriptorFactory.fromView(view);
	}

	private BitmapDescriptor getStartView(int icon, String station_name,
			int textcolor) {
		View view = View.inflate(MapLineActivity.this,
				R.layout.view_line_station1, null);
		((TextView) view.findViewById(R.id.text)).setText(station_name);
		((TextView) view.findViewById(R.id.text)).setTextColor(textcolor);
		((ImageView) view.findViewById(R.id.img)).setImageResource(icon);
		return BitmapDescriptorFactory.fromView(view);
	}

	public void addLine() {
		OverlayOptions ooPolyline = new PolylineOptions().width(6)
				.color(Color.parseColor("#21b64a"))
				.points(MapUtil.latChangeGPSToBaiduMap(points));
		mBaiduMap.addOverlay(ooPolyline); // 地图上画覆盖物(线路)
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Message contents are ignored; any message triggers a fetch for the drawn direction.
		public void handleMessage(Message msg) {
			getLineInfo(base.line_no, drawnLineud());
		};
	};

	/**
	 * Called by the 15 s handler and by the refresh button. It first drops any queued refresh and
	 * queues a new one, so only one refresh is pending at a time. A manual refresh therefore
	 * restarts the 15 s count, whether or not the request succeeds.
	 */
	private void getLineInfo(String line_no, String is_up_down) {
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 15000);
		Map<String, String> map = new HashMap<String, String>();
		map.put("linename", line_no);
		map.put("lineud", is_up_down);
		Log.i("MainActivity", line_no+":::"+is_up_down);
		WebNetTool.getData(NetAddress.BusInfo, map, new WebNetTool.INetBack() {

			@Override
			public void error(String error) {
				DialogUtil.toast(getApplicationContext(), error);

			}

			@Override
			public void back(MessageRespBean data) {
				if (data == null) {
					DialogUtil.toast(getApplicationContext(),
							getString(R.string.data_error));
				} else {
					// Only error code "0000" counts as success. Any other code shows the server's
					// error text and leaves the map as it was.
					if (!"0000".equals(data.getErrorcode())) {
						DialogUtil.toast(getApplicationContext(),
								data.getErrorinfo());
					} else {
						JSONObject jsonObject = JSONObject.parseObject(data
								.getContent());
						busAddrs.clear();
						busAddrs.addAll(JSON.parseArray(
								jsonObject.getString("list"), BusAddr.class));
						// Orders buses by is_station, lowest first, before drawing. The sort is
						// stable, so buses with equal values keep the server's order.
						Collections.sort(busAddrs, new Comparator<BusAddr>() {
							@Override
							public int compare(BusAddr lhs, BusAddr rhs) {
								return lhs.is_station - rhs.is_station;
							}
						});
						// Clearing removes every overlay, including stations, route and rider
						// marker, which addToMap(false) then redraws around the current view.
						mBaiduMap.clear();
						addToMap(false);
					}
				}

			}
		});
	}
}
