package com.talvevik.adsdk.api;

public interface NativeExpressAd$InteractionAdCallback {
}
