/*
 * Copies location callbacks into a LocationUtil's fields so that pollers such as
 * LocationHeaderTask can read them. locationUtil must be set before the listener is registered.
 */
package com.lorvidor.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class LocationUtilListener implements LocationListener {

    AndroidApiUtil.LocationUtil locationUtil;

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        // When a provider is enabled, its cached fix seeds the state. The time stored is when the
        // callback ran.
        final Location location = locationUtil.locationManager.getLastKnownLocation(provider);
        if (location != null) {
            locationUtil.lastLocation = location;
            locationUtil.lastFixTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Clears the location but keeps lastFixTime, so pollers see null until a new fix arrives.
        locationUtil.lastLocation = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            locationUtil.lastLocation = location;
            locationUtil.lastFixTime = System.currentTimeMillis();
        }
    }

}
