package com.jiutia.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One stop on a line with its coordinates, four counters and four matching BusAddr lists, which
 * start empty rather than null.
 */
public class StationInfo {
	public String lat;
	public String lng;
	public String station_name;
	public int outStation;
	public int inStation;
	public int raoxing;
	public int insta;
	public List<BusAddr> outStationlist = new ArrayList<BusAddr>();
	public List<BusAddr> raoxinglist = new ArrayList<BusAddr>();
	public List<BusAddr> inStationlist = new ArrayList<BusAddr>();
	public List<BusAddr> inStalist = new ArrayList<BusAddr>();
}
