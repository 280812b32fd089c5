/*
 * Runs CaptureActivity as a scan request with camera permission granted and the beep turned off.
 * It checks that the flash button swaps its icon and that saving state records the orientation
 * lock. It then checks that a decoded code comes back as an OK result and finishes the activity.
 * No camera frames exist here, so the test reaches the decode callback by reflection through the
 * activity's captureManager field and the manager's callback field. It then idles the main looper
 * so the posted result handling runs.
 */
package com.lorvidor.webnavigationbrowser;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.enneahedron.browser.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * getDeclaredField only sees fields declared on cls itself, not inherited ones, and an unknown
     * name throws NoSuchFieldException. setAccessible lets private fields be read.
     */
    private static Object field(Class<?> cls, Object owner, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void returnsScannedText() throws Exception {
        // Camera permission is granted on the application before the activity is built.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Started as a scan request without the beep (no sound device here).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra(Intents.Scan.BEEP_ENABLED, false);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        CaptureActivity activity = controller.get();

        ImageView flash = activity.findViewById(R.id.iv_flash_light);
        // One click turns the flash on, checked through the resource the button's new drawable was
        // created from.
        flash.performClick();
        assertEquals(R.drawable.ic_flash_light_on, shadowOf(flash.getDrawable()).getCreatedFromResId());

        // The scan options survive a restart through the capture manager.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // The orientation lock is among the options written when state is saved.
        assertTrue(state.containsKey("SAVED_ORIENTATION_LOCK"));

        // A decoded code, as the camera preview would deliver it.
        CaptureManager manager = (CaptureManager) field(CaptureActivity.class, activity, "captureManager");
        BarcodeCallback callback = (BarcodeCallback) field(CaptureManager.class, manager, "callback");
        // The Result carries only text and the QR format, with no raw bytes or result points. The
        // BarcodeResult is given no source frame.
        callback.barcodeResult(new BarcodeResult(new Result("http://home.example/", null, null, BarcodeFormat.QR_CODE), null));
        shadowOf(Looper.getMainLooper()).idle();

        // The scanned text is returned under Intents.Scan.RESULT, the same extra name the scan
        // library defines for callers.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://home.example/", shadowOf(activity).getResultIntent().getStringExtra(Intents.Scan.RESULT));
        assertTrue(activity.isFinishing());
    }
}
