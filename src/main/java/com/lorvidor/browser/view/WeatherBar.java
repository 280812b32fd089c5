/*
 * A weather strip that shows temperature, city and conditions for the device's location. Once
 * coarse location is permitted, it resolves an address, calls the getWeather API with that
 * address, and fills its text views. Creating the view checks the permission immediately: if
 * granted, it fetches right away; otherwise it may show an explanation dialog and ask for the
 * permission. Tapping the view asks again until a location has arrived. registerElement installs a
 * factory that builds a WeatherBarElement for the matching element name.
 */
package com.lorvidor.browser.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lorvidor.browser.myutil.PermissionUtil;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.APKUtil;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.LocationUtil;
import com.lorvidor.util.SPUtil;
import com.lorvidor.util.StaticVarUtil;

import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class WeatherBar extends LinearLayout {
    /**
     * Process-wide switch read by checkPermissionOnStart. It starts true and is cleared the first
     * time the prompt is skipped, which suppresses start-up prompts for the rest of the process.
     * Other code can also set it, because it is public.
     */
    public static boolean showPermissionPrompt = true;

    /**
     * Set when a usable address arrives; after that, taps no longer request permission or
     * location.
     */
    private boolean locationReady = false;
    private static AppElemBase createElement(String elemName, MainAppPage page, String name, JsonUtil data) {
        if (!name.equalsIgnoreCase(elemName))
            return null;

        return new WeatherBarElement(page, name, data, page);
    }

    /**
     * The context must be a FragmentActivity. The API call has two halves: onStart calls
     * getWeather with short set to true and the area, storing the response, and onFinish verifies
     * the response and fills the text views.
     */
    private void requestLocation() {
        FragmentActivity activity = (FragmentActivity) getContext();
        LocationUtil.getLocation(new LocationUtil.LocationListener() {
            @Override
            public void onLocation(Address address) {
                JsonUtil area = LocationUtil.toJson(address);
                // An address that converts to null JSON ends the attempt; locationReady stays
                // false, so a later tap retries.
                if (area == null) return;
                // This is set before the weather result arrives, so a failed API call still stops
                // taps from retrying.
                locationReady = true;
                StoreUtils.runApiCall(activity, new StoreUtils.APICallIntf() {
                    JSONObject response = null;

                    @Override
                    public void onFinish() {
                        if (!StoreUtils.verifyResponse("getWeather", this.response))
                            return;

                        JSONObject weatherObj = this.response.optJSONObject("sWeather");
                        if (weatherObj == null)
                            return;

                        // optString returns an empty string for a missing field, so a missing
                        // temperature shows just the degree sign; a temperature of "21" shows
                        // "21°".
                        temperatureText.setText(weatherObj.optString("temperature", "") + "°");
                        locationText.setText(weatherObj.optString("cityName", ""));
                        weatherText.setText(weatherObj.optString("weather", "") + " 空气" + weatherObj.optString("air"));

                    }

                    @Override
                    public void onStart() {
                        JsonUtil param = JsonUtil.create();
                        param.putBoolean("short", true);
                        param.putJson("area", area);
                        this.response = StoreUtils.callApi("getWeather", param.build());
                    }
                });
            }
        });
    }

    public static String elemName;
    /**
     * Same registration scheme as TitleBar: the lambda captures this argument, and each call adds
     * another factory.
     */
    public static void registerElement(String elemName) {
        WeatherBar.elemName = elemName;
        StoreUtils.registerElement((page, name, data) -> createElement(elemName, page, name, data));
    }
    TextView temperatureText, weatherText, locationText;
    public WeatherBar(Context context) {
        super(context);
        initViews();
    }

    public WeatherBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WeatherBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The context must be an Activity. Every constructor runs checkPermissionOnStart, so merely
     * creating the view may fetch weather or open the permission dialog.
     */
    void initViews () {
        Activity activity = (Activity) getContext();
        activity.getLayoutInflater().inflate(R.layout.e_weather, this);
        temperatureText = this.findViewById(R.id.forecast_du);
        weatherText = this.findViewById(R.id.forecast_tq_kq);
        locationText = this.findViewById(R.id.forecast_didian);

        this.setOnClickListener(this::onViewClicked);
        checkPermissionOnStart();
    }

    /**
     * Returns immediately once a location has been obtained. With the permission granted it
     * fetches directly; otherwise it shows the explanation dialog and asks through PermissionUtil
     * under the tag weather. Every callback closes the dialog. Forbidden shows a toast and opens
     * the package settings with ACTION_APPLICATION_DETAILS_SETTINGS; denied or rationale hide the
     * bar; granted fetches.
     */
    public void requestPermission() {
        if (locationReady)
            return;
        if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        }
        else {
            PermissionDesDialog dialog = new PermissionDesDialog(this.getContext());
            // show() comes before the setters because it runs the dialog's onCreate, which finds
            // the text views they write to.
            dialog.show();
            dialog.setContentText("用于获取当前位置天气信息");
            dialog.setTitleText("关于获取定位权限");
            String permission = Manifest.permission.ACCESS_COARSE_LOCATION;
            PermissionUtil.requestPermission(this.getContext(), permission, "weather", new PermissionUtil.Callback() {
                @Override
                public void onForbidden() {
                    dialog.dismiss();
                    StoreUtils.showToast("未授予粗略定位权限！请点击“权限”，打开粗略定位权限！");
                    APKUtil.openPackageSettings(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, StaticVarUtil.packageName);
                }

                @Override
                public void onDenied() {
                    dialog.dismiss();
                    setVisibility(GONE);
                }

                @Override
                public void onShowRationale() {
                    dialog.dismiss();
                    setVisibility(GONE);
                }

                @Override
                public void onGranted() {
                    dialog.dismiss();
                    requestLocation();
                }
            });
        }
    }
    /**
     * Without the permission, it returns if prompts are switched off for this process. If no
     * weather_bar_has_show flag is stored, it records the flag and switches prompts off for the
     * process without showing anything. Otherwise it prompts, and prompts again on each
     * construction while the switch stays on. Unlike requestPermission, forbidden here only closes
     * the dialog.
     */
    public void checkPermissionOnStart () {
        if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        }
        else {
            if (!showPermissionPrompt)
                return;
            boolean hasShow = SPUtil.getBoolean("weather_bar_has_show", false);
            if (hasShow) {
                PermissionDesDialog dialog = new PermissionDesDialog(this.getContext());
                dialog.show();
                dialog.setContentText("用于获取当前位置天气信息");
                dialog.setTitleText("关于获取定位权限");
                String permission = Manifest.permission.ACCESS_COARSE_LOCATION;
                PermissionUtil.requestPermission(this.getContext(), permission, "weather", new PermissionUtil.Callback() {
                    @Override
                    public void onForbidden() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDenied() {
                        dialog.dismiss();
                        setVisibility(GONE);
                    }

                    @Override
                    public void onShowRationale() {
                        dialog.dismiss();
                        setVisibility(GONE);
                    }

                    @Override
                    public void onGranted() {
                        dialog.dismiss();
                        requestLocation();
                    }
                });
            } else {
                showPermissionPrompt = false;
                SPUtil.putBoolean("weather_bar_has_show", true);
            }

        }
    }

    private void onViewClicked(View view) {
        requestPermission();
    }
}
