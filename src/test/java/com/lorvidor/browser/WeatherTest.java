/*
 * Shadows Geocoder so that every location resolves to an Address the test chooses, and feeds the
 * LocationManager a fix. answer() taps the weather bar and replies to the permission request it
 * makes. The granted test waits for forecast text, and the denied test expects the bar to be GONE.
 */
package com.lorvidor.browser;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.lorvidor.browser.view.WeatherBar;
import com.lorvidor.storelib_aar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /** The device's geocoder, which finds place for any location. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static because Robolectric creates the shadow instances itself. The test assigns it
         * before the bar asks, and every lookup returns it whatever the coordinates.
         */
        static Address place;

        /**
         * An empty constructor, so creating a Geocoder does no real setup.
         */
        @Implementation
        protected void __constructor__(Context context, Locale locale) {
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // maxResults is ignored, and the list always holds exactly this one address.
            return Collections.singletonList(place);
        }
    }

    /** Taps the bar and answers the location permission request it makes. */
    static WeatherBar answer(BrowserRun run, int grant) throws Exception {
        WeatherBar bar = BrowserRun.find(run.fragment().getView(), WeatherBar.class);
        bar.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(run.top()).getLastRequestedPermission();
        // On a grant, the permission is granted on the app's shadow first, so checks made inside
        // the result callback find it held.
        if (grant == PackageManager.PERMISSION_GRANTED) shadowOf(run.app).grantPermissions(request.requestedPermissions);
        // The request's own code and permissions are passed back so the activity can match the
        // answer to its request. grantResults holds a single entry.
        run.top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
        return bar;
    }

    /** B12: granted, the place found becomes the weather shown. */
    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void weatherShown() throws Exception {
        BrowserRun run = BrowserRun.home();
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setAddressLine(0, "北京市");
        PlaceGeocoder.place = address;
        LocationManager manager = (LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE);
        // The same fix is posted to all three providers, so the bar gets a location whichever
        // provider it reads.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(39.9);
            location.setLongitude(116.4);
            shadowOf(manager).simulateLocation(location);
        }
        WeatherBar bar = answer(run, PackageManager.PERMISSION_GRANTED);
        // The test waits for the temperature text, then checks that the place shown matches the
        // address set above.
        run.until(() -> ((TextView) bar.findViewById(R.id.forecast_du)).getText().toString().equals("23°"));
        assertEquals("北京市", ((TextView) bar.findViewById(R.id.forecast_didian)).getText().toString());
    }

    /** B12: denied, the bar is hidden. */
    @Test
    public void hiddenWhenDenied() throws Exception {
        BrowserRun run = BrowserRun.home();
        assertEquals(View.GONE, answer(run, PackageManager.PERMISSION_DENIED).getVisibility());
    }
}
