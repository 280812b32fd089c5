/*
 * Builds an image record from a JSON object holding url, width and height. A null object, or a
 * missing or mistyped key, yields null; in the second case the stack trace is printed first.
 */
package selvidor;

import com.talvevik.adsdk.XCNativeAd;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageParser extends XCNativeAd.XCImage {

    public static ImageParser fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            ImageParser image = new ImageParser();
            image.url = jsonObject.getString("url");
            image.width = jsonObject.getInt("width");
            image.height = jsonObject.getInt("height");
            return image;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
