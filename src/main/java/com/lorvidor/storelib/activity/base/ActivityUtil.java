/*
 * Maps integer ids to delegate classes and builds intents that open StoreLibActivity with the id
 * in the activity extra. StoreLibActivity reads that extra back through createActivityFromIntent
 * to pick its delegate, so both sides must use the same ids.
 */
package com.lorvidor.storelib.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorvidor.storelib.activity.StoreLibActivity;
import com.lorvidor.storelib.activity.intf.AppDetailActivity;
import com.lorvidor.storelib.activity.intf.AppListActivity;
import com.lorvidor.storelib.activity.intf.AppPermissionActivity;
import com.lorvidor.storelib.activity.intf.FeedbackActivity;
import com.lorvidor.storelib.activity.intf.ImagePreview;
import com.lorvidor.storelib.activity.intf.WebViewActivity;
import com.lorvidor.util.APKUtil;
import com.lorvidor.util.StaticVarUtil;

public class ActivityUtil
{
    /**
     * Ids 1 to 6 each yield a new delegate on every call. Any other id returns null, which leaves
     * StoreLibActivity running without a delegate.
     */
    public static ActivityInterface createActivity(int id)
    {
        ActivityInterface delegate = null;
        switch (id)
        {
            case 1:
                delegate = new AppDetailActivity();
                break;
            case 2:
                delegate = new AppListActivity();
                break;
            case 3:
                delegate = new AppPermissionActivity();
                break;
            case 4:
                delegate = new ImagePreview();
                break;
            case 5:
                delegate = new WebViewActivity();
                break;
            case 6:
                delegate = new FeedbackActivity();
                break;
        }

        return delegate;
    }

    public static ActivityInterface createActivityFromIntent(Activity act)
    {
        Intent intent = act.getIntent();
        // A missing extra defaults to -1, which createActivity maps to null.
        int id = intent.getIntExtra("activity", -1);
        return createActivity(id);
    }

    public static Intent buildIntent(Context ctx, int id)
    {
        // A null context falls back to the application context, which lets buildLaunchIntent and
        // startActivity work without an activity.
        if (ctx == null) ctx = StaticVarUtil.appContext;
        Intent intent = new Intent(ctx, StoreLibActivity.class);
        intent.putExtra("activity", id);
        return intent;
    }

    public static Intent buildLaunchIntent(int id)
    {
        return buildIntent(null, id);
    }

    public static void startActivity(int id)
    {
        Intent intent = buildLaunchIntent(id);
        APKUtil.startActivity(intent);
    }

    /**
     * The given activity serves both as the intent's context and as the receiver of the result for
     * requestCode.
     */
    public static void startActivityForResult(Activity activity, int id, int requestCode)
    {
        Intent intent = buildIntent(activity, id);
        activity.startActivityForResult(intent, requestCode);
    }
}
