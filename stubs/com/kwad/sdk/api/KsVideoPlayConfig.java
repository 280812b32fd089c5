/* Stand-in for Kuaishou ad SDK's KsVideoPlayConfig (com.kwad.sdk.api), which no public registry serves. */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public static class Builder {
        /**
         * Ignored here, unlike Kuaishou, where it sets video sound.
         */
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
