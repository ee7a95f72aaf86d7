package com.amap.api.services.nearby;

/** Stand-in for AMap's nearby search kinds (see NearbySearch). */
public enum NearbySearchFunctionType {
	DISTANCE_SEARCH
}
