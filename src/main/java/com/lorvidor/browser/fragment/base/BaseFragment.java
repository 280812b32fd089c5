/*
 * A base Fragment that hosts an optional MainAppFrame and ties it to the fragment lifecycle and to
 * the fragment's overridable hooks. onViewCreated finds the title bar and the frame in the
 * inflated layout and installs callBack on the frame. From then on, page events from the frame
 * reach the protected hook methods, and commands and queries go to handleObjectCall and
 * handleJsonCall. A log event tagged qrcode starts a barcode scan. onPause, onResume and
 * onDestroyView fan out to every page in the frame, so nothing is forwarded until a frame has been
 * found.
 */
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

    /**
     * Stays null unless assigned elsewhere; while it is null, handleScanRequest returns without
     * scanning.
     */
    public ActivityResultLauncher scanLauncher = null;
    public ActivityResultLauncher permissionLauncher = null;
    /**
     * Set in onViewCreated from the host's activityDelegate, so it is null before the view exists.
     */
    protected BaseActivity activity = null;
    protected TitleBar titleBar = null;
    protected MainAppFrame appFrame=null;

    public BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    protected void onPageShown(MainAppPage appPage) {
    }

    protected void onLoadFinished(boolean loaded) {

    }

    protected void onPageHidden(MainAppPage appPage) {

    }

    protected void onLoadStart() {

    }

    protected void onSelectionChanged(boolean changed) {
    }

    /**
     * Adapter installed on appFrame in onViewCreated. It holds no state of its own and routes each
     * frame event to the matching method of the enclosing fragment, which subclasses override.
     */
    MainAppPage.CallBack callBack = new MainAppPage.CallBack() {

        @Override
        public Object onCommand(String cmd, Object from, Map data) {
            return handleObjectCall(cmd, from, data);
        }

        @Override
        public Object onQuery(String query, JSONObject json, String tag) {
            return handleJsonCall(query, json, tag);
        }

        // Log events go to the scan handler. The message is not used there; only the tag decides
        // whether a scan starts.
        @Override
        public void onLog(String message, String tag) {
            handleScanRequest(message, tag);
        }

        @Override
        public void onLoadFinished(boolean loaded) {
            BaseFragment.this.onLoadFinished(loaded);
        }

        @Override
        public void onLoadStart() {
            BaseFragment.this.onLoadStart();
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

    /**
     * Default answer for page commands: "getFragment" in any letter case returns this fragment,
     * and anything else returns null. Subclasses that override this can fall back to it for the
     * shared command.
     */
    protected Object handleObjectCall(String cmd, Object from, Map data) {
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

    /**
     * Any tag other than qrcode, including null, is ignored. For qrcode, the scanner opens in
     * ScanActivity, limited to QR codes, with orientation unlocked, camera 0, no beep and the
     * barcode image kept. The result goes wherever scanLauncher was registered to deliver it.
     */
    protected void handleScanRequest(String message, String tag) {
        if (tag != null && tag.equalsIgnoreCase("qrcode")) {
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
        // Requires the host to be a BrowserActivity. The fragment keeps the host's
        // activityDelegate, cast to BaseActivity, rather than the host itself.
        activity = (BaseActivity) ((BrowserActivity) getActivity()).activityDelegate;
        titleBar = view.findViewById(R.id.titlebar);

        // A layout without mainAppFrame leaves appFrame null, and then callBack and the lifecycle
        // forwarding are all inactive.
        appFrame=view.findViewById(R.id.mainAppFrame);
        if (appFrame != null) {
            appFrame.setCallBack(callBack);
        }
    }
}
