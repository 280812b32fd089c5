/*
 * Checks under Robolectric that XCAdSdk.init with an empty app id returns false yet marks the SDK
 * initialized and fills AppContext, and that clearing the channel id stops isReady but not
 * checkInit's success.
 */
package com.talvevik.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import selvidor.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XCAdSdkTest extends AdSdkTestBase {

    /** A1: init fills the app context; the SDK is ready only with a channel id as well. */
    @Test
    public void initAndReadyState() {
        assertFalse(XCAdSdk.init(app, new XCAdConfig.Builder().setAppId("").setAppName("x").build()));
        assertTrue(XCAdSdk.isInitialized());
        assertEquals(app.getPackageName(), AppContext.packageName);
        assertTrue(XCAdSdk.isReady());
        XCAdSdk.setChannelId(null);
        assertFalse(XCAdSdk.isReady());
        // A one-slot array carries the callback's outcome out; asserting right after checkInit
        // requires the callback to run before checkInit returns.
        String[] result = new String[1];
        XCAdSdk.checkInit(new XCAdSdk.Callback() {
            public void fail(int errCode, String errMsg) { result[0] = errMsg; }
            public void success() { result[0] = "ok"; }
        });
        assertEquals("ok", result[0]);
    }
}
