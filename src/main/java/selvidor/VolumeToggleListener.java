/*
 * Click handler for a video's voice button that switches the player between muted and full volume,
 * swapping the icon and reporting a track code for each state.
 */
package selvidor;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.talvevik.adsdk.R;

public final class VolumeToggleListener implements View.OnClickListener {

    public final VideoAdView videoHolder;
    /**
     * Starts true to match the zero volume set when the surface is first created.
     */
    public boolean muted;

    public VolumeToggleListener(VideoAdView videoHolder) {
        this.videoHolder = videoHolder;
        muted = true;
    }

    @Override
    public final void onClick(View v) {
        ExoPlayer p = videoHolder.player;
        if (p == null) return;
        // The volume is chosen from the old state before it is flipped: muted true gives volume 1,
        // then muted becomes false and the open icon and code 103 apply.
        p.setVolume(muted ? 1.0f : 0.0f);
        muted = !muted;
        if (muted) {
            videoHolder.voiceButton.setBackgroundResource(R.drawable.closevoice);
            videoHolder.reportTrack(104);
        } else {
            videoHolder.voiceButton.setBackgroundResource(R.drawable.openvoice);
            videoHolder.reportTrack(103);
        }
    }

}
