package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

/** Stand-in for AMap's camera changes (see MapView). */
public class CameraUpdateFactory {
	/**
	 * Arguments are ignored here, unlike real AMap.
	 */
	public static CameraUpdate changeLatLng(LatLng latLng) {
		return new CameraUpdate();
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate();
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate();
	}
}
