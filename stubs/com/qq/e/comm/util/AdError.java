/* Stand-in for Tencent GDT (YLH) ad SDK's AdError, which no public registry serves. */
package com.qq.e.comm.util;

public class AdError {
    /** The error every load with an empty position id reports. */
    public static final AdError NO_POS_ID = new AdError(4001, "empty position id");

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
