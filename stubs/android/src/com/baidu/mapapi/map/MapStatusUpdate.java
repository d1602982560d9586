// Stand-in for the Baidu map SDK's MapStatusUpdate: holds the MapStatus to apply.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
	private final MapStatus mapStatus;

	MapStatusUpdate(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}
}
