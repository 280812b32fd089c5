/*
 * Receives location updates and copies each reported latitude and longitude into the owning
 * DeviceInfo. coordTime is stamped with wall-clock milliseconds. Errors are ignored, so the
 * previous values stay in place.
 */
package selvidor;

import com.talvevik.adsdk.util.LocationUtil;

public final class LocationUpdateListener implements LocationUtil.Callback {
  public final DeviceInfo owner;

  public LocationUpdateListener(DeviceInfo owner) {
    this.owner = owner;
  }

  @Override
  public final void onLocation(float latitude, float longitude) {
    DeviceInfo deviceInfo = this.owner;
    deviceInfo.latitude = latitude;
    deviceInfo.longitude = longitude;
    deviceInfo.coordTime = System.currentTimeMillis();
  }

  @Override
  public final void onError() {}
}
