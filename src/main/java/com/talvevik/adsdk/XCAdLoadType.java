/*
 * Three load modes; AdSlot.Builder starts every slot at UNKNOWN.
 */
package com.talvevik.adsdk;

public enum XCAdLoadType {
    UNKNOWN,
    PRELOAD,
    LOAD
}
