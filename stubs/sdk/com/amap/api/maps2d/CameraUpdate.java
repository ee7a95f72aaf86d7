package com.amap.api.maps2d;

/** Stand-in for AMap's camera change (see MapView): nothing is drawn, so it carries nothing. */
public class CameraUpdate {
}
