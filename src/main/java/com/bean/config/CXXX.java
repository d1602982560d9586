/*
 * One place from a place-search reply: a name plus a nested Location holding latitude and
 * longitude as doubles.
 */
package com.bean.config;

/**
 * 地点检索结果中的一个地点
 */
public class CXXX {
	private String name;
	private Location location;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public static class Location {
		public double lat;
		public double lng;
	}
}
