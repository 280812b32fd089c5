/*
 * Holds one eagerly created instance and sends each request through Glide, bound to the target
 * view. The four-argument load only packs its arguments into a LoadOption.
 */
package com.lorvidor.storelib.widget.imgload;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads images by URL into views through Glide. */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void load(ImageView imageView, String url, LoadOption option) {
        // option.strategy must be set, as LoadOption.diskCacheStrategy does. A null placeholder is
        // passed on as it is.
        Glide.with(imageView).load(url).diskCacheStrategy(option.strategy.strategy).placeholder(option.placeholder).into(imageView);
    }

    public void load(ImageView imageView, String url, Drawable placeholder, DiskCacheStrategyEnum strategy) {
        load(imageView, url, LoadOption.diskCacheStrategy(strategy).placeholder(placeholder));
    }
}
