/*
 * Shared by the ad SDK stand-ins of this folder (ByteDance/Pangle and DP, GDT, Kuaishou): the plain
 * placeholder ad they deliver and the main-thread posting their callbacks go through.
 */
package com.enneahedron.stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AdPlaceholder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs r on the main thread after the current work, as the SDKs deliver their callbacks. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    /**
     * A solid coloured view reading "Ad". onShow runs (posted) the first time it is attached to a
     * window, onClick on each tap; either may be null.
     */
    public static TextView view(Context context, Runnable onShow, Runnable onClick) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF5C6BC0);
        view.setMinimumHeight((int) (100 * context.getResources().getDisplayMetrics().density));
        if (onShow != null) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    post(onShow);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        if (onClick != null) {
            view.setOnClickListener(v -> onClick.run());
        }
        return view;
    }

    /** Shows view over the whole activity, as interstitial and video ads are; onClose runs when it is closed (back). */
    public static Dialog showFullScreen(Activity activity, View view, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }

    /** The page of a content/short-video SDK: the placeholder as a fragment. */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return view(inflater.getContext(), null, null);
        }
    }
}
