/* Stand-in for ByteDance/Pangle (CSJ) open ad SDK's CSJAdError, which no public registry serves. */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final String msg;

    public CSJAdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
