package com.lorvidor.browser.fragment.base;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.journeyapps.barcodescanner.ScanOptions;
import com.lorvidor.browser.BrowserActivity;
import com.lorvidor.browser.ScanActivity;
import com.lorvidor.browser.activity.base.BaseActivity;
import com.lorvidor.browser.view.TitleBar;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib_aar.R;

import java.util.Map;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements DefaultLifecycleObserver {

    public ActivityResultLauncher scanLauncher = null;
    public ActivityResultLauncher extraLauncher = null;
    protected BaseActivity activity = null;
    protected TitleBar titleBar = null;
    protected MainAppFrame appFrame=null;

    public BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    protected void onPageShown(MainAppPage appPage) {
    }

    protected void onStateChanged(boolean b) {

    }

    protected void onPageHidden(MainAppPage appPage) {

    }

    protected void onFrameClosed() {

    }

    protected void onSelectionChanged(boolean changed) {
    }

    MainAppPage.CallBack callBack = new MainAppPage.CallBack() {

        @Override
        public Object onCommand(String s, Object o, Map map) {
            return handleObjectCall(s, o, map);
        }

        @Override
        public Object onQuery(String s, JSONObject jsonObject, String s1) {
            return handleJsonCall(s, jsonObject, s1);
        }

        @Override
        public void onLog(String s, String s1) {
            handleScanRequest(s, s1);
        }

        @Override
        public void onLoadFinished(boolean b) {
            onStateChanged(b);
        }

        @Override
        public void onLoadStart() {
            onFrameClosed();
        }

        @Override
        public void onPageCreated(MainAppPage appPage) {
        }

        @Override
        public void onPageShown(MainAppPage appPage) {
            BaseFragment.this.onPageShown(appPage);
        }

        public void onSelectionChanged(boolean changed) {
            BaseFragment.this.onSelectionChanged(changed);
        }
    };

    protected Object handleObjectCall(String cmd, Object o, Map map) {
        if (cmd.equalsIgnoreCase("getFragment")) {
            return this;
        }

        return null;
    }

    protected Object handleJsonCall(String cmd, JSONObject jsonParams, String jsonContent) {
        if (cmd.equalsIgnoreCase("getFragment")) {
            return this;
        }

        return null;
    }

    protected void handleScanRequest(String s, String s1) {
        if (s1 != null && s1.equalsIgnoreCase("qrcode")) {
            if (scanLauncher == null) {
                return;
            }

            ScanOptions options = new ScanOptions()
                    .setCaptureActivity(ScanActivity.class)
                    .setDesiredBarcodeFormats("QR_CODE")
                    .setPrompt("对准二维码,即可自动扫描")
                    .setOrientationLocked(false)
                    .setCameraId(0)
                    .setBeepEnabled(false)
                    .setBarcodeImageEnabled(true);

            scanLauncher.launch(options);
        }
    }

    public boolean canHandleBack() {
        return false; // 基础类默认不处理
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (appFrame!=null){
            appFrame.refreshPages();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (appFrame != null) {
            appFrame.pauseAllPages();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (appFrame != null) {
            appFrame.resumeAllPages();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (BaseActivity) ((BrowserActivity) getActivity()).activityDelegate;
        titleBar = view.findViewById(R.id.titlebar);

        appFrame=view.findViewById(R.id.mainAppFrame);
        if (appFrame != null) {
            appFrame.setCallBack(callBack);
        }
    }
}
