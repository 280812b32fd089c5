package com.talvevik.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.enneahedron.stubs.AdServer;
import com.talvevik.adsdk.activity.AppDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import selvidor.InteractiveFeedAdView;
import selvidor.NativeAdView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpressAdTest extends AdSdkTestBase {

    /** A2: feed ads render (show tracker sent) and a tap opens the landing page, the deeplink fallback or the download. */
    @Test
    public void feedAdsRenderAndTapRunsAction() throws Exception {
        List<XCNativeExpressAd> ads = load(2, new AdSlot.Builder().setSlotId("feed").setAdType(5).setWidth(360).setAdCount(3).build());
        assertEquals(3, ads.size());
        String[] actions = new String[3];
        for (int i = 0; i < 3; i++) {
            XCNativeExpressAd ad = ads.get(i);
            Recorder recorder = new Recorder();
            ad.setExpressInteractionListener(recorder);
            View view = ad.getExpressAdView();
            assertTrue(view instanceof InteractiveFeedAdView);
            ad.render();
            assertEquals("show", recorder.calls.get(0));
            view.performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            actions[i] = started.getData() != null ? started.getDataString() : started.getComponent().getClassName();
        }
        assertEquals(AdServer.BASE + "landing/feed-0", actions[0]);
        assertEquals(AdServer.BASE + "landing/feed-1", actions[1]);
        assertEquals(AppDetailActivity.class.getName(), actions[2]);
        waitFor("showUrl");
        waitFor("clickUrl");
        assertTrue(AdServer.tracked.contains("showUrl") && AdServer.tracked.contains("clickUrl"));

        List<XCNativeExpressAd> banner = load(0, new AdSlot.Builder().setSlotId("banner").setAdType(1).setWidth(300).setHeight(60).setAdCount(1).build());
        assertNotNull(banner.get(0).getExpressAdView());
        assertTrue(banner.get(0).getExpressAdView() instanceof NativeAdView);
    }
}
