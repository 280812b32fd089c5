/*
 * A plain ProgressBar subtype whose two constructors pass straight through, so it can be built in
 * code or inflated from XML.
 */
package com.lorvidor.storelib.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The spinner a page shows while it loads. */
public class LoadingView extends ProgressBar {
    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
