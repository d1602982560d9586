/*
 * Vehicle position entry from a line's live data, with coordinates kept as strings.
 */
package com.jiutia.bean;

/**
 * 车辆位置：is_station 为车辆所在的站序，is_stop 为停靠状态
 */
public class BusAddr {
	public String lat;
	public String lng;
	public int position;
	public int is_station;
	public int is_stop;
	public String bus_no;
}
