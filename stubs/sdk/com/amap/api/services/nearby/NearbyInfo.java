package com.amap.api.services.nearby;

import com.amap.api.services.core.LatLonPoint;

/** Stand-in for one user found by AMap's nearby search (see NearbySearch). */
public class NearbyInfo {
	private final String userId;
	private final int distance;
	private final LatLonPoint point;

	NearbyInfo(String userId, int distance, LatLonPoint point) {
		this.userId = userId;
		this.distance = distance;
		this.point = point;
	}

	public String getUserID() {
		return userId;
	}

	/** Great-circle distance from the query's centre, in metres. */
	public int getDistance() {
		return distance;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
