package com.amap.api.maps2d;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

/** Stand-in for AMap's map controller (see MapView): keeps markers and camera, draws nothing. */
public class AMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindowAdapter infoWindowAdapter;
	private boolean myLocationEnabled;
	private LatLng target = new LatLng(39.90923, 116.397428);
	private float zoom = 10;

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(target, zoom);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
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

	void saveCamera(Bundle out) {
		out.putDouble("map_lat", target.latitude);
		out.putDouble("map_lng", target.longitude);
		out.putFloat("map_zoom", zoom);
	}

	void restoreCamera(Bundle in) {
		target = new LatLng(in.getDouble("map_lat"), in.getDouble("map_lng"));
		zoom = in.getFloat("map_zoom");
	}
}
