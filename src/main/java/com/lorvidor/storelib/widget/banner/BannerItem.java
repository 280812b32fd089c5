/*
 * Plain holder of one banner's image URL and message text.
 */
package com.lorvidor.storelib.widget.banner;

public class BannerItem {
    public String imageUrl;
    public String message;
}
