/*
 * Inflates a progress bar layout once and exposes its first child as the ProgressBar for other
 * code to drive.
 */
package com.lorvidor.storelib.page.e;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;

public class AppProgressBar extends AppElemBase {
    LinearLayout root=null;
    ProgressBar progressBar=null;

    public AppProgressBar(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);
    }

    @Override
    public ViewGroup createView(View view) {
        // Later calls return the same root, so the bar found here stays the one returned by
        // getProgressBar.
        if (root!=null) return root;

        root=(LinearLayout) page.inflateLayout(R.layout.e_progressbar);
        progressBar=(ProgressBar) root.getChildAt(0);

        applyLayout(root);
        return root;
    }

    /**
     * Returns null until createView has run.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
