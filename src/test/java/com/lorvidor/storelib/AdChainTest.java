package com.lorvidor.storelib;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lorvidor.storelib.ad.AdManager;
import com.talvevik.adsdk.XCAdConfig;
import com.talvevik.adsdk.XCAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** S11: a network that fails (no code id) hands the request to the next one in the chain. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdChainTest extends StoreTestBase {
    @Test
    public void failedNetworkFallsToTheNext() {
        // the ad SDK the handlers report their events through, set up as the splash does
        XCAdSdk.init(RuntimeEnvironment.getApplication(), new XCAdConfig.Builder().setAppId("1").setAppName("browser").build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        AdManager.Callback cb = new AdManager.Callback() {
            @Override public void onAdShown() { events.add("reward"); }
            @Override public void onAdClicked() { events.add("failed"); }
        };
        AdManager.getInstance().loadRewardVideo(activity, "home", Arrays.asList("gdt:", "csj:901"), cb);
        shadowOf(Looper.getMainLooper()).idle();
        // the user watches the csj video to its end
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        AdManager.getInstance().loadRewardVideo(activity, "home", Arrays.asList("gdt:", "csj:"), cb);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("reward", "failed"), events);
    }
}
