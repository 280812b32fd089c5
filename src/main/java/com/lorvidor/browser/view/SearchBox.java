/*
 * Custom view used as a store element. registerElement installs a factory that builds an
 * AppElemBase only for the matching tag, and that element creates one SearchBox and sets its page.
 * The search key and the search button both go through submit, which either opens the text as a
 * URL or sends it to the store search API and hands the answer to the UI service. The scan button
 * reports a log to the page's callback.
 */
package com.lorvidor.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

import org.json.JSONObject;

/**
 * Search box: a typed URL opens through openUrl, words go to the store "search" API whose answer
 * is handled like any other store action. Its context must be a FragmentActivity.
 */
public class SearchBox extends LinearLayout {
    /**
     * Holds the last registered tag name; each registerElement call overwrites it.
     */
    public static String TAG;
    MainAppPage page = null;
    EditText input;

    private static AppElemBase createElement(String elemName, MainAppPage page, String name, JsonUtil data) {
        // Names are matched case-insensitively, and any other name gives null.
        if (!name.equalsIgnoreCase(elemName))
            return null;
        return new AppElemBase(page, name, data) {
            SearchBox cachedView = null;

            @Override
            public ViewGroup createView(View parent) {
                // The first view created is reused for every later createView call on this
                // element.
                if (cachedView != null)
                    return cachedView;
                cachedView = new SearchBox(page.getContext());
                // page is set only after construction, so until this line runs the view has no
                // page, which is why the scan listener checks for null.
                cachedView.page = page;
                return cachedView;
            }
        };
    }

    public static void registerElement(String elemName) {
        SearchBox.TAG = elemName;
        StoreUtils.registerElement((page, name, data) -> createElement(elemName, page, name, data));
    }

    public SearchBox(Context context) {
        super(context);
        initViews();
    }

    public SearchBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    void initViews() {
        ((FragmentActivity) getContext()).getLayoutInflater().inflate(R.layout.e_searchbox, this);
        input = findViewById(R.id.searchInput);
        // Any editor action, whatever its actionId, submits and consumes the event.
        input.setOnEditorActionListener((v, actionId, event) -> {
            submit();
            return true;
        });
        findViewById(R.id.searchBtn).setOnClickListener(v -> submit());
        // The scan button asks the hosting page for a QR scan, as the page's "qrcode" log does.
        findViewById(R.id.scanBtn).setOnClickListener(v -> {
            if (page != null && page.getCallBack() != null) page.getCallBack().onLog("", "qrcode");
        });
    }

    /**
     * The page title is shown as the hint, so typing starts from an empty entry.
     */
    public void setTitle(String title) {
        input.setText("");
        input.setHint(title);
    }

    /**
     * An empty entry opens nothing. Text with a scheme or shaped like a web address is a URL;
     * anything else is searched.
     */
    void submit() {
        // Trimming first means input made only of spaces counts as empty.
        String text = input.getText().toString().trim();
        if (StringUtil.isEmpty(text))
            return;
        if (text.contains("://")) {
            StoreUtils.getUIService().openUrl(text, true);
        } else if (Patterns.WEB_URL.matcher(text).matches()) {
            StoreUtils.getUIService().openUrl("http://" + text, true);
        } else {
            search(text);
        }
    }

    void search(String words) {
        StoreUtils.runApiCall((FragmentActivity) getContext(), new StoreUtils.APICallIntf() {
            // The answer fetched in onStart is kept in this field so that onFinish can read it.
            JSONObject result = null;

            @Override
            public void onStart() {
                JsonUtil args = JsonUtil.create();
                args.putString("q", words);
                result = StoreUtils.callApi("search", args.getJson());
            }

            @Override
            public void onFinish() {
                // A failed answer, such as "no match", is told to the user.
                if (StoreUtils.verifyResponse("search", result))
                    StoreUtils.getUIService().handleParams(result.optJSONObject("ret"));
                else
                    StoreUtils.getUIService().showToast("未找到 " + words, 0);
            }
        });
    }
}
