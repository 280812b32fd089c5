/*
 * Abstract FragmentActivity template that hosts a MainAppFrame and relays the frame's page events
 * to an optional callBack. onCreate fixes the order: set the layout, then initViews, initData,
 * bind the frame callbacks, then setupListeners. Events are relayed only if frame has been
 * assigned in initViews or initData. Pause, resume and destroy are passed on to the frame's pages
 * whenever a frame exists.
 */
package com.lorvidor.storelib.activity.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseAdActivity extends FragmentActivity
{
    /**
     * Assigned by a subclass; if it is still null after initData, no callbacks are bound and the
     * lifecycle forwarding below is skipped.
     */
    protected MainAppFrame frame;
    /**
     * The proxy reads this field on every event, so it can be set or replaced after onCreate.
     * While it is null, events are dropped and queries answer null.
     */
    protected MainAppPage.CallBack callBack;

    private void bindFrameCallBacks()
    {
        if (frame != null)
        {
            // Each proxy method forwards to callBack only when it is set.
            frame.setCallBack(new MainAppPage.CallBack()
            {
                @Override
                public Object onCommand(String cmd, Object param, Map args)
                {
                    if (callBack != null)
                        return callBack.onCommand(cmd, param, args);
                    return null;
                }

                @Override
                public Object onQuery(String apiname, JSONObject param, String desc)
                {
                    // The getActivity query is answered here with the subclass's host activity and
                    // never reaches callBack.
                    if ("getActivity".equals(apiname))
                        return getHostActivity();

                    if (callBack != null)
                        return callBack.onQuery(apiname, param, desc);
                    return null;
                }

                @Override
                public void onLog(String page, String msg)
                {
                    if (callBack != null)
                        callBack.onLog(page, msg);
                }

                @Override
                public void onLoadFinished(boolean isFirstLoad)
                {
                    if (callBack != null)
                        callBack.onLoadFinished(isFirstLoad);
                }

                @Override
                public void onLoadStart()
                {
                    if (callBack != null)
                        callBack.onLoadStart();
                }

                @Override
                public void onPageCreated(MainAppPage page)
                {
                    if (callBack != null)
                        callBack.onPageCreated(page);
                }

                @Override
                public void onPageShown(MainAppPage page)
                {
                    if (callBack != null)
                        callBack.onPageShown(page);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData();
        bindFrameCallBacks();
        setupListeners();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The frame's pages are refreshed only after the activity's own onDestroy has run.
        if (frame != null)
            frame.refreshPages();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (frame != null)
            frame.pauseAllPages();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (frame != null)
            frame.resumeAllPages();
    }

    protected abstract void initViews();
    protected abstract void initData();
    protected abstract void setupListeners();
    /**
     * Returned to the frame's pages for getActivity queries.
     */
    protected abstract FragmentActivity getHostActivity();
    /**
     * Layout resource set before initViews runs, so views from it can be looked up there.
     */
    protected abstract int getLayoutId();

}
