/* Stand-in for Kuaishou ad SDK's KsScene (com.kwad.sdk.api), which no public registry serves. */
package com.kwad.sdk.api;

/**
 * Builder edits one scene in place; width and height discard their arguments.
 */
public class KsScene {
    final long posId;
    int adNum = 1;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final KsScene scene;

        public Builder(long posId) {
            scene = new KsScene(posId);
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
