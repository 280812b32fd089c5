/*
 * Contract for a screen hosted in a FragmentActivity: attachActivity supplies that activity, the
 * remaining methods mirror its lifecycle and result callbacks, and the pop and add methods manage
 * the screen's fragment stack.
 */
package com.lorvidor.browser.activity.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.browser.fragment.base.BaseFragment;

public interface ActivityInterface {
    void attachActivity(FragmentActivity activity);
    void onCreate(Bundle savedInstanceState);
    void onResume();
    void onPause();
    boolean onBackPressed();
    void popToRoot();
    boolean popFragment(boolean force);
    boolean addFragment(BaseFragment fragment, String tag, int vtrans);
    void onDestroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
