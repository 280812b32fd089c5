/*
 * Checks how express ads of each slot type are turned into views, and what taps on them do. Ads
 * are loaded through the shared helper; the tests then render them, click them, and read the next
 * started activity to see which action ran. The deeplink test and the cache test skip loading.
 * They build NativeAdData and ExpressNativeAd directly, with the package manager arranged
 * beforehand so that the deeplink can resolve.
 */
package com.talvevik.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;

import com.enneahedron.stubs.AdServer;
import com.talvevik.adsdk.activity.AppDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import selvidor.ExpressNativeAd;
import selvidor.InteractiveFeedAdView;
import selvidor.NativeAdData;
import selvidor.NativeAdView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpressAdTest extends AdSdkTestBase {

    /** A2: feed ads render (show tracker sent) and a tap opens the landing page, the deeplink fallback or the download. */
    @Test
    public void feedAdsRenderAndTapRunsAction() throws Exception {
        // The fetch path is used with a count of 3, and the test assumes the server returns
        // exactly three feed ads, in a known order.
        List<XCNativeExpressAd> ads = load(2, new AdSlot.Builder().setSlotId("feed").setAdType(5).setWidth(360).setAdCount(3).build());
        assertEquals(3, ads.size());
        String[] actions = new String[3];
        for (int i = 0; i < 3; i++) {
            XCNativeExpressAd ad = ads.get(i);
            // Each ad gets its own Recorder, so the first recorded call belongs to that ad alone.
            Recorder recorder = new Recorder();
            ad.setExpressInteractionListener(recorder);
            View view = ad.getExpressAdView();
            assertTrue(view instanceof InteractiveFeedAdView);
            ad.render();
            assertEquals("show", recorder.calls.get(0));
            view.performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            // A landing or deeplink action starts an intent with a data URI, while the download
            // action starts a component and has no data. So the URI is recorded when there is one,
            // and the class name otherwise.
            actions[i] = started.getData() != null ? started.getDataString() : started.getComponent().getClassName();
        }
        assertEquals(AdServer.BASE + "landing/feed-0", actions[0]);
        // The second ad's deeplink cannot be resolved in the test, so its tap falls back to the
        // landing page.
        assertEquals(AdServer.BASE + "landing/feed-1", actions[1]);
        assertEquals(AppDetailActivity.class.getName(), actions[2]);
        waitFor("showUrl");
        waitFor("clickUrl");
        assertTrue(AdServer.tracked.contains("showUrl") && AdServer.tracked.contains("clickUrl"));

        // A banner slot built with a fixed width and height gets a NativeAdView rather than the
        // feed's interactive view.
        List<XCNativeExpressAd> banner = load(0, new AdSlot.Builder().setSlotId("banner").setAdType(1).setWidth(300).setHeight(60).setAdCount(1).build());
        assertNotNull(banner.get(0).getExpressAdView());
        assertTrue(banner.get(0).getExpressAdView() instanceof NativeAdView);
    }
    /** An ad of another slot type (here a splash slot) still gets a view; destroy takes out only that view. */
    @Test
    public void otherSlotTypeShowsAndDestroyKeepsSiblings() throws Exception {
        XCNativeExpressAd ad = load(0, new AdSlot.Builder().setSlotId("splash").setAdType(3).setAdCount(1).build()).get(0);
        View view = ad.getExpressAdView();
        assertNotNull(view);
        // A sibling is added first so that the test can show destroy removes only the ad's own
        // view from a shared parent.
        FrameLayout parent = new FrameLayout(app);
        View sibling = new View(app);
        parent.addView(sibling);
        parent.addView(view);
        ad.destroy();
        assertEquals(1, parent.getChildCount());
        assertSame(sibling, parent.getChildAt(0));
    }

    /** Interaction type 5 opens the deeplink when an installed app handles it. */
    @Test
    public void deeplinkAdOpensInstalledApp() throws Exception {
        // The ad data is built straight from JSON with interaction type 5, so no load is needed.
        NativeAdData data = NativeAdData.fromJson(new JSONObject().put("adId", "d-0").put("adType", 5)
                .put("creativeType", 1).put("interactionType", 5).put("deeplink", "xcdemo://open/d-0"));
        ComponentName handler = new ComponentName("com.example.advertised0", "com.example.advertised0.Open");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("xcdemo");
        // A handler activity with a VIEW filter for the link's scheme is registered, so that the
        // click finds an installed app to open.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
        data.onAdClick(new ExpressNativeAd(new AdSlot.Builder().setSlotId("feed").setAdType(5).build(), data));
        assertEquals("xcdemo://open/d-0", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** A material the server does not have (404) is not reported as cached. */
    @Test
    public void missingMaterialIsNotCached() {
        // The wrapper is given null data, because cacheMaterial needs only the URL.
        ExpressNativeAd express = new ExpressNativeAd(new AdSlot.Builder().setSlotId("feed").setAdType(5).build(), null);
        // The server answers this path with 404, so the call must return false.
        assertFalse(express.cacheMaterial(AdServer.BASE + "material/missing.png"));
    }
}
