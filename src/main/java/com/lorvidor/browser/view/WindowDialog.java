/*
 * Builds a bottom-anchored confirmation dialog whose cancel and sure buttons forward to one
 * OnClickListener. The constructor does all layout, sizing and wiring, so setListener may be
 * called even after show; until then taps do nothing. The dialog never dismisses itself, so the
 * listener must do that.
 */
package com.lorvidor.browser.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.DensityUtil;

public class WindowDialog extends Dialog {
    private OnClickListener listener;

    public interface OnClickListener {
        void onCancel();

        void onSure();
    }

    public WindowDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_window);
        getWindow().setBackgroundDrawable(context.getDrawable(R.drawable.bg_window_dialog));
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Uses four fifths of the screen width, e.g. 1080px gives 864px.
        attributes.width = (DensityUtil.getRealWidth() * 4) / 5;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With the bottom gravity set below, this y offset lifts the dialog 50dp above the bottom
        // edge.
        attributes.y = DensityUtil.dpToPx(50.0f);
        getWindow().setAttributes(attributes);
        // Touches outside the dialog do not close it, so the buttons are meant to end it.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WindowDialog.this.listener != null) {
                    WindowDialog.this.listener.onCancel();
                }
            }
        });
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WindowDialog.this.listener != null) {
                    WindowDialog.this.listener.onSure();
                }
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setListener(OnClickListener onClickListener) {
        this.listener = onClickListener;
    }
}
