package com.amap.api.maps2d.model;

/** Stand-in for AMap's circle overlay: the app only declares a field of this type. */
public class Circle {
}
