// Stand-in for the Baidu map SDK's TransitRouteLine: a transit route's ends and path points.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

public class TransitRouteLine {
	private RouteNode starting;
	private RouteNode terminal;
	private List<LatLng> points = new ArrayList<LatLng>();

	public RouteNode getStarting() {
		return starting;
	}

	public void setStarting(RouteNode starting) {
		this.starting = starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public void setTerminal(RouteNode terminal) {
		this.terminal = terminal;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void setPoints(List<LatLng> points) {
		this.points = points == null ? new ArrayList<LatLng>() : points;
	}
}
