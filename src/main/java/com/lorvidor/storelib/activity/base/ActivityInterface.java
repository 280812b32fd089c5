/*
 * Lifecycle callbacks that StoreLibActivity forwards to its delegate, plus setActivity to hand
 * over the host; onBackPressed returns true when the back press was handled.
 */
package com.lorvidor.storelib.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ActivityInterface
{
    void onActivityResult(int requestCode, int resultCode, Intent data);
    boolean onBackPressed();
    void onCreate(Bundle savedInstanceState);
    void onDestroy();
    void onPause();
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onResume();
    void setActivity(Activity activity);
}
