/*
 * Seek-bar listener that seeks the holder's player only when the user releases the thumb; changes
 * during dragging are ignored.
 */
package selvidor;

import android.widget.SeekBar;

public final class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final VideoAdView holder;

    public VideoSeekListener(VideoAdView ad) {
        this.holder = ad;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        long progress = seekBar.getProgress();
        // Proportional mapping: progress 25 of max 100 on a 60000 ms video gives 15000 ms.
        int position = (int) (holder.player.getDuration() * progress / seekBar.getMax());
        holder.player.seekTo(position);
    }

}
