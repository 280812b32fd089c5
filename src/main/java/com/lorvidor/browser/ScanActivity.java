/*
 * Shows the barcode scanner built on CaptureActivity with its own layout, a title bar whose back
 * button finishes the activity, and a torch toggle as the title bar's right button. The torch icon
 * and flashOn change only in the torch listener callbacks. toggleTorch reads flashOn to choose its
 * call, and the barcode view then reports the new state back.
 */
package com.lorvidor.browser;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.lorvidor.browser.view.TitleBar;
import com.lorvidor.storelib.util.ResUtils;
import com.lorvidor.storelib_aar.R;
import com.umeng.analytics.MobclickAgent;

public class ScanActivity extends CaptureActivity implements DecoratedBarcodeView.TorchListener {
    private DecoratedBarcodeView barcodeView;
    TitleBar titleBar;
    ImageView flashIcon;
    boolean flashOn;

    /**
     * CaptureActivity.onCreate shows this layout and starts its one CaptureManager on its barcode
     * view, taking the scan options from the launching intent.
     */
    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.activity_capture);
        return findViewById(R.id.dbv_custom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar = findViewById(R.id.cap_titlebar);
        titleBar.setTitle("扫描二维码");
        titleBar.setBackClick(view -> {
            onBackClicked(view);
        });

        // The same view initializeContent returned, found again here so this class can add its
        // listener and toggle the torch.
        barcodeView = findViewById(R.id.dbv_custom);
        barcodeView.setTorchListener(this);

        flashIcon = new ImageView(this);
        flashIcon.setImageTintList(ColorStateList.valueOf(Color.BLACK));
        flashIcon.setImageDrawable(ResUtils.getDrawable(R.drawable.ic_flash_light_off));
        // Matches the off icon set just above; the listener callbacks keep both in step
        // afterwards.
        flashOn = false;
        titleBar.setRightBtn(flashIcon, view -> {
            toggleTorch(view);
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view handles the volume keys by switching the torch and consumes camera and
        // focus keys; other keys fall through to the activity.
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

    private void toggleTorch(View view){
        // flashOn reflects the last callback, so a tap before the torch has reported repeats the
        // previous request.
        if(flashOn){
            barcodeView.setTorchOff();
        }else{
            barcodeView.setTorchOn();
        }
    }
}
