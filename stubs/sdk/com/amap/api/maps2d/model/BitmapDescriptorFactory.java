package com.amap.api.maps2d.model;

/** Stand-in for AMap's marker icons (see com.amap.api.maps2d.MapView). */
public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
