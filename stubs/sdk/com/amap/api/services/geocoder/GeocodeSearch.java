package com.amap.api.services.geocoder;

/** Stand-in for AMap's cloud geocoder: the app declares it but never creates one or sets its listener. */
public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public void getFromLocationAsyn(RegeocodeQuery query) {
		// The answer would go to an OnGeocodeSearchListener, which the app never sets.
	}
}
