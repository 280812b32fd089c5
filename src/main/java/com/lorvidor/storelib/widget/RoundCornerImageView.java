package com.lorvidor.storelib.widget;

import android.content.Context;

/** A RadiusImageView made in code, with 8dp corners. */
public class RoundCornerImageView extends RadiusImageView {
    public RoundCornerImageView(Context context) {
        super(context);
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }
}
