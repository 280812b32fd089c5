/*
 * Callback contract reporting a dislike choice by position and value, or a cancel.
 */
package com.talvevik.adsdk;

public interface XCAdDislike {
    public interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
