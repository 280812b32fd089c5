/*
 * Gets the device's coarse location once and turns it into an address with the platform Geocoder.
 * getLocation checks the location service, the coarse-location permission and an enabled low-power
 * provider, then tries the last known fix. resolveLocation geocodes that fix; if this fails it
 * registers for an update, whose arrival unregisters and tries again, up to three retries. All
 * state is static, so one lookup runs at a time and its result goes to the most recently supplied
 * listener.
 */
package com.lorvidor.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

@SuppressLint("MissingPermission")
public class LocationUtil {

	private static LocationManager locationManager;

	private static boolean locating;

	private static int retryCount;

	private static LocationListener listener;

	private static android.location.LocationListener updateListener;

	/**
	 * Finds the city by peeling known parts off the address line. With province "AB", locality
	 * "CD", feature name "GH" and line "ABCDEFGH", the result is "EF". If the line does not start
	 * with the province, city stays empty.
	 */
	public static JsonUtil toJson(Address address) {
		if(address == null)return null;
		String addressLine = address.getAddressLine(0);
		String country = address.getCountryName();
		String province = address.getAdminArea();
		String city = "";

		if(province != null && addressLine != null && addressLine.startsWith(province)){
			city = addressLine.substring(province.length());
		}

		String district = address.getLocality();

		if(district != null && city.startsWith(district)){
			city = city.substring(district.length());
		}

		String township = address.getFeatureName();

		if(township != null && city.endsWith(township)){
			city = city.substring(0,city.length() - township.length());
		}


		JSONArray areas = new JSONArray();
		areas.put(province);
		areas.put(district);
		areas.put(city);
		areas.put(township);
		return JsonUtil.create().putString("country",country)
				.putJsonArray("areas",areas);
	}

	public static Address reverseGeocode(double latitude,double longitude){
		Geocoder geocoder = new Geocoder(StaticVarUtil.appContext, Locale.getDefault());
		try {
			// Asks for at most one result. A null or empty list, or any exception, gives null.
			List<Address> addresses = geocoder.getFromLocation(latitude,longitude, 1);
			if(addresses == null || addresses.isEmpty()){
				return null;
			}else{
				return addresses.get(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void getLocation(LocationListener listener) {
		if (listener == null)return;
		LocationUtil.listener = listener;
		// A call made while a lookup runs only replaces the listener, so the running lookup
		// reports to the newest caller.
		if (locating) {
			return;
		}
		if (locationManager == null) {
			locationManager = (LocationManager) StaticVarUtil.appContext.getSystemService(Context.LOCATION_SERVICE);
		}
		if (locationManager == null) {
			LocationUtil.listener.onError("不支持定位");
			return;
		}
		String[] permissions = getMissingPermissions();
		if(permissions != null){
			listener.onPermissionsMissing(permissions);
			return;
		}

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);         // 低精度
		criteria.setAltitudeRequired(false);        // 不要求海拔
		criteria.setBearingRequired(false);         // 不要求方位
		criteria.setCostAllowed(false);             // 不允许有花费
		criteria.setPowerRequirement(Criteria.POWER_LOW);   // 低功耗

		// Passing true limits the choice to enabled providers, so null means none that fits the
		// criteria is turned on.
		String locationProvider = locationManager.getBestProvider(criteria, true);
		if (locationProvider == null) {
			LocationUtil.listener.onError("定位功能未打开，请检查");
			return;
		}
		locating = true;
		LocationUtil.listener.onLocating();
		Location loc = locationManager.getLastKnownLocation(locationProvider);
		resolveLocation(loc, locationProvider);
	}

	// 反查地址失败时最多重试 3 次
	private static void resolveLocation(Location loc, String locationProvider) {
		if(loc != null){
			Address address = reverseGeocode(loc.getLatitude(),loc.getLongitude());
			if(address != null){
				listener.onLocation(address);
				locating = false;
				retryCount = 0;
				return;
			}
		}
		// Each failed geocode below the limit adds a retry. The initial attempt plus three retries
		// means the fourth failure in a row reports an error and resets the counter for the next
		// getLocation.
		if(retryCount >= 3){
			listener.onError("定位失败");
			locating = false;
			retryCount = 0;
			return;
		}
		retryCount++;
		updateListener = (updated) -> onLocationUpdate(locationProvider,updated);
		// Requests updates at least 3000 ms and 1 metre apart. onLocationUpdate removes this
		// listener on the first update, so each retry uses one fix.
		locationManager.requestLocationUpdates(locationProvider, 3000L, 1.0F, updateListener);
	}

	/**
	 * Returns null when nothing is missing, otherwise the permissions to request.
	 */
	public static String[] getMissingPermissions(){
		List<String> missingPermissions = new ArrayList<>();
		if(!AndroidUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)){
			missingPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}
		if(missingPermissions.isEmpty()){
			return null;
		}
		String []ret = new String[missingPermissions.size()];
		missingPermissions.toArray(ret);
		return ret;
	}

	private static void onLocationUpdate(String locationProvider,Location location) {
		locationManager.removeUpdates(updateListener);
		resolveLocation(location, locationProvider);
	}

	public void requestPermissions(String[] permissions, ActivityResultCallback<Map<String, Boolean>> callback) {

	}
	/**
	 * A callback base with empty hooks; callers override only the ones they need.
	 */
	public static class LocationListener{
		protected void onError(String err){
		}
		protected void onPermissionsMissing(String[] permissions) {}

		protected void onLocating(){
		}
		protected void onLocation(Address address){}
	}
}
