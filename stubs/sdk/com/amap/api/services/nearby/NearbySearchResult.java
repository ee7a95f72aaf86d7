package com.amap.api.services.nearby;

import java.util.List;

/** Stand-in for AMap's nearby search answer (see NearbySearch). */
public class NearbySearchResult {
	private final List<NearbyInfo> nearbyInfoList;

	NearbySearchResult(List<NearbyInfo> nearbyInfoList) {
		this.nearbyInfoList = nearbyInfoList;
	}

	public List<NearbyInfo> getNearbyInfoList() {
		return nearbyInfoList;
	}
}
