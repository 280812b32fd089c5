/*
 * Lets the host answer, per URL, whether that URL is intercepted.
 */
package com.talvevik.adsdk;

public interface XCCustomController {
    boolean interceptUrl(String url);
}
