/*
 * Returns a cached fix without asking for a new one, so the result may be old, or null even when
 * location is on; a missing location permission becomes null instead of an exception.
 */
package com.example.daji.myapplication.net;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 定位:最后一次已知位置(先GPS,后网络),没有时为 null
 */
public class GpsNetWork {

    public Location getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
