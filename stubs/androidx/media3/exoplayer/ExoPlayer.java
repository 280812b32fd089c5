/*
 * Stand-in for androidx.media3 (exoplayer) ExoPlayer, which is not served here: a plain player
 * that decodes nothing. It keeps its media item, play state, volume and position (advancing with
 * the clock while playing), reads the file's duration and size on prepare, ends at the duration,
 * and tells the listeners added.
 */
package androidx.media3.exoplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player {
    /** As C.TIME_UNSET: the duration is not known. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final class Builder {
        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    private final List<Player.Listener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ended = this::onEnded;
    private MediaItem mediaItem;
    private int state = STATE_IDLE;
    private boolean playing;
    private long position;
    private long playingSince;
    private long duration = TIME_UNSET;
    private float volume = 1f;
    private VideoSize videoSize = VideoSize.UNKNOWN;

    private ExoPlayer() {
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        position = 0;
    }

    /**
     * Reads the metadata on the calling thread and goes straight to STATE_READY, telling the
     * listeners at once even when the file could not be read; ExoPlayer prepares asynchronously
     * through STATE_BUFFERING and reports an unreadable source as a player error, falling back to
     * STATE_IDLE.
     */
    public void prepare() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mediaItem.localConfiguration.uri.getPath());
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoSize = new VideoSize(
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        } catch (RuntimeException e) {
            // not a readable video: duration and size stay unknown
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        state = STATE_READY;
        for (Player.Listener l : new ArrayList<>(listeners)) {
            l.onPlaybackStateChanged(state);
            l.onVideoSizeChanged(videoSize);
        }
    }

    /** Nothing is drawn on it. */
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
    }

    /**
     * Only stored, as nothing is played; ExoPlayer applies it to its audio output.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        // A play call before prepare is dropped here, whereas ExoPlayer keeps play requested and
        // starts once ready.
        if (playing || state != STATE_READY) return;
        playingSince = SystemClock.elapsedRealtime();
        setPlaying(true);
        if (duration != TIME_UNSET) {
            handler.postDelayed(ended, Math.max(0, duration - position));
        }
    }

    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        handler.removeCallbacks(ended);
        setPlaying(false);
    }

    public void seekTo(long positionMs) {
        position = duration == TIME_UNSET ? positionMs : Math.min(positionMs, duration);
        playingSince = SystemClock.elapsedRealtime();
        if (playing && duration != TIME_UNSET) {
            handler.removeCallbacks(ended);
            handler.postDelayed(ended, duration - position);
        }
    }

    public long getCurrentPosition() {
        long p = playing ? position + SystemClock.elapsedRealtime() - playingSince : position;
        return duration == TIME_UNSET ? p : Math.min(p, duration);
    }

    public long getDuration() {
        return duration;
    }

    public VideoSize getVideoSize() {
        return videoSize;
    }

    public void release() {
        handler.removeCallbacks(ended);
        playing = false;
        state = STATE_IDLE;
        listeners.clear();
    }

    private void onEnded() {
        position = duration;
        state = STATE_ENDED;
        setPlaying(false);
        for (Player.Listener l : new ArrayList<>(listeners)) {
            l.onPlaybackStateChanged(state);
        }
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        for (Player.Listener l : new ArrayList<>(listeners)) {
            l.onIsPlayingChanged(playing);
        }
    }
}
