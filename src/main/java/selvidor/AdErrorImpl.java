/*
 * Ad error that carries a numeric code and a message, both fixed at construction.
 */
package selvidor;

import com.talvevik.adsdk.XCAdError;

public final class AdErrorImpl extends XCAdError {

    public final int code;
    public final String message;

    public AdErrorImpl(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
