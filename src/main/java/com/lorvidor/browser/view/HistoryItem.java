/*
 * A history-entry row view with rounded corners. It inflates the e_historyitem layout and keeps
 * references to its text and close button. It then replaces the layout's solid background with a
 * GradientDrawable of the same color whose corners are rounded.
 */
package com.lorvidor.browser.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvidor.browser.BrowserActivity;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.DensityUtil;

public class HistoryItem extends LinearLayout {
    LinearLayout itemLayout;
    TextView historyText;
    ImageView closeButton;

    BrowserActivity activity = null;
    MainAppPage page = null;

    public HistoryItem(@NonNull Context context) {
        super(context);
        initView();
    }

    public HistoryItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HistoryItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView () {
        // Every constructor ends here, so this view can only be created with a BrowserActivity
        // context; any other context fails this cast.
        activity = (BrowserActivity) this.getContext();
        // attachToRoot is false, so the inflated row is added explicitly at the end, after its
        // background has been replaced.
        itemLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.e_historyitem, this, false);
        historyText = itemLayout.findViewById(R.id.historyText);
        closeButton = itemLayout.findViewById(R.id.historyCloseBtn);

        GradientDrawable gd = new GradientDrawable();

        // The cast requires the layout root's background to be a plain color. The color is copied
        // into a GradientDrawable because a ColorDrawable cannot have rounded corners.
        ColorDrawable background = (ColorDrawable) itemLayout.getBackground();
        gd.setColor(background.getColor());
        gd.setCornerRadius(DensityUtil.dpToPx(5.0F));
        itemLayout.setBackground(gd);

        this.addView(itemLayout);
    }
}
