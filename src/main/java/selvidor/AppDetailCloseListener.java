/*
 * Click listener that finishes the given AppDetailActivity, closing the detail screen when the
 * view it is set on is clicked.
 */
package selvidor;

import android.view.View;

import com.talvevik.adsdk.activity.AppDetailActivity;

public final class AppDetailCloseListener implements View.OnClickListener {

    public final AppDetailActivity activity;

    public AppDetailCloseListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
