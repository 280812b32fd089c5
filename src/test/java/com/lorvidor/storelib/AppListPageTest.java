/*
 * Opens an app list for one category through openNewsList and builds the started screen. It then
 * waits until the RecyclerView inside main_page holds the five apps the server has for that
 * category.
 */
package com.lorvidor.storelib;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** S3: an app list opened for a category shows that category's apps from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppListPageTest extends StoreTestBase {
    /**
     * Searches depth first and returns the first RecyclerView at or under v, or null when there is
     * none.
     */
    static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    @Test
    public void categoryListShowsItsApps() throws Exception {
        StoreUtils.getUIService().openNewsList("工具", 11, -1, "", "");
        Activity activity = startNextActivity();
        View page = activity.findViewById(R.id.main_page);
        // The search runs again each round, since the list and its adapter appear only after the
        // page is built.
        waitFor(() -> findList(page) != null && findList(page).getAdapter() != null && findList(page).getAdapter().getItemCount() == 5);
    }
}
