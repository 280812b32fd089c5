/*
 * Holds the state for location lookups in inner classes. LocationUtil keeps a LocationManager, a
 * listener, the chosen provider and the latest fix with the time it was read. LocationUtilListener
 * writes to those fields and LocationHeaderTask reads them to fill an APIHeader. The classes are
 * not static, so each needs an enclosing AndroidApiUtil instance.
 */
package com.lorvidor.util;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;

public class AndroidApiUtil {

    class CAID {

    }

    class LocationUtil {

        private String provider;

        LocationManager locationManager;
        private LocationListener listener;
        Location lastLocation;
        long lastFixTime;

        /**
         * Removes the listener and drops the manager. A second call returns early at the null
         * check. fetchLastLocation needs locationManager to be set, so it must not run after this.
         */
        public void stopUpdates() {
            if (locationManager == null)
                return;
            if (listener != null) {
                locationManager.removeUpdates(listener);
                listener = null;
            }
            locationManager = null;
        }

        /**
         * Prefers GPS, then network, among the enabled providers. For example, with provider
         * "network" and GPS enabled, it switches to GPS. No provider is chosen while provider is
         * still null, so the result is null then.
         */
        public Location fetchLastLocation() {
            final List<String> providerList = locationManager.getProviders(true);
            if (provider == null)
                return null;
            if (providerList.contains(LocationManager.GPS_PROVIDER) && ! provider.equals(LocationManager.GPS_PROVIDER))
                provider = LocationManager.GPS_PROVIDER;
            else if (providerList.contains(LocationManager.NETWORK_PROVIDER) && ! provider.equals(LocationManager.NETWORK_PROVIDER))
                provider = LocationManager.NETWORK_PROVIDER;
            if (provider == null)
                return null;
            lastLocation = locationManager.getLastKnownLocation(provider);
            // lastFixTime records when the cache was read, not the location's own timestamp.
            if (lastLocation != null)
                lastFixTime = System.currentTimeMillis();
            return lastLocation;
        }

        public Location getLastLocation() {
            return lastLocation;
        }

        public long getLastFixTime() {
            return lastFixTime;
        }

    }

    class APIHeader {
        float latitude;
        float longitude;
        long time;
    }

}
