/*
 * Drives AdManager's load methods with chains of "network:codeId" strings, where an entry with
 * nothing after the colon fails and the request moves on to the next entry. Both tests call
 * XCAdSdk.init first. The second test also sets the gdt, csj and ks ready flags and builds a
 * MainAppFrame whose "slot" layout hosts banners and splashes. Each round counts callback events
 * or recorded shows, starts a load, and waits through waitFor until that count grows, so rounds
 * never overlap. shows() reads the show events kept in the "com.talvevik.dsp" preferences, and
 * close() finds the close icon in a dialog.
 */
package com.lorvidor.storelib;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.storelib.ad.AdSdkUtil;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.util.Constants;
import com.talvevik.adsdk.XCAdConfig;
import com.talvevik.adsdk.XCAdSdk;
import com.talvevik.adsdk.activity.InteractionViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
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

import selvidor.EventStoreHolder;
import selvidor.AdViewBase;
import selvidor.AppContext;
import selvidor.ExpressNativeAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S11: a network that fails (no code id) hands the request to the next one in the chain. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdChainTest extends StoreTestBase {
    /**
     * The first chain fails on its empty gdt entry and shows csj 901, whose dialog is dismissed to
     * finish it; the second chain has no code id at all. The assertion needs exactly one onAdShown
     * and then one onAdClicked, in that order, so a repeated or missing callback in either round
     * fails it.
     */
    @Test
    public void failedNetworkFallsToTheNext() {
        // the ad SDK the handlers report their events through, set up as the splash does
        XCAdSdk.init(RuntimeEnvironment.getApplication(), new XCAdConfig.Builder().setAppId("1").setAppName("browser").build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        // Only two methods are overridden, so every other Callback method has a body in Callback
        // itself, and any other callback the loads make adds nothing to events.
        AdManager.Callback cb = new AdManager.Callback() {
            @Override public void onAdShown() { events.add("reward"); }
            @Override public void onAdClicked() { events.add("failed"); }
        };
        AdManager.getInstance().loadRewardVideo(activity, "home", Arrays.asList("gdt:", "csj:901"), cb);
        // Idling runs the main-thread work the load posted, so the csj dialog exists before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the user watches the csj video to its end
        ShadowDialog.getLatestDialog().dismiss();
        // This second idle delivers the callbacks from the dismissal before the next load starts,
        // which keeps the events in round order.
        shadowOf(Looper.getMainLooper()).idle();
        AdManager.getInstance().loadRewardVideo(activity, "home", Arrays.asList("gdt:", "csj:"), cb);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("reward", "failed"), events);
    }

    /** S11: banner, express list, interstitial and splash chains: each network shows its ad, and one without a code id hands over to the next. */
    @Test
    public void eachNetworkShowsItsAdOrFallsToTheNext() throws Exception {
        // Both statics are nulled before the SDK init below, so this test does not start from
        // state that another test left in them.
        AppContext.context = null;
        EventStoreHolder.eventStore = null;
        XCAdSdk.init(RuntimeEnvironment.getApplication(), new XCAdConfig.Builder().setAppId("1").setAppName("browser").build());
        XCAdSdk.setChannelId("channel1");
        KsAdSDK.init(RuntimeEnvironment.getApplication(), new SdkConfig.Builder().appId("1").build());
        AdSdkUtil.setGdtSdkReady(true);
        AdSdkUtil.setCsjSdkReady(true);
        AdSdkUtil.setKsSdkReady(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainAppFrame frame = new MainAppFrame(activity);
        activity.setContentView(frame);
        // The page is one layout element with id "slot", which hosts the banners and splashes;
        // index 0 opens this only page.
        Constants.pages.put("slot", new JSONObject("{'name':'slot','page':[{'type':'layout','id':'slot'}]}"));
        frame.loadConfig("slot", 0);
        shadowOf(Looper.getMainLooper()).idle();
        AppElemBase slot = frame.findElementByIdAndType("slot", "layout");
        List<String> events = new ArrayList<>();
        AdManager.Callback cb = new AdManager.Callback() {
            @Override public void onLoadSuccess() { events.add("end"); }
            @Override public void onLoadFailed() { events.add("shown"); }
            @Override public void onAdClosed() { events.add("closed"); }
            @Override public void onListLoaded(List list) { events.add("gdt" + list.size()); }
            @Override public void onBatchLoaded(List list) { events.add(list.get(0).getClass().getSimpleName() + list.size()); }
            @Override public void onListReceived(List list) { events.add("xc" + list.size()); }
        };

        // Each banner chain fails on its first, codeless entry: "gdt:;csj:901" splits into "gdt:"
        // and "csj:901". The slot is hidden before each load, so finding it VISIBLE after a new
        // show event proves that this load made it visible.
        for (String chain : new String[]{"gdt:;csj:901", "csj:;gdt:2001", "gdt:;xc:b"}) {
            int before = shows().size();
            slot.getViewGroup().setVisibility(View.GONE);
            AdManager.getInstance().loadBanner(slot, "home", Arrays.asList(chain.split(";")), null, cb);
            waitFor(() -> shows().size() > before);
            assertEquals(chain, View.VISIBLE, slot.getViewGroup().getVisibility());
        }
        // Express lists ask for 2 ads and wait for one new callback event. Each network reports
        // through its own method, giving gdt2, TTNativeExpressAd2, KsFeedAd2 and xc2 in the order
        // of the chains.
        for (String chain : new String[]{"ks:;gdt:1", "gdt:;csj:1", "csj:;ks:1", "ks:;xc:l"}) {
            int before = events.size();
            AdManager.getInstance().loadExpressList(activity, "home", Arrays.asList(chain.split(";")), 2, null, cb);
            waitFor(() -> events.size() > before);
        }
        // Interstitial rounds wait for both a new show and a dialog. ShadowDialog.reset at the end
        // clears the latest dialog, so the next round's wait cannot pass on this round's dialog.
        for (String chain : new String[]{"ks:;gdt:1", "gdt:;csj:1", "csj:;ks:1", "ks:;xc:i"}) {
            int before = shows().size();
            AdManager.getInstance().loadInteraction(activity, "home", Arrays.asList(chain.split(";")), cb);
            waitFor(() -> shows().size() > before && ShadowDialog.getLatestDialog() != null);
            // the user closes it: the xc dialog by its close icon, the others by back
            if (!close(ShadowDialog.getLatestDialog().getWindow().getDecorView())) ShadowDialog.getLatestDialog().dismiss();
            // Idling delivers onAdClosed, which adds one "closed" for each interstitial round.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.reset();
        }
        // In these splash rounds, each of the first four chains ends in a show that arrives
        // through onLoadFailed as "shown". "gdt:;ks:" has no code id anywhere and ends in one
        // onLoadSuccess, recorded as "end".
        for (String chain : new String[]{"ks:;gdt:1", "gdt:;csj:1", "csj:;ks:1", "ks:;xc:s", "gdt:;ks:"}) {
            int before = events.size();
            AdManager.getInstance().loadSplash(slot, "home", Arrays.asList(chain.split(";")), null, null, cb);
            waitFor(() -> events.size() > before);
        }
        // lists come through each network's own callback; splashes report shown, and a chain with no code ends the splash
        assertEquals("gdt2,TTNativeExpressAd2,KsFeedAd2,xc2,closed,closed,closed,closed,shown,shown,shown,shown,end", String.join(",", events));
        // Show events come in round order: three banners, none from the express lists, four
        // interstitials and four splashes. The codeless last splash chain adds no show.
        assertEquals("csj:BANNER,gdt:BANNER,xc:BANNER,gdt:INTER,csj:INTER,ks:INTER,xc:INTER,gdt:SPLASH,csj:SPLASH,ks:SPLASH,xc:SPLASH", String.join(",", shows()));

        // a tap on an xc interstitial opens its landing page and takes the interstitial away: the 401 dialog, the 201 activity
        AdManager.getInstance().loadInteraction(activity, "home", Arrays.asList("xc:401"), cb);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clearing the queue leaves only the intents started by the next load for
        // peekNextStartedActivity to see.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        AdManager.getInstance().loadInteraction(activity, "home", Arrays.asList("xc:201"), cb);
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        // The started intent is built into a resumed InteractionViewActivity, so the tap below can
        // be judged by whether that activity finishes.
        Activity inter = Robolectric.buildActivity(InteractionViewActivity.class, shadowOf(activity.getApplication()).getNextStartedActivity()).setup().get();
        ((AdViewBase) ExpressNativeAd.interactionContainer).container.getChildAt(0).performClick();
        assertTrue(inter.isFinishing());
    }

    /**
     * Searches depth first for an ImageView whose background was created from the adsdk close
     * drawable, then clicks the icon's parent. It returns performClick's result, which is true
     * only when that parent has a click listener; a false makes the caller fall back to dismiss.
     */
    private static boolean close(View view) {
        if (view instanceof ImageView && view.getBackground() != null
                && shadowOf(view.getBackground()).getCreatedFromResId() == com.talvevik.adsdk.R.drawable.close) {
            return ((View) view.getParent()).performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (close(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** The ad events the handlers recorded as shown, in order. */
    private static List<String> shows() {
        List<String> shows = new ArrayList<>();
        try {
            // The default "[]" turns a missing store into an empty list.
            JSONArray all = new JSONArray(RuntimeEnvironment.getApplication().getSharedPreferences("com.talvevik.dsp", 0).getString("events", "[]"));
            for (int i = 0; i < all.length(); i++) {
                String name = all.getJSONObject(i).getString("name");
                // For a name such as "AD:gdt:INTER:i:SHOW" the split gives AD, gdt, INTER, i and
                // SHOW, and "gdt:INTER" is kept.
                if (name.endsWith(":SHOW")) shows.add(name.split(":")[1] + ":" + name.split(":")[2]);
            }
        } catch (org.json.JSONException e) {
            // The checked JSONException is rethrown unchecked, so shows() can be called inside
            // waitFor's BooleanSupplier lambdas.
            throw new AssertionError(e);
        }
        return shows;
    }
}
