/*
 * A title bar with a back button, a replaceable title area and a right-side slot, registered as a
 * page element. registerElement records the element name and registers a factory with StoreUtils.
 * That factory builds a TitleBarElement only for a matching name, and the element later creates
 * this view. By default the back button pops a fragment of the hosting BrowserActivity.
 */
package com.lorvidor.browser.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.browser.BrowserActivity;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.JsonUtil;

public class TitleBar extends LinearLayout {
    TextView titleText;
    LinearLayout titleContainer;
    ImageView backButton;
    LinearLayout rightContainer;
    MainAppPage page;

    View currentTitleView = null;

    /**
     * Returns null when the name doesn't match, ignoring case. The page is passed both as the
     * owner and as the main page.
     */
    private static AppElemBase createElement(String elemName, MainAppPage page, String name, JsonUtil data) {
        if (!name.equalsIgnoreCase(elemName))
            return null;

        return new TitleBarElement(page, name, data, page);
    }

    public static String elemName;
    /**
     * The lambda captures the argument, not the static field, so calling this again with another
     * name adds a second factory and leaves the first unchanged.
     */
    public static void registerElement(String elemName) {
        TitleBar.elemName = elemName;
        StoreUtils.registerElement((page, name, data) -> createElement(elemName, page, name, data));
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Does nothing when the view is not hosted by a BrowserActivity.
     */
    void onBackClick (View view) {
        Context context = getContext();
        if (!(context instanceof BrowserActivity))
            return;
        ((BrowserActivity) context).popFragment(false);
    }

    void initViews () {
        Activity activity = (Activity) getContext();
        activity.getLayoutInflater().inflate(R.layout.e_titlebar, this);
        titleContainer = findViewById(R.id.titlebar_titleView);
        titleText = findViewById(R.id.titlebar_title);
        backButton = findViewById(R.id.titlebar_back);
        rightContainer = findViewById(R.id.titlebar_right);

        // currentTitleView starts as the built-in title text and is replaced by setTitleView.
        currentTitleView = titleText;

        // The null check allows a layout without a back button, but resetBackButton, setBackBtnBg
        // and setBackClick assume the button exists.
        if (backButton != null)
            backButton.setOnClickListener(this::onBackClick);
    }

    public void resetBackButton() {
        backButton.setBackgroundResource(com.lorvidor.storelib.R.drawable.ic_navigation_back_white);
        backButton.setOnClickListener(this::onBackClick);
    }

    public void setRightBtn (View view, OnClickListener listener) {
        // Each call adds another view to the right container. The listener goes on the container,
        // so a tap anywhere in it fires. A null listener leaves any earlier listener in place.
        rightContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (listener != null)
            rightContainer.setOnClickListener(listener);
    }

    public void setTitleView (View titleView) {
        // titleText is cleared, so setTitle requires that setTitleView has not been called.
        // TitleBarElement also skips text styling when titleText is null.
        titleContainer.removeAllViews();
        titleText = null;
        titleContainer.addView(titleView);
        currentTitleView = titleView;
    }

    public void setRightBtn (View view) {
        setRightBtn(view, null);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public TitleBar(Context context) {
        super(context);
        initViews();
    }

    public void setBackBtnBg (int iconResId) {
        backButton.setBackgroundResource(iconResId);
    }

    public void setBackClick (OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    void setStyle(JsonUtil data) {

    }

    public void setTitle(String title) {
        this.titleText.setText(title);

    }
}
