/*
 * No-op implementation of ActivityInterface that delegates can extend, overriding only the
 * callbacks they need; it keeps the host passed to setActivity in the activity field.
 */
package com.lorvidor.storelib.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BaseActivity implements ActivityInterface
{
    protected Activity activity = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public boolean onBackPressed()
    {
        // Returning false lets StoreLibActivity fall through to the default back handling.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }
}
