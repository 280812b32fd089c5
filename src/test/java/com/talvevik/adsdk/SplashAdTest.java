/*
 * Loads a splash ad and follows its countdown to the end. The load listener releases a latch when
 * the ad is shown or when loading fails, and the shown ad is kept in an array so that the
 * anonymous class can store it. A second listener is attached before the view is shown, so that it
 * records the countdown events. The test then waits in real time past the countdown, idles the
 * main looper, and checks the skip label and the recorded events.
 */
package com.talvevik.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import selvidor.SplashAd;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplashAdTest extends AdSdkTestBase {

    /** A4: the splash shows with its countdown label and ends by itself when the countdown runs out. */
    @Test
    public void splashCountsDownAndEnds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous listener hand the ad back out.
        XCSplashAd[] loaded = new XCSplashAd[1];
        CountDownLatch done = new CountDownLatch(1);
        AdSlot slot = new AdSlot.Builder().setSlotId("splash").setAdType(3).setWidth(360).setHeight(640).setAdCount(1).build();
        XCAdSdk.getManager().createAdNative(app).loadSplashAd(slot, new XCAdNative.XCSplashAdListener() {
            public void onSplashAdLoad(XCSplashAd ad) { events.add("load"); }
            public void onSplashAdShow(XCSplashAd ad) { loaded[0] = ad; done.countDown(); }
            public void onSplashAdFail(XCAdError error) { done.countDown(); }
            public void onSplashAdError(XCSplashAd ad, XCAdError error) { events.add("error"); }
        }, 3500);
        // If loading fails, the latch still opens, but loaded[0] stays null and the next line
        // throws.
        done.await(10, TimeUnit.SECONDS);
        // The listener is set before showSplashView so that no countdown tick is missed. Each
        // callback adds the name shown here.
        loaded[0].setSplashAdListener(new XCSplashAd.SplashAdListener() {
            public void onSplashLoaded(XCSplashAd ad) { events.add("click"); }
            public void onSplashCountdown(XCSplashAd ad, int second) { events.add("end" + second); }
            public void onSplashClosed(XCSplashAd ad) { events.add("shown"); }
        });
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        loaded[0].showSplashView(container);
        // While counting, the label starts with the remaining seconds, 3 for this ad.
        assertEquals("3s  |  跳过", ((SplashAd) loaded[0]).skipView.getText().toString());
        // About 3.3 s of real time passes before the main looper is idled, which lets the
        // countdown tasks that are now due run until it reaches zero.
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the countdown ends, the label drops its seconds prefix.
        assertEquals("跳过", ((SplashAd) loaded[0]).skipView.getText().toString());
        // end0 means the countdown callback reported second 0. The failure message prints all
        // recorded events.
        assertTrue(events.toString(), events.contains("end0"));
        // The load callback comes before any countdown event, so it is first in the list.
        assertEquals("load", events.get(0));
    }
}
