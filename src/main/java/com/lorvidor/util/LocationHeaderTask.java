/*
 * Fills a shared APIHeader with the latest coordinates and fix time from a LocationUtil. It waits
 * for LocationUtilListener to deliver a fix, then stops updates. Both fields must be set before
 * run is called.
 */
package com.lorvidor.util;

import android.location.Location;

class LocationHeaderTask implements Runnable {

    AndroidApiUtil.LocationUtil locationUtil;
    AndroidApiUtil.APIHeader header;

    @Override
    public void run() {
        // The header counts as filled only when all three values are non-negative, so a negative
        // coordinate leads to a new lookup.
        if (header.latitude >= 0 && header.longitude >= 0 && header.time >= 0)
            return;
        Location location = locationUtil.getLastLocation();
        int n = 0;
        // poll the cached location once a second, then fall back to the last known one
        while (location == null) {
            location = locationUtil.getLastLocation();
            ++n;
            if (location != null)
                break;
            // The cache is checked up to ten times in the loop, with a one-second sleep after each
            // of the first nine misses (about nine seconds). On the tenth miss, one
            // fetchLastLocation call replaces further waiting.
            if (n == 10) {
                location = locationUtil.fetchLastLocation();
                break;
            }
            AndroidUtil.sleepQuietly(1000);
        }
        if (location != null) {
            header.latitude = (float) location.getLatitude();
            header.longitude = (float) location.getLongitude();
            header.time = locationUtil.getLastFixTime();
            System.out.println(header.latitude + "," + header.longitude + "," + header.time);
            // Updates stop only after a location was found; when none is found, they keep running.
            locationUtil.stopUpdates();
        }
    }
}
