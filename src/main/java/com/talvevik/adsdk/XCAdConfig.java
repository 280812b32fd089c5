/*
 * Holds app identity and a debug flag for SDK initialization. Builder writes straight into the
 * single XCAdInfo it owns, and build hands that same instance to the new config without copying
 * it. Setters called after build therefore still change the built config.
 */
package com.talvevik.adsdk;

public class XCAdConfig {
    public XCAdInfo adInfo;

    public static class XCAdInfo {
        public String appId;
        public String appKey;
        public String appName;
        public XCCustomController customController;
        public boolean debug;
    }

    public XCAdConfig(XCAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public static class Builder {
        /**
         * customController has no builder setter, so it stays null unless assigned directly.
         */
        XCAdInfo adInfo = new XCAdInfo();

        public Builder setAppId(String appId) {
            this.adInfo.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.adInfo.appName = appName;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.adInfo.appKey = appKey;
            return this;
        }

        public XCAdConfig build() {
            return new XCAdConfig(this.adInfo);
        }

        public Builder setDebug(boolean isDebug) {
            this.adInfo.debug = isDebug;
            return this;
        }
    }
}
