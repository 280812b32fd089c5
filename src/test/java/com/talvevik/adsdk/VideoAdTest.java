package com.talvevik.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.enneahedron.stubs.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import selvidor.VideoAdView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoAdTest extends AdSdkTestBase {

    /** A5: a feed video plays muted once its surface exists; the voice button unmutes and mutes, losing the surface pauses, a new surface resumes. */
    @Test
    public void videoPlaysMutedTogglesVoiceAndPauses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first ad of the fetched feed slot is the video ad.
        XCNativeExpressAd ad = load(2, new AdSlot.Builder().setSlotId("feed").setAdType(5).setWidth(360).setAdCount(1).build()).get(0);
        View view = ad.getExpressAdView();
        activity.setContentView(view);
        VideoAdView video = find(view);
        SurfaceHolder holder = video.surfaceView.getHolder();
        // Calling every registered callback's surfaceCreated stands in for the system giving the
        // view its surface, which is what starts playback.
        for (SurfaceHolder.Callback cb : shadowOf(video.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        assertTrue(video.player.isPlaying());
        // Playback starts muted, with the voice button shown and the play button hidden.
        assertEquals(View.VISIBLE, video.voiceButton.getVisibility());
        assertEquals(View.GONE, video.playButton.getVisibility());
        // The trackers arrive asynchronously, so the test waits for the last expected one before
        // checking the whole set.
        waitFor("track103");
        assertTrue(AdServer.tracked.toString(), AdServer.tracked.containsAll(java.util.Arrays.asList("playStartUrl", "track0", "track103")));

        // Two clicks turn the sound on and then off again, and the test expects track104 to be
        // sent.
        video.voiceButton.performClick();
        video.voiceButton.performClick();
        waitFor("track104");
        assertTrue(AdServer.tracked.contains("track104"));

        // Losing the surface has to pause the player and send playInteruptUrl.
        for (SurfaceHolder.Callback cb : shadowOf(video.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceDestroyed(holder);
        }
        assertFalse(video.player.isPlaying());
        waitFor("playInteruptUrl");
        assertTrue(AdServer.tracked.contains("playInteruptUrl"));
        // Giving it a surface again has to resume playback.
        for (SurfaceHolder.Callback cb : shadowOf(video.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        assertTrue(video.player.isPlaying());
    }

    /**
     * Depth-first search for the first VideoAdView, returning null if there is none.
     */
    private static VideoAdView find(View view) {
        if (view instanceof VideoAdView) return (VideoAdView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoAdView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
