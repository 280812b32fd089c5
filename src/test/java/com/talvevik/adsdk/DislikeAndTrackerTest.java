package com.talvevik.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.enneahedron.stubs.AdServer;
import com.talvevik.adsdk.api.AdNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DislikeAndTrackerTest extends AdSdkTestBase {

    /** A7: closing a banner removes it, sends the close tracker and shows the dislike dialog; a choice reaches the callback. */
    @Test
    public void closeShowsDislikeDialog() throws Exception {
        // The dislike dialog needs an activity to show in, and the banner has to be attached to
        // that activity's window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XCNativeExpressAd ad = load(0, new AdSlot.Builder().setSlotId("banner").setAdType(1).setAdCount(1).build()).get(0);
        List<String> chosen = new ArrayList<>();
        ad.setDislikeInteractionCallback(activity, new XCAdDislike.DislikeInteractionCallback() {
            public void onSelected(int position, String value, boolean enforce) { chosen.add(value); }
            public void onCancel() { chosen.add("cancel"); }
        });
        android.view.ViewGroup view = (android.view.ViewGroup) ad.getExpressAdView();
        activity.setContentView(view);
        findClose(view).performClick();
        // Closing removes all of the banner's children, leaving an empty container.
        assertEquals(0, view.getChildCount());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog lists its choices in a ListView, and clicking the first row must pass that
        // row's text to onSelected.
        ListView list = dialog.findViewById(R.id.my_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("不感兴趣", chosen.get(0));
        waitFor("closeUrl");
        assertTrue(AdServer.tracked.contains("closeUrl"));
    }

    /** A8: recorded events go out in the next request head; a "pause" slot request clears them. */
    @Test
    public void eventsSentWithRequestAndCleared() throws Exception {
        // The event is recorded before the request so that it is still pending when the request
        // head is built.
        AdNative.recordEvent("AD:xc:SHOW");
        load(0, new AdSlot.Builder().setSlotId("pause").setAdType(1).setAdCount(1).build());
        assertEquals("AD:xc:SHOW", AdServer.lastRequest.getJSONObject("head").getJSONArray("events").getJSONObject(0).getString("name"));
        assertEquals("pause", AdServer.lastRequest.getJSONObject("body").getString("slotId"));
        // After a pause slot request, the stored event list holds an empty JSON array instead of
        // the sent event.
        assertEquals("[]", app.getSharedPreferences("com.talvevik.dsp", Context.MODE_PRIVATE).getString("events", null));
    }

    /**
     * Searches children from last to first, and looks inside child groups before checking the
     * child itself. It returns the first view that has a click listener and is not an ImageView,
     * or null if there is none.
     */
    private static android.view.View findClose(android.view.ViewGroup group) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof android.view.ViewGroup) {
                android.view.View found = findClose((android.view.ViewGroup) child);
                if (found != null) return found;
            }
            if (child.hasOnClickListeners() && !(child instanceof android.widget.ImageView)) return child;
        }
        return null;
    }
}
