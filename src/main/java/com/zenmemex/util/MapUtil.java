/*
 * Map helpers: GPS-to-Baidu coordinate conversion for single points and lists, marker placement
 * that converts first, and recentering the map at a zoom level.
 */
package com.zenmemex.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {

	/**
	 * 在 GPS 坐标处加一个标注
	 */
	public static void addPoint(BaiduMap map, LatLng point, BitmapDescriptor bitmap) {
		// point must be raw GPS; already converted coordinates would be shifted again by a second
		// conversion.
		map.addOverlay(new MarkerOptions().position(latChangeGPSToBaiduMap(point))
				.icon(bitmap));
	}

	public static void setUserMapCenter(BaiduMap map, LatLng point) {
		// Uses a default zoom level of 15.
		setUserMapCenter(map, point, 15);
	}

	/**
	 * Unlike addPoint, this uses the point as given, so it must already be in map coordinates.
	 */
	public static void setUserMapCenter(BaiduMap map, LatLng point, int zoom) {
		MapStatus status = new MapStatus.Builder().target(point).zoom(zoom).build();
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
	}

	/**
	 * GPS 坐标转百度坐标
	 */
	public static LatLng latChangeGPSToBaiduMap(LatLng point) {
		return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
				.coord(point).convert();
	}

	/**
	 * Returns a new list in the same order without modifying the input; an empty list gives an
	 * empty list.
	 */
	public static List<LatLng> latChangeGPSToBaiduMap(List<LatLng> points) {
		List<LatLng> list = new ArrayList<LatLng>();
		for (LatLng point : points) {
			list.add(latChangeGPSToBaiduMap(point));
		}
		return list;
	}
}
