package com.amap.api.maps2d.model;

/** Stand-in for AMap's marker icon (see com.amap.api.maps2d.MapView): the drawable's resource id. */
public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
