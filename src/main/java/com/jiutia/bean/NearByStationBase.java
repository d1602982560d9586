/*
 * A nearby station's name and coordinates, with the coordinates kept as strings.
 */
package com.jiutia.bean;

public class NearByStationBase {
	public String lat;
	public String lng;
	public String station_name;
}
