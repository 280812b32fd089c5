/* Stand-in for Tencent GDT (YLH) ad SDK's GlobalSetting, which no public registry serves. */
package com.qq.e.comm.managers.setting;

/**
 * Both settings are ignored here, whereas in GDT they decide whether the SDK may read install
 * status and the Android ID.
 */
public class GlobalSetting {
    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }

    public static void setAgreeReadAndroidId(boolean agree) {
    }
}
