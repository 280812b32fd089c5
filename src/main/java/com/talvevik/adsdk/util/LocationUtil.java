/*
 * Callback that reports a latitude and longitude pair, or an error with no position.
 */
package com.talvevik.adsdk.util;

public abstract class LocationUtil {
    public interface Callback {
        void onLocation(float latitude, float longitude);

        void onError();
    }
}
