/* Stand-in for Kuaishou ad SDK's KsAdVideoPlayConfig (com.kwad.sdk.api), which no public registry serves. */
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    public static class Builder {
        /**
         * Unlike the SDK, every setting here is ignored.
         */
        public Builder dataFlowAutoStart(boolean autoStart) {
            return this;
        }

        public Builder videoAutoPlayType(int type) {
            return this;
        }

        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
