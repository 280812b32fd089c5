/*
 * Surface lifecycle callback for a VideoAdView. surfaceChanged scales the overlay controls to the
 * surface height. surfaceCreated either resumes a video that has already started or attaches
 * listeners and starts muted. surfaceDestroyed stops progress polling and pauses playback. Splash
 * holders play and report tracking at once, and have no play button, countdown or progress
 * polling.
 */
package selvidor;

import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.exoplayer.ExoPlayer;

import com.talvevik.adsdk.R;

public final class VideoSurfaceCallback implements SurfaceHolder.Callback {

    public final VideoAdView holder;

    public VideoSurfaceCallback(VideoAdView holder) {
        this.holder = holder;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        AdLogger.log("[surfaceChanged]format=" + format + ",width=" + width + "height=" + height);
        // The scale is height/500, capped at 1. A 250 px surface gives ratio 0.5, a 15dp voice
        // button and 5 px margins; surfaces 500 px or taller keep full size.
        int maxH = 500;
        if (height < 500) maxH = height;
        float ratio = maxH * 1.0f / 500;
        int w = DisplayUtil.dpToPx(30f * ratio);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, w);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        int margin = (int) (10f * ratio);
        layoutParams.setMargins(margin, margin, 0, 0);
        holder.voiceButton.setLayoutParams(layoutParams);
        // Splash holders have no play button or countdown to lay out.
        if (holder.isSplash) return;
        int minWidth = DisplayUtil.dpToPx(50 * ratio);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(minWidth, minWidth);
        layoutParams2.gravity = Gravity.CENTER;
        holder.playButton.setLayoutParams(layoutParams2);
        // The cast truncates: ratio 0.5 gives 13 × 0.5 = 6.5, so text size 6.
        int textSize = (int) (13f * ratio);
        holder.countdownText.setTextSize(textSize);
        FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int cm = DisplayUtil.dpToPx(5 * ratio);
        cp.setMargins(0, 0, cm, cm);
        cp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        holder.countdownText.setLayoutParams(cp);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        AdLogger.log("surfaceCreated");
        // Resume path for a recreated surface after playback began. It rebinds the new surface,
        // restarts playback, restarts progress polling one second later, and refreshes the play
        // button without adding listeners again.
        if (holder.started && !holder.released) {
            holder.player.setVideoSurfaceHolder(holder.surfaceView.getHolder());
            holder.player.play();
            if (!holder.isSplash) {
                holder.handler.postDelayed(holder.progressRunnable, 1000);
            }
            holder.updatePlayButton();
            return;
        }
        // First-time path. Starting at volume 0 matches VolumeToggleListener's initial muted state
        // and the closevoice icon shown here.
        holder.player.addListener(new VideoPlayerListener(this));
        if (!holder.released) {
            holder.player.setVideoSurfaceHolder(holder.surfaceView.getHolder());
            holder.player.setVolume(0.0f);
            holder.player.addListener(new PlayerListenerAdapter(holder));
            holder.voiceButton.setBackgroundResource(R.drawable.closevoice);
            holder.voiceButton.setVisibility(View.VISIBLE);
            // A splash video starts at once and sets started, so a later surfaceCreated takes the
            // resume path; it also reports the play trackers and track codes 0 and 103.
            if (holder.isSplash) {
                holder.player.play();
                holder.started = true;
                holder.ad.reportUrls(holder.ad.adView, holder.ad.playTrackers);
                holder.reportTrack(0);
                holder.reportTrack(103);
            } else {
                // A non-splash video is started here only when autoPlayVideo is set.
                if (holder.ad.autoPlayVideo) {
                    holder.togglePlay();
                }
                holder.updatePlayButton();
                holder.countdownText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        AdLogger.log("surfaceDestroyed");
        // The progress runnable is only posted for non-splash holders, so only those remove
        // it.
        if (!holder.isSplash)
            holder.handler.removeCallbacks(holder.progressRunnable);
        ExoPlayer p = holder.player;
        if (p == null) return;
        // Pauses only while playing, so pause trackers aren't reported for a video that was
        // already paused.
        if (p.isPlaying()) {
            p.pause();
            holder.ad.reportUrls(holder.ad.adView, holder.ad.pauseTrackers);
        }
    }

}
