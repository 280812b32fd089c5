/*
 * Carries a disk cache strategy and a placeholder for ImageLoader. Start with diskCacheStrategy,
 * then chain placeholder, which changes the same object and returns it.
 */
package com.lorvidor.storelib.widget.imgload;

import android.graphics.drawable.Drawable;

public class LoadOption {
    DiskCacheStrategyEnum strategy;
    Drawable placeholder;

    public static LoadOption diskCacheStrategy(DiskCacheStrategyEnum strategy) {
        LoadOption option = new LoadOption();
        option.strategy = strategy;
        return option;
    }

    public LoadOption placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }
}
