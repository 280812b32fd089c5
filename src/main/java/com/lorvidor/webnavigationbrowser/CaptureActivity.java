/*
 * Full-screen barcode scanner built on the ZXing embedded scanner. A CaptureManager drives
 * decoding inside the DecoratedBarcodeView and is handed the activity's resume, pause, destroy and
 * save-state calls. A back button closes the screen, and a flash button asks the view to switch
 * the torch. The torchOn field and the button icon change only when the view reports back through
 * the TorchListener callbacks.
 */
package com.lorvidor.webnavigationbrowser;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.enneahedron.browser.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CaptureActivity extends Activity implements DecoratedBarcodeView.TorchListener{

    private ImageView flashButton;
    private CaptureManager captureManager;
    private DecoratedBarcodeView barcodeView;
    /**
     * Mirrors the torch state reported by barcodeView; it is written only in onTorchOn and
     * onTorchOff, never by the click handler.
     */
    private boolean torchOn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        LinearLayout back = findViewById(R.id.back);
        back.setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View v){
                finish();
            }
        }
        );
        flashButton = findViewById(R.id.iv_flash_light);
        flashButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        // The click can only arrive after onCreate has assigned barcodeView below,
                        // so the field is set by the time it is used here.
                        if (torchOn) {
                            barcodeView.setTorchOff();
                        } else {
                            barcodeView.setTorchOn();
                        }
                    }
                }
        );

        barcodeView = findViewById(R.id.dbv_custom);
        barcodeView.setTorchListener(this);

        // initializeFromIntent reads scan options from the launching intent and restores any saved
        // state; decode() then starts scanning.
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        captureManager.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first; only keys it does not consume fall through to the
        // default activity handling.
        return  barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTorchOff() {
        flashButton.setImageResource(R.drawable.ic_flash_light_off);
        torchOn = false;
    }

    @Override
    public void onTorchOn() {
        flashButton.setImageResource(R.drawable.ic_flash_light_on);
        torchOn = true;
    }
}
