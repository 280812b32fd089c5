package com.talvevik.adsdk;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.enneahedron.stubs.AdServer;
import com.enneahedron.browser.Start;
import com.enneahedron.stubs.StandIns;
import com.talvevik.adsdk.api.AdNative;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import selvidor.EventStoreHolder;
import selvidor.AppContext;

/** Starts the stand-in servers and initialises the SDK for a fresh application. */
public abstract class AdSdkTestBase {
    protected Application app;

    @Before
    public void startServerAndSdk() throws Exception {
        StandIns.start();
        // Tracker events left over from a previous test would let later contains checks pass for
        // the wrong reason, so the list is emptied here.
        AdServer.tracked.clear();
        app = RuntimeEnvironment.getApplication();
        Start.prepare(app);
        // These statics live for the whole JVM. Setting them to null before init makes the SDK
        // build them again for this test's application, instead of keeping objects tied to an
        // earlier one.
        AppContext.context = null;
        AdNative.config = null;
        EventStoreHolder.eventStore = null;
        XCAdSdk.init(app, new XCAdConfig.Builder().setAppId("app1").setAppName("secret").build());
        XCAdSdk.setChannelId("channel1");
    }

    /** Loads express ads through the given XCAdNative method (0 load, 1 preload, 2 fetch). */
    protected List<XCNativeExpressAd> load(int how, AdSlot slot) throws InterruptedException {
        List<XCNativeExpressAd> result = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        // Either callback releases the latch. If the load fails, the returned list is empty, and
        // callers that call get(n) on it fail with an index error.
        XCAdNative.NativeExpressAdListener listener = new XCAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<XCNativeExpressAd> list) {
                result.addAll(list);
                done.countDown();
            }

            @Override
            public void onError(int code, String msg) {
                done.countDown();
            }
        };
        XCAdNative adNative = XCAdSdk.getManager().createAdNative(app);
        // Any value of how other than 0 or 1 uses fetch.
        if (how == 0) adNative.loadNativeExpressAd(slot, listener);
        else if (how == 1) adNative.preloadNativeExpressAd(slot, listener);
        else adNative.fetchNativeExpressAd(slot, listener);
        // The return value of await is ignored, so after a 10 s timeout the method returns
        // whatever the list holds at that point, often nothing.
        done.await(10, TimeUnit.SECONDS);
        return result;
    }

    /**
     * Sleeps up to 100 times at 100 ms, about 10 s, without asserting. Callers check
     * AdServer.tracked themselves afterwards, so a missing event fails at their assert.
     */
    protected static void waitFor(String trackerEvent) throws InterruptedException {
        for (int i = 0; i < 100 && !AdServer.tracked.contains(trackerEvent); i++) {
            Thread.sleep(100);
        }
    }

    /** Records listener calls by name. */
    protected static class Recorder implements XCNativeExpressAd.AdInteractionListener {
        /**
         * The list is filled in the order the callbacks arrive, and tests compare against that
         * order.
         */
        public final List<String> calls = new ArrayList<>();

        public void onAdShow(android.view.View view, int type) { calls.add("show"); }
        public void onRenderSuccess(android.view.View view, float w, float h) { calls.add("render"); }
        public void onRenderFail(android.view.View view, String msg, int code) { calls.add("fail"); }
        public void onAdClicked(android.view.View view, int type) { calls.add("click"); }
        public void onAdDismiss() { calls.add("dismiss"); }
    }
}
