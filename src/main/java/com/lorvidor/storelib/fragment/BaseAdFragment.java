/*
 * Abstract Fragment base that inflates a subclass layout once, relays a MainAppFrame's page
 * callbacks to an outer MainAppPage.CallBack, and passes lifecycle changes on to the frame.
 * onCreateView runs inflation, then initViews, bindCallBack and initData in that order. A subclass
 * must therefore assign frame inside initViews for the relay to be installed. callBack may be set
 * at any time before events arrive, because the relay reads it on every call. onResume and onPause
 * keep the resumed flag up to date and resume or pause all frame pages; the visibility query reads
 * that flag.
 */
package com.lorvidor.storelib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseAdFragment extends Fragment {
    protected  Context context;
    protected View view;
    protected MainAppFrame frame;
    protected MainAppPage.CallBack callBack;
    /**
     * True between onResume and onPause; it is combined with the user-visible hint to answer the
     * isFragmentVisible query.
     */
    protected boolean resumed;
    protected  abstract void initViews();
    protected abstract void initData();
    protected abstract Fragment getFragment();
    protected abstract int getLayoutId();

    /**
     * Does nothing when frame is still null at this point. The relay answers two query events
     * itself, forwards every other event to callBack when one is set, and returns null otherwise.
     */
    private void  bindCallBack()
    {
        if(frame!=null)
        {
            frame.setCallBack(new MainAppPage.CallBack() {
                @Override
                public void onLoadFinished(boolean success) {
                    if(callBack!=null)callBack.onLoadFinished(success);
                }

                @Override
                public Object onQuery(String event, JSONObject param, String srcName) {
                    // Both events are answered here, so pages can reach the hosting fragment and
                    // its visibility even when no outer callBack is set.
                    if("getFragment".equals(event))
                    {
                        return getFragment();
                    }
                    if("isFragmentVisible".equals(event))
                    {
                        return isFragmentVisible();
                    }
                    if(callBack!=null)
                    {
                        return callBack.onQuery(event, param,srcName);
                    }
                    return null;
                }

                @Override
                public Object onCommand(String event, Object param, Map args) {
                    if(BaseAdFragment.this.callBack!=null)
                    {
                        return BaseAdFragment.this.callBack.onCommand(event,param,args);
                    }
                    return null;
                }

                @Override
                public void onLog(String sTag, String sMsg) {
                    if(callBack!=null)callBack.onLog(sTag,sMsg);
                }

                @Override
                public void onLoadStart() {
                    if(callBack!=null)callBack.onLoadStart();
                }

                @Override
                public void onPageCreated(MainAppPage page) {
                    if(callBack!=null)callBack.onPageCreated(page);
                }

                @Override
                public void onPageShown(MainAppPage page) {
                    if(callBack!=null)callBack.onPageShown(page);
                }
            });
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept for the fragment's lifetime. Inflation and the init sequence run only
        // on the first onCreateView, and later calls return the same view.
        if(view==null) {
            view=inflater.inflate(getLayoutId(), container, false);
            initViews();
            bindCallBack();
            initData();
        }
        // A reused view can still be attached to the container of the previous view hierarchy.
        // Adding a view that already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();if(parent!=null)parent.removeView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The frame refreshes its pages each time the view hierarchy is torn down, even though the
        // view object itself is kept.
        if(frame!=null)frame.refreshPages();
    }
    @Override
    public void onPause() {
        super.onPause();
        resumed=false;
        if(frame!=null)frame.pauseAllPages();

    }
    @Override
    public void onResume() {
        super.onResume();
        resumed=true;
        if(frame!=null)frame.resumeAllPages();
    }
    /**
     * getUserVisibleHint can be true while the fragment is paused, so the resumed flag is also
     * required.
     */
    private boolean isFragmentVisible() {
        return (getUserVisibleHint() && resumed);
    }
}
