/*
 * Shared base for screens. It keeps the host FragmentActivity, a list of BaseFragments kept
 * alongside the FragmentManager back stack, and the scan and permission launchers handed to
 * fragments. addFragment pushes onto both: the first fragment replaces the container, and later
 * ones are added over the hidden previous top. popFragment and popToRoot unwind them, and the
 * activity finishes when only the root back-stack entry is left. attachActivity must run before
 * any method that touches activity. Scan results open the scanned text as a URL, and permission
 * results go to the single pending callback.
 */
package com.lorvidor.browser.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.lorvidor.browser.fragment.SearchFragment;
import com.lorvidor.browser.fragment.WebviewFragment;
import com.lorvidor.browser.fragment.base.BaseFragment;
import com.lorvidor.browser.myutil.WindowHelper;
import com.lorvidor.browser.view.WindowChangeEvent;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib_aar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity implements ActivityInterface
{
    public FragmentActivity activity = null;
    public ActivityResultLauncher<ScanOptions> scanLauncher = null;
    public ActivityResultLauncher<String[]> permissionLauncher = null;

    /**
     * Holds at most one pending callback: requestPermissions overwrites it and onPermissionResult
     * clears it after one delivery.
     */
    ActivityResultCallback<Map<String,Boolean>> permissionCallback = null;
    List<BaseFragment> fragmentStack = new ArrayList<>();

    private static void onScanResult(ScanIntentResult result)
    {
        String content = result.getContents();
        // A cancelled scan yields null contents and opens nothing.
        if (content==null)
            return;
        StoreUtils.getUIService().openUrl(content,true);
    }

    private void onPermissionResult(Map<String,Boolean> result)
    {
        if (permissionCallback!=null)
        {
            permissionCallback.onActivityResult(result);
            permissionCallback = null;
        }
    }

    @Override
    public void popToRoot()
    {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        // Pops until only the root entry remains, dropping the top of fragmentStack each time but
        // never its root (removeFragment leaves back-stack entries behind).
        // popBackStackImmediate keeps the count current for the loop test.
        while (count > 1)
        {
            if (fragmentStack.size() > 1) {
                int index = fragmentStack.size() - 1;
                fragmentStack.remove(index);
            }
            fragmentManager.popBackStackImmediate();
            count = fragmentManager.getBackStackEntryCount();
        }
    }
    @Override
    public boolean popFragment(boolean force)
    {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (!fragmentStack.isEmpty())
        {
            int index = fragmentStack.size() - 1;
            BaseFragment topFragment = fragmentStack.get(index);
            // Unless forced, the top fragment gets the first chance at the press: when
            // canHandleBack returns true it has consumed it, and nothing is popped.
            if (!force && topFragment.canHandleBack()) {
                return true;
            }

            fragmentStack.remove(index);
            // Closing a web view sets WindowHelper's current index to getWebviewCount()-1 and
            // posts a WindowChangeEvent on the default EventBus so subscribers refresh.
            if (topFragment instanceof WebviewFragment) {
                WindowHelper.setCurrentIndex(WindowHelper.getWebviewCount()-1);
                EventBus.getDefault().post(new WindowChangeEvent());
            }
        }
        // With one or no back-stack entry left there is nothing beneath to reveal, so the activity
        // finishes instead. Otherwise popBackStack asynchronously reverses the last transaction,
        // which also shows the previously hidden fragment again.
        if (fragmentManager.getBackStackEntryCount()<= 1) {
            finishActivity();
            return true;
        }
        fragmentManager.popBackStack();
        return true;
    }

    @Override
    public boolean addFragment(BaseFragment fragment,String tag,int vtrans)
    {
        // At 8 or more web views a new one is refused with a long toast and nothing is pushed, yet
        // true is still returned as if handled.
        if ((fragment instanceof WebviewFragment)&&(WindowHelper.getWebviewCount()>=8))
        {
            Toast.makeText(activity,"标签已达上限",Toast.LENGTH_LONG).show();
            return true;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        prepareFragment(fragment);
        // Add the fragment to the container view
        int viewId = getContainerId();
        BaseFragment topFragment = null;

        if (!fragmentStack.isEmpty())
            topFragment = fragmentStack.get(fragmentStack.size()-1);

        fragmentStack.add(fragment);
        if (fragment instanceof WebviewFragment) {
            WindowHelper.setCurrentIndex(WindowHelper.getWebviewCount()-1);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The first fragment replaces the container without custom animations and becomes the root
        // entry, which popFragment and popToRoot leave in place.
        if (fragmentManager.getBackStackEntryCount()== 0) {
            transaction.replace(viewId, fragment,tag).addToBackStack(null).commit();
            return true;
        }

        // vtrans 0 uses enter_anim and exit_anim with fades on the other two slots, 1 uses fades
        // only, and any other value adds no custom animation.
        switch(vtrans) {
            case 0:
                transaction.setCustomAnimations(R.anim.enter_anim, R.anim.fadeout_anim, R.anim.fadein_anim, R.anim.exit_anim);
                break;
            case 1:
                transaction.setCustomAnimations(R.anim.fadein_anim,R.anim.fadeout_anim,R.anim.fadein_anim,R.anim.fadeout_anim);
                break;
            default:
                break;
        }
        // Hiding rather than removing the previous top keeps its view and state beneath the new
        // fragment until the pop reverses the hide.
        if (topFragment!=null)
            transaction.add(viewId, fragment,tag).hide(topFragment).addToBackStack(null).commit();
        else
            transaction.add(viewId, fragment,tag).addToBackStack(null).commit();
        return true;
    }

    public void showSearchFragment(BaseFragment fragment)
    {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        String tagSearch = "SearchFrame";
        // A SearchFragment already added under "SearchFrame" is reused by swapping visibility with
        // the given fragment; otherwise a new one is pushed with the fade transition.
        SearchFragment searchFragment = (SearchFragment) fragmentManager.findFragmentByTag(tagSearch);
        if (searchFragment!=null)
        {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.hide(fragment).show(searchFragment);
            ft.commit();
        }
        else
        {
            addFragment(new SearchFragment(),tagSearch,1);
        }
    }

    public void removeFragment(BaseFragment fragment)
    {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // commit is asynchronous, so the FragmentManager drops the fragment after this returns,
        // while fragmentStack drops it at once.
        ft.remove(fragment);
        ft.commit();
        fragmentStack.remove(fragment);
    }


    protected void prepareFragment(BaseFragment fragment) {
        // The launchers are registered once per screen, on the first call; later calls only copy
        // scanLauncher into the fragment.
        if (scanLauncher != null) {
            fragment.scanLauncher = scanLauncher;
            return;
        } else {
            fragment.scanLauncher = scanLauncher = activity.registerForActivityResult(
                    new ScanContract(), result -> onScanResult(result));
            fragment.permissionLauncher = permissionLauncher = activity.registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),this::onPermissionResult);
        }
    }

    public void switchFragment(BaseFragment from, BaseFragment to) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(from).show(to);
        ft.commit();
    }

    public void requestPermissions(String[] permissions,ActivityResultCallback<Map<String, Boolean>> callback)
    {
        permissionCallback = callback;
        // Depends on prepareFragment having run, since permissionLauncher is created there; the
        // answer arrives through onPermissionResult.
        permissionLauncher.launch(permissions);
    }

    @Override
    public void attachActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {}
    protected abstract int getContainerId();

    public List<BaseFragment> getFragmentStack()
    {
        return fragmentStack;
    }

    public void finishActivity()
    {
        activity.finish();
    }

    @Override
    public void onResume() {}
    @Override
    public void onPause(){}
    @Override
    public boolean onBackPressed() {
        return popFragment(false);
    }
    @Override
    public void onDestroy() {}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
