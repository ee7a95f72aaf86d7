package com.amap.api.maps2d;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

/** Stand-in for AMap's map controller (see MapView): keeps markers, draws nothing. */
public class AMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindowAdapter infoWindowAdapter;

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	// Nothing is drawn, so there is no camera to move.
	public void moveCamera(CameraUpdate update) {
	}

	// There is no device location layer to show.
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, infoWindowAdapter);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void clear() {
		markers.clear();
	}
}
