package com.amap.api.maps2d;

/** Stand-in for AMap's map controls settings (see MapView): kept, nothing is drawn. */
public class UiSettings {
	/**
	 * No getters here; the real UiSettings offers an is...Enabled query for each setting.
	 */
	private boolean scrollGestures = true;
	private boolean zoomGestures = true;
	private boolean scaleControls;
	private boolean zoomControls = true;
	private boolean compass;
	private boolean myLocationButton;

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControls = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}
}
