/*
 * A title-less dialog that explains why a permission is requested. It is anchored near the top of
 * the screen with a custom background, is almost as wide as the screen, and closes when touched
 * outside.
 */
package com.lorvidor.browser.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.DensityUtil;

public class PermissionDesDialog extends Dialog {
    private TextView titleView;     // 标题
    private TextView contentView;   // 描述内容


    public PermissionDesDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission_des);
        setCanceledOnTouchOutside(true);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        getWindow().setBackgroundDrawable(getContext().getDrawable(R.drawable.bg_permission_des));

        //设置窗口的宽高
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int padding = DensityUtil.dpToPx(24.0F);
        // The width is the getRealWidth value minus 24 dp, which leaves a margin. With TOP
        // gravity, y moves the window 50 dp down from the top edge.
        lp.width = DensityUtil.getRealWidth() - padding;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        lp.y = DensityUtil.dpToPx(50.0F);
        getWindow().setAttributes(lp);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setContentText(String content) {
        this.contentView.setText(content);
    }
}
