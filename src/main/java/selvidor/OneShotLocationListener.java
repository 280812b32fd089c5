/*
 * Delivers one location fix to a LocationUtil callback, then unregisters itself from the
 * LocationManager. A fix comes from onLocationChanged or, when a provider is enabled and
 * permissions are held, from that provider's last known location. Coordinates are narrowed from
 * double to float and passed latitude first. A disabled provider reports onError and also
 * unregisters.
 */
package selvidor;

import android.Manifest;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.talvevik.adsdk.util.LocationUtil;

public final class OneShotLocationListener implements LocationListener {
    public final LocationUtil.Callback callback; // 回调接口
    public final LocationManager locationManager;

    /**
     * The LocationUpdateListener passed in is stored as the Callback that receives the fix.
     */
    public OneShotLocationListener(LocationUpdateListener callback, LocationManager locationManager) {
        this.callback = callback;
        this.locationManager = locationManager;
    }

    @Override
    public void onLocationChanged(Location location) {
        // 获取经度和纬度
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();

        callback.onLocation((float) latitude, (float) longitude);

        // 获取到位置后立即取消监听
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderDisabled(String provider) {
        callback.onError();
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderEnabled(String provider) {
        // 需要检查权限
        if (!DeviceUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ||
                !DeviceUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            callback.onError();
            return;
        }

        Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
        // With no cached fix, the listener stays registered so a later onLocationChanged can
        // deliver the location.
        if (lastKnownLocation == null) {
            // 如果为空，等待 onLocationChanged 被调用
            return;
        }
        double longitude = lastKnownLocation.getLongitude();
        double latitude = lastKnownLocation.getLatitude();
        callback.onLocation((float) latitude, (float) longitude);

        // 获取到位置后立即取消监听
        locationManager.removeUpdates(this);
    }
}
