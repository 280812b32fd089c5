/*
 * Static readiness flags for three ad SDKs, each false until its setter records a start; the
 * getters only read them, with no other state or checks.
 */
package com.lorvidor.storelib.ad;

/**
 * Whether each ad SDK has started; the splash handlers skip a network whose SDK has not.
 */
public class AdSdkUtil {
    static boolean gdtReady = false;
    static boolean csjReady = false;
    static boolean ksReady = false;

    public static boolean isGdtInit() { return gdtReady; }
    public static boolean isCsjInit() { return csjReady; }
    public static boolean isKsInit() { return ksReady; }
    public static void setGdtSdkReady(boolean ready) { gdtReady = ready; }
    public static void setCsjSdkReady(boolean ready) { csjReady = ready; }
    public static void setKsSdkReady(boolean ready) { ksReady = ready; }
}
