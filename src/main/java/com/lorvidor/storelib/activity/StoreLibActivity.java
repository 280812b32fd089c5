/*
 * A single host activity takes its behaviour from a delegate chosen by the intent's activity
 * extra, and forwards each lifecycle, back, result and permission callback to it. When the extra
 * maps to no delegate, the activity still starts, and each forwarded callback falls back to plain
 * Activity behaviour.
 */
package com.lorvidor.storelib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidor.storelib.activity.base.ActivityInterface;
import com.lorvidor.storelib.activity.base.ActivityUtil;

public class StoreLibActivity extends Activity
{
    ActivityInterface delegate = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (delegate != null) delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // A delegate returning true consumes the back press; otherwise the default back handling
        // runs.
        if (delegate != null && delegate.onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        delegate = ActivityUtil.createActivityFromIntent(this);
        if (delegate == null) return;
        // setActivity comes first so the delegate already holds its host during its own onCreate.
        delegate.setActivity(this);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        if (delegate != null) delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // Pause and destroy reach the delegate before super, while resume reaches it after super.
        if (delegate != null) delegate.onPause();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (delegate != null) delegate.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (delegate != null) delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
