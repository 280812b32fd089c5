/*
 * Plays a cached ad video through ExoPlayer. The constructor prepares the player, reports load
 * trackers and builds the child views. togglePlay starts or pauses playback; the first start
 * reports play trackers and track types 0 and 103 and hides the cover. updateProgress re-posts
 * itself each second to move the seek bar and countdown and report quartile tracks. On detach the
 * view reports close trackers, stops polling and releases the player. onMeasure sizes the view to
 * the video's aspect ratio.
 */
package selvidor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.talvevik.adsdk.R;
import com.talvevik.adsdk.XCNativeAd;
import com.talvevik.adsdk.XCNativeExpressAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A video ad view. When adType is 3 it shows only the surface and voice button. Otherwise it
 * adds a cover, play button, countdown and seek bar, and polls progress every second.
 */
public final class VideoAdView extends FrameLayout {

    public final NativeAdData ad;
    public final boolean isSplash;
    public final int orientation;
	/**
	 * An orientation equal to this value fits the video to the available width. Zero keeps default
	 * measuring, and any other value fits the video to the available height.
	 */
	public final int portraitValue = 1;

    /**
     * Set to null on detach. Every method that uses it checks for null first.
     */
    public ExoPlayer player;

    public ImageView coverImage;
    public Button playButton;
    public Button voiceButton;

    public TextView countdownText;
    public SeekBar seekBar;
    public final Handler handler = new Handler();
    public final XCNativeExpressAd.ExpressVideoAdListener listener;
    public SurfaceView surfaceView;

    public boolean started = false;
    public boolean released = false;

    /**
     * Sizes taken from the cover bitmap. onMeasure uses them until the player reports a video
     * size.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    public final Runnable progressRunnable = () -> updateProgress();
    /**
     * Holds each track type already reported, so reportTrack sends each type at most once per
     * view.
     */
    public final ArrayList reportedTrackTypes = new ArrayList();

    public VideoAdView(NativeAdData ad, int videoOrientation, XCNativeExpressAd.ExpressVideoAdListener listener) {
		super(AppContext.context);

        this.ad = ad;
        isSplash = (ad.adType == 3);
        orientation = videoOrientation;
        this.listener = listener;

        File videoFile = ad.getVideoFile(ad.video);

        player = new ExoPlayer.Builder(AppContext.context).build();

        MediaItem item = MediaItem.fromUri(Uri.parse(videoFile.getAbsolutePath()));
        player.setMediaItem(item);

        // The player is prepared but not started. Playback begins only through togglePlay.
        player.prepare();
 
		// videoLoadTrackers are reported once, when the view is created.
		ad.reportUrlList(ad.videoLoadTrackers);

        initViews();
    }

