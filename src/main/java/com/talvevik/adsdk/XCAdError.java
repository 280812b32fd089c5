/*
 * Empty abstract base for errors passed to splash ad listeners.
 */
package com.talvevik.adsdk;

public abstract class XCAdError {
}
