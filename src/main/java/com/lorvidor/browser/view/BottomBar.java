/*
 * The browser's bottom toolbar element, with back, forward, home, tab-count, new-tab and menu
 * buttons. It registers with StoreUtils the same way as other elements: a factory answers one
 * element name, and each element reuses one cached BottomBar. Navigation acts on a WebView the
 * host supplies through setWebView. updateNavButtons reads that view's history to set the enabled
 * flags and tints, and goForward obeys those flags. The new-tab button opens WindowManagePopup
 * over the activity's fragment container, and the menu button shows MenuView with the callback
 * from setCallback.
 */
package com.lorvidor.browser.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvidor.browser.BrowserActivity;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.JsonUtil;

public class BottomBar extends LinearLayout {


    /**
     * Holds the name from the latest registerElement call; each registered factory keeps its own
     * name.
     */
    public static String elemName;
    MainAppPage page = null;
    MenuView.MenuViewCallback menuCallback = null;
    BrowserActivity activity = null;
    LinearLayout rootView;
    LinearLayout previousButton;
    LinearLayout nextButton;
    LinearLayout homeTabButton;
    LinearLayout toolMenuButton;
    FrameLayout newTabButton;
    TextView tabNumber;

    WebView webView = null;
    /**
     * Written only by updateNavButtons, so forward stays refused until that method has seen a
     * forward entry. goBack does not read backEnabled.
     */
    boolean forwardEnabled = false;
    boolean backEnabled = false;

    public BottomBar(Context context) {
        super(context);
        initViews();
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Returns no element for any name other than elemName, ignoring case; each element reuses one
     * BottomBar.
     */
    private static AppElemBase createElement(String elemName, MainAppPage page, String name, JsonUtil util) {
        if (!name.equalsIgnoreCase(elemName))
            return null;
        return new AppElemBase(page, name, util) {
            BottomBar cachedView = null;

            @Override
            public ViewGroup createView(View parent) {
                if (cachedView != null)
                    return cachedView;
                // The view is built from the page's context, which initViews casts to
                // BrowserActivity.
                cachedView = new BottomBar(page.getContext());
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
        BottomBar.elemName = elemName;
        StoreUtils.registerElement((page, name, util) -> createElement(elemName, page, name, util));
    }

    void initViews() {
        this.activity = (BrowserActivity) getContext();
        // Inflating with this bar as parent attaches the layout and returns the bar itself.
        // rootView is therefore this view, and the findViewById calls search its new children.
        this.rootView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.e_browser_bottombar, this);

        this.previousButton = rootView.findViewById(R.id.PreviousBtn);
        this.nextButton = rootView.findViewById(R.id.NextBtn);
        this.homeTabButton = rootView.findViewById(R.id.HomeTabBtn);
        this.toolMenuButton = rootView.findViewById(R.id.ToolMenuBtn);
        this.newTabButton = rootView.findViewById(R.id.NewTabBtn);
        this.tabNumber = rootView.findViewById(R.id.TabNumber);

        this.previousButton.setOnClickListener(v -> onPreviousClick(v));
        this.nextButton.setOnClickListener(v -> onNextClick(v));

        this.homeTabButton.setOnClickListener(v -> onHomeClick(v));
        this.toolMenuButton.setOnClickListener(v -> onToolMenuClick(v));
        this.newTabButton.setOnClickListener(v -> onNewTabClick(v));
    }

    private void onPreviousClick(View view) {
        goBack();
    }

    private void onNextClick(View view) {
        goForward();
    }

    private void onNewTabClick(View view) {
        showWindowPopup();
    }

    void showWindowPopup() {
        WindowManagePopup popup = new WindowManagePopup();
        // The popup is anchored to fragment_container_view, so the activity's layout must contain
        // that id.
        popup.show(activity, activity.findViewById(R.id.fragment_container_view));
    }

    private void onToolMenuClick(View v) {
        this.showToolMenu();
    }

    void goForward() {
        // Both the flag from updateNavButtons and a set webview are required before forward
        // navigation happens.
        if (!forwardEnabled)
            return;

        if (webView == null)
            return;
        webView.goForward();
    }

    /**
     * Back walks the webview history. When there is none left, the activity gets
     * popFragment(false). With no webview set, nothing happens.
     */
    void goBack() {
        if (webView == null)
            return;
        if (webView.canGoBack())
            webView.goBack();
        else
            activity.popFragment(false);
    }

    private void onHomeClick(View v) {
        goHome();
    }

    void goHome() {
        // Home goes to the activity's root fragment, whether or not a webview is set.
        activity.popToRoot();
    }

    void showToolMenu() {
        // menuCallback is null until setCallback is called, and it is passed to MenuView as it is.
        MenuView.showPopupMenu(toolMenuButton, this.menuCallback);
    }

    public void setTabNumber(String number) {
        this.tabNumber.setText(number);
    }

    public void setCallback(MenuView.MenuViewCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void updateNavButtons() {
        // With no webview, both directions are disabled and both arrows are greyed.
        if (webView == null) {
            backEnabled = false;
            forwardEnabled = false;
            nextButton.getChildAt(0).setForegroundTintList(ColorStateList.valueOf(Color.LTGRAY));
            previousButton.getChildAt(0).setForegroundTintList(ColorStateList.valueOf(Color.LTGRAY));
        } else {
            // Assumes each nav button's first child is its icon ImageView.
            ImageView backIcon = (ImageView) previousButton.getChildAt(0);
            if (webView.canGoBack()) {
                backEnabled = true;
                backIcon.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                backEnabled = false;
                backIcon.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            }

            ImageView forwardIcon = (ImageView) nextButton.getChildAt(0);
            if (webView.canGoForward()) {
                forwardEnabled = true;
                forwardIcon.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                forwardEnabled = false;
                // The forward arrow is greyed when the history has no forward entry and black when
                // it has one.
                forwardIcon.setImageTintList(ColorStateList.valueOf(Color.LTGRAY));
            }

        }
    }
}
