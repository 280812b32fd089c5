/* Stand-in for ByteDance DP (short-video content) SDK's DPSdkConfig, which no public registry serves. */
package com.bytedance.sdk.dp;

public class DPSdkConfig {
    public static class Builder {
        /**
         * The flag is dropped, where the DP builder keeps it.
         */
        public Builder debug(boolean debug) {
            return this;
        }

        public DPSdkConfig build() {
            return new DPSdkConfig();
        }
    }
}
