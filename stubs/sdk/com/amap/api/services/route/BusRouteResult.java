package com.amap.api.services.route;

/** Stand-in for AMap's route planning: the app only declares a field of this type. */
public class BusRouteResult {
}