    public final void initViews() {
        if (isSplash) {
            surfaceView = new SurfaceView(AppContext.context);
            surfaceView.getHolder().addCallback(new VideoSurfaceCallback(this));
            addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            initVoiceButton();
        } else {
            surfaceView = new SurfaceView(AppContext.context);
            surfaceView.getHolder().addCallback(new VideoSurfaceCallback(this));
            addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            File cacheFile = ad.getVideoCoverFile(ad.video);

            if (cacheFile != null) {
                coverImage = new ImageView(AppContext.context);

                Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                // The cover size stands in for the video size in onMeasure before playback.
                videoHeight = bitmap.getHeight();
				videoWidth = bitmap.getWidth();

                coverImage.setImageBitmap(bitmap);
                coverImage.setScaleType(ImageView.ScaleType.FIT_XY);

                addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }

            initVoiceButton();
            initPlayButton();

            countdownText = new TextView(AppContext.context);
            countdownText.setVisibility(View.GONE);

            long duration = ad.video.videoDuration;

            // videoDuration is read as seconds here. For example, 125 shows "02:05", and minutes
            // wrap at 60, so 3725 also shows "02:05".
            long seconds = duration % 60;
            long minutes = duration / 60 % 60;

            countdownText.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            countdownText.setPadding(DisplayUtil.dpToPx(5), 0, DisplayUtil.dpToPx(5), 0);
            countdownText.setBackgroundColor(Color.parseColor("#8c8c8c"));
            countdownText.setTextColor(Color.WHITE);
            countdownText.setTextSize(13);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, DisplayUtil.dpToPx(5), DisplayUtil.dpToPx(5));
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            addView(countdownText, params);

            seekBar = new SeekBar(AppContext.context);
            // Removing the thumb hides the drag handle. A max of 100 makes progress a percentage.
            seekBar.setThumb(null);
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(new VideoSeekListener(this));

            LayoutParams seekParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            seekParams.gravity = Gravity.BOTTOM;
            addView(seekBar, seekParams);
        }
    }

    public final void initVoiceButton() {
		voiceButton = new Button(AppContext.context);
		
        voiceButton.setVisibility(View.GONE);
        voiceButton.setBackgroundResource(R.drawable.closevoice);
        voiceButton.setBackgroundResource(android.R.color.transparent);
        voiceButton.setOnClickListener(new VolumeToggleListener(this));

        LayoutParams params = new LayoutParams(DisplayUtil.dpToPx(30), DisplayUtil.dpToPx(30));
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.setMargins(10, 10, 0, 0);
        addView(voiceButton, params);
    }

    public final void togglePlay() {
        if (player == null) return;

        if (player.isPlaying()) {
            player.pause();
            if (listener != null) {
                listener.onVideoAdPaused();
            }
            updatePlayButton();
        } else {
            if (listener != null) {
                listener.onVideoAdContinuePlay();
            }
            player.play();

            // Progress polling runs only for the non-splash layout, which is the only one that
            // has a seek bar and countdown.
            if (!isSplash) {
                // Polling starts one second after play begins, and only for the non-splash layout.
                handler.postDelayed(progressRunnable, 1000L);
            }
            if (!started) {
				started = true;
				
				ad.reportUrls(ad.adView, ad.playTrackers);
				
				// Types 0 and 103 mark the first start. Types 1 to 3 come from updateProgress.
				reportTrack(0);
                reportTrack(103);
                
				if (coverImage != null) {
                    coverImage.setVisibility(View.GONE);
                }
                if (listener != null) {
					listener.onVideoAdStartPlay();
                }
            }
            updatePlayButton();
        }
    }

    private void onPlayClick(View view) {
        togglePlay();
    }

    public final void updatePlayButton() {
        if (released) return;
        if (playButton == null) return;
        if (player == null) return;

        if (player.isPlaying()) {
			// While playing, the play button is hidden. It reappears with the play drawable once
			// paused.
			playButton.setVisibility(View.GONE);
            playButton.setBackgroundResource(android.R.color.transparent);
            playButton.setBackgroundResource(R.drawable.pause);
        } else {
            playButton.setBackgroundResource(R.drawable.play);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    public final void initPlayButton() {
        playButton = new Button(AppContext.context);
        // The player is not playing yet, so this shows the play drawable.
        updatePlayButton();

        playButton.setOnClickListener(view -> onPlayClick(view));

        LayoutParams params = new LayoutParams(DisplayUtil.dpToPx(50), DisplayUtil.dpToPx(50));
        params.gravity = Gravity.CENTER;
        addView(playButton, params);
    }

    private void updateProgress() {
		if (player == null || !player.isPlaying()) {
			// While paused or not yet started, the poll keeps rescheduling itself each second
			// without updating anything.
			if (!isSplash) handler.postDelayed(progressRunnable, 1000L);
			return;
		}
		try {
			long duration = player.getDuration();
			long position = player.getCurrentPosition();

			// Multiplying before dividing keeps precision. For example, 15000 ms of 60000 gives
			// 100 * 15000 / 60000 = 25.
			seekBar.setProgress((int)(((long) seekBar.getMax() * position) / duration));

			long left = duration - position;

			// Remaining milliseconds become minutes and seconds. For example, 45500 ms left shows
			// "00:45".
			long s = left / 1000L % 60;
			long m = left / 60000L % 60;
			
			String timeStr = String.format("%02d", m) + ":" + String.format("%02d", s);
			countdownText.setText(timeStr);

			int percent = (int)((position * 100L) / duration);

			// 25%, 50% and 75% map to track types 1, 2 and 3. Lower thresholds are re-checked on
			// every tick, and reportTrack ignores the repeats.
			if (percent >= 25) reportTrack(1);
			if (percent >= 50) reportTrack(2);
			if (percent >= 75) reportTrack(3);

			if (listener != null) {
				listener.onProgressUpdate(position, duration);
			}
			if (!isSplash) {
				handler.postDelayed(progressRunnable, 1000L);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    }

    public final void reportTrack(int trackType) {
        // The type is marked as reported before the lookup. A type with no matching track is not
        // searched again.
        if (reportedTrackTypes.contains(trackType)) return;

        reportedTrackTypes.add(trackType);
        List list = ad.tracks;

        if (list == null) return;

		XCNativeAd.XCTrack data = null;
        Iterator iterator = list.iterator();
		
        while (iterator.hasNext()) {
			XCNativeAd.XCTrack track = (XCNativeAd.XCTrack)iterator.next();
			
            // Only the first track with a matching type is reported.
            if (track.trackType == trackType) {
                data = track;
                break;
            }
        }

        if (data == null) return;

        ad.reportUrls(ad.adView, data.trackUrls);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // videoCloseTrackers are reported on detach only if playback ever started.
        if (started && !released) {
			ad.reportUrls(ad.adView, ad.videoCloseTrackers);
        }
        if (!isSplash) {
            handler.removeCallbacks(progressRunnable);
        }
        // The player is released on detach and not recreated. A detached view cannot play again.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean skip;
		
		if (player == null) {
			skip = true;
		} else if (orientation == 0) {
			skip = true;
		} else {
			skip = false;
		}
		
        if (skip) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);

        int videoWidth = player.getVideoSize().width;
        int videoHeight = player.getVideoSize().height;

		// The player reports 0 x 0 before it knows the video size. The cover's size is used then.
		if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = this.videoWidth;
            videoHeight = this.videoHeight;
        }

		if (videoWidth == 0 || videoHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int measuredWidth;
        int measuredHeight;

        if (orientation == portraitValue) {
            // Fit to width. For example, a 1280x720 video with 1080 px available becomes 1080 wide
            // and 720 * 1080 / 1280 = 607 high.
            measuredHeight = videoHeight * availableWidth / videoWidth;
            measuredWidth = availableWidth;
        } else {
            // Fit to height. For example, a 1280x720 video with 600 px available becomes 1280 *
            // 600 / 720 = 1066 wide and 600 high.
            measuredWidth = videoWidth * availableHeight / videoHeight;
            measuredHeight = availableHeight;
        }

        // EXACTLY specs make the frame and its children take the computed size, whatever the
        // parent offered.
        super.onMeasure(
			MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), 
			MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }
}
