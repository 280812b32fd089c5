/*
 * Media3 player listener holding its VideoSurfaceCallback; it overrides no callback methods.
 */
package selvidor;

import androidx.media3.common.Player;

public final class VideoPlayerListener implements Player.Listener {

    public final VideoSurfaceCallback owner;

    public VideoPlayerListener(VideoSurfaceCallback owner) {
        this.owner = owner;
    }

}
