package com.amap.api.location;

/** Stand-in for AMap's location fix (see AMapLocationClient): a successful fix with its address. */
public class AMapLocation {
	private final double latitude;
	private final double longitude;
	private final String address;
	private final String city;
	private final String district;

	AMapLocation(double latitude, double longitude, String address, String city, String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.city = city;
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/**
	 * Always 0 here; real AMap gives a non-zero code when a fix fails.
	 */
	public int getErrorCode() {
		return 0;
	}

	public String getErrorInfo() {
		return "success";
	}
}
