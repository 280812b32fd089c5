package selvidor;

import androidx.media3.common.Player;

/**
 * A media3 Player.Listener holding a VideoAdView; it overrides no callback, so player events do
 * nothing here.
 */
public final class PlayerListenerAdapter implements Player.Listener {
    public final VideoAdView playerHost;

    public PlayerListenerAdapter(VideoAdView playerHost) {
        this.playerHost = playerHost;
    }
}
