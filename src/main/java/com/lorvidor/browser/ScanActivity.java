package com.lorvidor.browser;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.lorvidor.browser.view.TitleBar;
import com.lorvidor.storelib.util.ResUtils;
import com.lorvidor.storelib_aar.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Capture screen with a title-bar back button and a torch toggle in the right slot.
 */
public class ScanActivity extends CaptureActivity implements DecoratedBarcodeView.TorchListener {
    private CaptureManager captureManager;
    private DecoratedBarcodeView barcodeView;
    TitleBar titleBar;
    ImageView flashIcon;
    boolean flashOn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        titleBar = findViewById(R.id.cap_titlebar);
        titleBar.setTitle("扫描二维码");
        titleBar.setBackClick(view -> {
            onBackClicked(view);
        });

        barcodeView = findViewById(R.id.dbv_custom);
        barcodeView.setTorchListener(this);

        captureManager = new CaptureManager(this, barcodeView);
        // Scan options come from the launching intent, and decode starts scanning.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();

        flashIcon = new ImageView(this);
        flashIcon.setImageTintList(ColorStateList.valueOf(Color.BLACK));
        flashIcon.setImageDrawable(ResUtils.getDrawable(R.drawable.ic_flash_light_off));
        // flashOn and the icon are changed only by the torch callbacks. This sets the starting
        // state to match the off icon.
        flashOn = false;
        titleBar.setRightBtn(flashIcon, view -> {
            toggleTorch(view);
        });
    }  @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view sees keys first; unhandled keys fall through to the default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    private void onBackClicked(View view){
        finish();
    }

    @Override
    public void onTorchOff() {
        flashIcon.setImageResource(R.drawable.ic_flash_light_off);
        flashOn = false;
    }

    @Override
    public void onTorchOn() {
        flashIcon.setImageResource(R.drawable.ic_flash_light_on);
        flashOn = true;
    }

    /**
     * The toggle follows the state last reported through onTorchOn or onTorchOff. The icon changes
     * only when that callback arrives.
     */
    private void toggleTorch(View view){
        if(flashOn){
            barcodeView.setTorchOff();
        }else{
            barcodeView.setTorchOn();
        }
    }
}
