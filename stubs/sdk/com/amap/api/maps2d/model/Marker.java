package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

/** Stand-in for a marker kept by AMap (see com.amap.api.maps2d.MapView). */
public class Marker {
	private final MarkerOptions options;
	private final AMap.InfoWindowAdapter infoWindowAdapter;

	public Marker(MarkerOptions options, AMap.InfoWindowAdapter infoWindowAdapter) {
		this.options = options;
		this.infoWindowAdapter = infoWindowAdapter;
	}

	public String getTitle() {
		return options.title;
	}

	public LatLng getPosition() {
		return options.position;
	}

	/** Asks the map's info window adapter for the window's view, as the real map does before drawing it. */
	public void showInfoWindow() {
		if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(this) == null) {
			infoWindowAdapter.getInfoContents(this);
		}
	}
}
