/*
 * Maps three names onto Glide DiskCacheStrategy constants. ImageLoader reads the wrapped value
 * through the package-private strategy field.
 */
package com.lorvidor.storelib.widget.imgload;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** Glide's disk cache strategies by name. */
public enum DiskCacheStrategyEnum {
    ALL(DiskCacheStrategy.ALL), RESOURCE(DiskCacheStrategy.RESOURCE), NONE(DiskCacheStrategy.NONE);

    final DiskCacheStrategy strategy;

    DiskCacheStrategyEnum(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
