/*
 * Holds an ad slot's width and height as plain ints in whatever units callers pass. Only width can
 * change after construction, and toJson writes both values under the "width" and "height" keys.
 */
package com.talvevik.adsdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSize {
    private int width;
    private int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("width", width);
        obj.put("height", height);
        return obj;
    }
}
