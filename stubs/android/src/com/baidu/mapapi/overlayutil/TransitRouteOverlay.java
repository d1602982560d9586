// Stand-in for the Baidu map SDK's TransitRouteOverlay: puts a transit route's markers and line on a map.
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay {
	private final BaiduMap map;
	private TransitRouteLine route;

	public TransitRouteOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(TransitRouteLine route) {
		this.route = route;
	}

	public void addToMap() {
		if (route == null) {
			return;
		}
		List<LatLng> line = new ArrayList<LatLng>();
		if (route.getStarting() != null) {
			LatLng start = route.getStarting().getLocation();
			map.addOverlay(new MarkerOptions().position(start).icon(getStartMarker()));
			line.add(start);
		}
		if (route.getPoints() != null) {
			line.addAll(route.getPoints());
		}
		if (route.getTerminal() != null) {
			LatLng end = route.getTerminal().getLocation();
			map.addOverlay(new MarkerOptions().position(end).icon(getTerminalMarker()));
			line.add(end);
		}
		// One line runs through start, path points and end here, with null marker icons unless
		// overridden; the SDK's overlay draws each route step.
		map.addOverlay(new PolylineOptions().points(line));
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
