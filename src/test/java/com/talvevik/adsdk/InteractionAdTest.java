/*
 * Checks interstitial express ads, which the preload path loads for slot type 2. Template 401
 * appears as an AlertDialog over the host activity. Template 201 starts InteractionViewActivity,
 * which has to be built from the captured intent before its view exists. The later tests reach
 * into the ad's adView field and cast it to the concrete view class, to check layout and the
 * button animator.
 */
package com.talvevik.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.talvevik.adsdk.activity.InteractionViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import selvidor.AdPopupDialog;
import selvidor.ExpressNativeAd;
import selvidor.InteractiveAdView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InteractionAdTest extends AdSdkTestBase {

    /** A3: template 401 shows in a dialog, 201 in InteractionViewActivity; the AdInteractionListener hears show and click. */
    @Test
    public void interstitialShowsInDialogOrActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XCNativeExpressAd dialogAd = load(1, new AdSlot.Builder().setSlotId("401").setAdType(2).setAdCount(1).build()).get(0);
        // Both ads report to this one Recorder, so its list collects show events from the dialog
        // and from the activity.
        Recorder recorder = new Recorder();
        dialogAd.setAdInteractionListener(recorder);
        // The express listener is a separate Recorder, which keeps its callbacks out of the list
        // checked below.
        dialogAd.setExpressInteractionListener(new Recorder());
        dialogAd.showInteractionExpressAd(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialogAd.getExpressAdView();

        XCNativeExpressAd activityAd = load(1, new AdSlot.Builder().setSlotId("201").setAdType(2).setAdCount(1).build()).get(0);
        activityAd.setAdInteractionListener(recorder);
        activityAd.setExpressInteractionListener(new Recorder());
        activityAd.showInteractionExpressAd(activity);
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(InteractionViewActivity.class.getName(), started.getComponent().getClassName());
        // The activity has to be built from the started intent for the 201 ad to be shown and its
        // show event to fire.
        InteractionViewActivity shown = Robolectric.buildActivity(InteractionViewActivity.class, started).setup().get();
        assertTrue(!shown.isFinishing());
        List<String> calls = recorder.calls;
        // Exactly two shows and no click are expected, because neither ad was tapped.
        assertEquals(Arrays.asList("show", "show"), calls);
    }

    /** Template 201's top background sits at the top of the popup. */
    @Test
    public void popupTopBackgroundAtTop() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XCNativeExpressAd ad = load(1, new AdSlot.Builder().setSlotId("201").setAdType(2).setAdCount(1).build()).get(0);
        ad.showInteractionExpressAd(activity);
        // The popup only exists once the started activity has been set up. Idling then lets the
        // layout pass run, so that getTop returns a measured position.
        Robolectric.buildActivity(InteractionViewActivity.class, shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AdPopupDialog popup = (AdPopupDialog) ((ExpressNativeAd) ad).adView;
        // The first child of the container's first child is the top background. A top of 0 means
        // nothing sits above it in the popup.
        assertEquals(0, ((ViewGroup) popup.container.getChildAt(0)).getChildAt(0).getTop());
    }

    /** Closing a download interstitial stops its button animation. */
    @Test
    public void closeStopsButtonAnimation() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The third ad of this slot is the download interstitial, which animates its button.
        XCNativeExpressAd ad = load(1, new AdSlot.Builder().setSlotId("401").setAdType(2).setAdCount(3).build()).get(2);
        ad.showInteractionExpressAd(activity);
        InteractiveAdView view = (InteractiveAdView) ((ExpressNativeAd) ad).adView;
        assertTrue(view.buttonAnimator.isStarted());
        ((ViewGroup) view.container.getChildAt(0)).getChildAt(0).performClick();
        assertFalse(view.buttonAnimator.isStarted());
    }
}
