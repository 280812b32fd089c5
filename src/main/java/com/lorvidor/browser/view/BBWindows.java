/*
 * A LinearLayout element view that store pages build by element name. registerElement records the
 * name and registers a factory with StoreUtils. That factory yields an AppElemBase only for the
 * matching name. The element's createView builds one BBWindows on its first call and returns it on
 * later calls, and onDataLoaded passes the element data to setStyle. Each constructor inflates
 * e_bbwindows as a single child, and the context must be a BrowserActivity.
 */
package com.lorvidor.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lorvidor.browser.BrowserActivity;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Element view created only for the element name given to registerElement.
 */
public class BBWindows extends LinearLayout {
    private static List windowList = new ArrayList();

    public static class BBWindow {
        void update() {
        }
    }

    public static String elemName;

    public BBWindows(Context context) {
        super(context);
        inflateLayout();
    }

    public BBWindows(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public BBWindows(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    BrowserActivity activity = null;
    LinearLayout rootView;
    MainAppPage page = null;

    private static AppElemBase createElement(String elemName, MainAppPage page, String name, JsonUtil util) {
        // Returns no element for any name other than elemName; the comparison ignores case.
        if (!name.equalsIgnoreCase(elemName))
            return null;
        return new AppElemBase(page, name, util) {
            BBWindows cachedView = null;

            @Override
            public ViewGroup createView(View parent) {
                if (cachedView != null)
                    return cachedView;
                // The view is built from the page's context, which inflateLayout casts to
                // BrowserActivity.
                cachedView = new BBWindows(page.getContext());
                cachedView.page = page;
                return cachedView;
            }

            @Override
            public void onDataLoaded() {
                // Relies on createView having run first; before that cachedView is null.
                cachedView.setStyle(data);
            }
        };
    }

    void setStyle(JsonUtil util) {

    }


    public static void registerElement(String elemName) {
        // Each call overwrites the static elemName, but each lambda keeps the name it was
        // registered with.
        BBWindows.elemName = elemName;
        // Each call adds another factory to StoreUtils, so several names can each get their own
        // element.
        StoreUtils.registerElement((page, name, util) -> createElement(elemName, page, name, util));
    }

    void inflateLayout() {
        activity = (BrowserActivity) getContext();
        // The layout is inflated without attaching and then added, so rootView is the inflated
        // root and sits as this view's only child.
        rootView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.e_bbwindows, this, false);
        addView(rootView);
    }
}
