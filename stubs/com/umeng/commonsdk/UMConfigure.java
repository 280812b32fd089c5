/*
 * Stand-in for UMeng's UMConfigure (com.umeng:common), which no public registry serves:
 * analytics is not rebuilt; getOaid answers an id derived from the device.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.provider.Settings;

import com.enneahedron.stubs.AdPlaceholder;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    /** Answers (on the main thread) the MD5 of the device's ANDROID_ID as a 32-digit hex id. */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        // UMeng takes the OAID from the device's advertising-id provider, so that id is not tied
        // to ANDROID_ID as this one is.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String oaid;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes());
            oaid = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        AdPlaceholder.post(() -> listener.onGetOaid(oaid));
    }
}
