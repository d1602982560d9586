/*
 * A route split into two directions, each holding coordinate strings, ordered stations and a
 * direction value.
 */
package com.jiutia.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路的上行（line0）与下行（line1）
 */
public class BusLine {
	public Line line0;
	public Line line1;

	public static class Line {
		/** "lat,lng" 坐标串 */
		public String[] coordinates;
		public List<StationInfo> stations = new ArrayList<StationInfo>();
		public String lineud;
	}
}
