/*
 * Manages the browser's tabs, which are the WebviewFragment instances on the current
 * BrowserMainActivity's fragment stack, taken in stack order. Every method reads
 * BrowserApplication.currentActivity and does nothing, or returns an empty result, when it is not
 * a BrowserMainActivity. currentIndex is the one piece of shared state: the position of the shown
 * tab among those fragments. closeWindow and switchWindow update it, and showCurrentWindow uses
 * it.
 */
package com.lorvidor.browser.myutil;

import android.view.View;

import com.lorvidor.browser.BrowserApplication;
import com.lorvidor.browser.activity.BrowserMainActivity;
import com.lorvidor.browser.activity.base.BaseActivity;
import com.lorvidor.browser.fragment.WebviewFragment;
import com.lorvidor.browser.fragment.base.BaseFragment;
import com.lorvidor.browser.view.WindowChangeEvent;
import com.lorvidor.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 多窗口核心控制类
 */
public final class WindowHelper {

    /**
     * Index into the filtered list of WebviewFragments, not into the whole fragment stack; it can
     * also be set directly through setCurrentIndex.
     */
    private static int currentIndex;

    /**
     * 获取当前多窗口快照
     */
    public static List captureWindows() {
        List bmList = new ArrayList();

        // Thumbnail width is half the real screen width less 34 dp; for example, a 1080 px screen
        // at density 3 gives (1080 - 102) / 2 = 489 px. Height is a fixed 270 dp.
        int width = (DensityUtil.getRealWidth() - DensityUtil.dpToPx(34.0F)) / 2;
        int height = DensityUtil.dpToPx(270.0F);

        BaseActivity activity = BrowserApplication.currentActivity;
        if (activity instanceof BrowserMainActivity) {
            for (BaseFragment baseFragment : activity.getFragmentStack()) {
                // Only web tabs with a created view are captured, so the bitmap list can be
                // shorter than getWebviewCount and its positions can differ from tab indices.
                if (!(baseFragment instanceof WebviewFragment))
                    continue;

                View view = baseFragment.getView();
                if (view == null)
                    continue;

                bmList.add(CaptureScreeUtil.captureView(width, height, view));
            }
        }
        return bmList;
    }

    /**
     * 获取webview数目
     */
    public static int getWebviewCount() {
        BaseActivity activity = BrowserApplication.currentActivity;
        if (activity instanceof BrowserMainActivity) {
            List<WebviewFragment> webviewFragments = new ArrayList<>();
            for (BaseFragment fg : activity.getFragmentStack()) {
                if (fg instanceof WebviewFragment)
                    webviewFragments.add((WebviewFragment) fg);
            }
            return webviewFragments.size();
        }
        return 0;
    }

    /**
     * 清除所有标签
     */
    public static void clearTabs() {
        BaseActivity activity = BrowserApplication.currentActivity;
        // Calls popToRoot on the activity; currentIndex is left as it was.
        if (activity instanceof BrowserMainActivity)
            activity.popToRoot();
    }

    /**
     * 展示当前选中的Webview标签
     */
    public static void showCurrentWindow() {
        BaseActivity activity = BrowserApplication.currentActivity;
        if (activity instanceof BrowserMainActivity) {
            List<WebviewFragment> webviewFragments = new ArrayList<>();
            for (BaseFragment fg : activity.getFragmentStack()) {
                if (fg instanceof WebviewFragment)
                    webviewFragments.add((WebviewFragment) fg);
            }
            // With no web window open, the search page covers the home page.
            BrowserApplication.currentActivity.showSearchFragment(webviewFragments.isEmpty()
                ? activity.getFragmentStack().get(0) : webviewFragments.get(getCurrentIndex()));
        }
    }

    /**
     * 关闭指定索引的Webview
     */
    public static void closeWindow(int index) {
        BaseActivity activity = BrowserApplication.currentActivity;
        if (activity instanceof BrowserMainActivity) {
            List<WebviewFragment> webviewFragments = new ArrayList<>();
            for (BaseFragment fg : activity.getFragmentStack()) {
                if (fg instanceof WebviewFragment)
                    webviewFragments.add((WebviewFragment) fg);
            }
            // Out-of-range indices do nothing and post no event.
            if (webviewFragments.size() > index) {
                BrowserApplication.currentActivity.removeFragment(
                    webviewFragments.get(index));

                // Closing the shown tab or one before it moves currentIndex back by one, never
                // below 0. For example, with tabs 0 to 3 and tab 2 shown, closing tab 1 makes the
                // current index 1, which still points at the same fragment.
                if (index <= currentIndex) {
                    if (currentIndex == 0) currentIndex = 0;
                    else currentIndex -= 1;
                }
                // Listeners for WindowChangeEvent on the default EventBus are notified after each
                // successful close.
                EventBus.getDefault().post(new WindowChangeEvent());
            }
        }
    }

    /**
     * 切换到指定索引的Webview视图
     */
    public static void switchWindow(int index) {
        BaseActivity activity = BrowserApplication.currentActivity;
        if (activity instanceof BrowserMainActivity) {
            List<WebviewFragment> webviewFragments = new ArrayList<>();
            for (BaseFragment fg : activity.getFragmentStack()) {
                if (fg instanceof WebviewFragment)
                    webviewFragments.add((WebviewFragment) fg);
            }
            if (webviewFragments.size() > index) {
                // switchFragment gets the fragment at the old currentIndex first, then the target;
                // currentIndex is updated only afterwards.
                BrowserApplication.currentActivity.switchFragment(
                    webviewFragments.get(currentIndex),
                    webviewFragments.get(index));
                currentIndex = index;
            }
        }
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static void setCurrentIndex(int index) {
        currentIndex = index;
    }
}
