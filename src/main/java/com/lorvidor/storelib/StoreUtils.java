/*
 * Static entry points for the store library: API calls go through a replaceable service and each
 * result is passed to StoreAPI. It also keeps a disk cache of fetched URLs and runs callbacks off
 * the main thread. init sets up Constants, prunes the cache, restores DownloadFile state and
 * initialises StoreAPI, in that order. Cache files are named from their URL and can be seeded from
 * bundled assets. Each read touches a file's modified time, and clearExpiredCache removes files
 * left untouched. The downloadingUrls list is shared by all threads and guarded by locking on
 * itself.
 */
package com.lorvidor.storelib;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import com.lorvidor.storelib.page.AppPage;
import com.lorvidor.storelib.service.StoreApiInf;
import com.lorvidor.storelib.service.StoreUIInf;
import com.lorvidor.storelib.service.impl.DefaultStoreApiImpl;
import com.lorvidor.storelib.service.impl.DefaultStoreUIImpl;
import com.lorvidor.storelib.util.Constants;
import com.lorvidor.storelib.util.DownloadFile;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.util.APIUtil;
import com.lorvidor.util.AndroidUtil;
import com.lorvidor.util.FileUtil;
import com.lorvidor.util.StaticVarUtil;
import com.lorvidor.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class StoreUtils
{
    /**
     * Global switch, read and written only through isEnabled and setEnabled.
     */
    static boolean enabled = true;
    static StoreApiInf apiService;
    static StoreUIInf uiService;
    public static long timeoutMillis = 10000;
    /**
     * URLs with a fetch in progress; every access locks on the list itself, so concurrent
     * downloadFile calls see a consistent set.
     */
    static List downloadingUrls = new ArrayList();

    /**
     * Every result, null included, goes to StoreAPI.handleResult before it is returned to the
     * caller.
     */
    public static JSONObject callApi(String api, JSONObject param)
    {
        JSONObject ret = getApiService().callApi(api, param);
        StoreAPI.handleResult(ret);
        return ret;
    }

    /**
     * Returns quietly when the store directory is unknown or cannot be listed. A file last touched
     * six days ago gives now minus lastModified greater than 5 * DAY_IN_MILLIS, so it is deleted.
     */
    static void clearExpiredCache()
    {
        File dir = Constants.getStoreDir();
        if (dir == null) return;

        File[] files = dir.listFiles();
        if (files == null) return;

        long now = System.currentTimeMillis();
        for (File file : files)
        {
            long lastModifyTime = file.lastModified();
            // files untouched for more than five days are removed
            if ((now - lastModifyTime) > 5 * DateUtils.DAY_IN_MILLIS)
            {
                file.delete();
            }
        }
    }

    /**
     * Returns the cached file when one exists, otherwise fetches it. Returns null for an empty
     * URL, a fetch already running for the same URL, no response, an error status, or any
     * exception.
     */
    public static File downloadFile(String url)
    {
        if (StringUtil.isEmpty(url)) return null;
        File localFile = getLocalFile(url);
        if (localFile == null) return null;
        if (localFile.exists())
        {
            // Touching the file on each cache hit keeps clearExpiredCache from removing entries
            // that are still being read.
            localFile.setLastModified(System.currentTimeMillis());
            return localFile;
        }

        // A second caller for the same URL gets null straight away instead of waiting for the
        // first fetch to finish.
        synchronized (downloadingUrls)
        {
            if (downloadingUrls.contains(url)) return null;
            downloadingUrls.add(url);
        }

        try
        {
            // The bytes go to a side file that is then renamed, so localFile only exists once all
            // bytes are written and the exists check above never returns a partial download.
            File tmpFile = new File(localFile.getAbsolutePath() + ".down");
            Response resp = APIUtil.fetchUrl(url, 0);
            if (resp == null) return null;
            byte[] data = resp.body().bytes();
            FileUtil.writeBytes(tmpFile, data);
            tmpFile.renameTo(localFile);
            resp.close();
            return localFile;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // This runs on every exit path, including the early null return, so the same URL can
            // be fetched again later.
            synchronized (downloadingUrls)
            {
                downloadingUrls.remove(url);
            }
        }

        return null;
    }

    /**
     * Downloads run one after another on the calling thread. The result has one entry per URL in
     * the same order, with null wherever downloadFile gave null; an empty list gives an empty
     * list.
     */
    public static List downloadFiles(List urls)
    {
        if (urls == null) return null;

        List ret = new ArrayList();
        for(String url : (List<String>) urls)
        {
            File file = downloadFile(url);
            ret.add(file);
        }

        return ret;
    }

    /**
     * If the mapped file is absent, this tries to copy assets/urlFile/<name> into it. The File is
     * returned whether or not it exists afterwards, which is why downloadFile checks exists before
     * fetching.
     */
    public static File getLocalFile(String url)
    {
        if (StringUtil.isEmpty(url)) return null;
        String fileName = StringUtil.toFileName(url);
        File file = new File(Constants.getStoreDir(), fileName);

        if (!file.exists())
        {
            // fall back to a copy bundled in the assets, if any
            try
            {
                InputStream in = StaticVarUtil.appContext.getAssets().open("urlFile/" + fileName);
                FileUtil.copyToFile(in, file);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * While no service has been set, each call returns a new DefaultStoreApiImpl.
     */
    public static StoreApiInf getApiService()
    {
        if (apiService == null) return new DefaultStoreApiImpl();
        return apiService;
    }

    /**
     * Same fallback rule as getApiService, using DefaultStoreUIImpl.
     */
    public static StoreUIInf getUIService()
    {
        if (uiService == null) return new DefaultStoreUIImpl();
        return uiService;
    }

    public static void init(String storeKey)
    {
        Constants.init(storeKey);
        clearExpiredCache();
        DownloadFile.restore();
        StoreAPI.init();
    }

    /**
     * onStart runs on the calling worker thread; onFinish is then posted to the activity's UI
     * thread.
     */
    private static void notifyCallbacks(APICallIntf cb, Activity activity)
    {
        cb.onStart();
        activity.runOnUiThread(() -> cb.onFinish());
    }

    /**
     * On the main thread, both callbacks move to a new thread; on any other thread, onStart runs
     * in place. In both cases onFinish is posted to the UI thread only after onStart returns.
     */
    public static void runApiCall(Activity activity, APICallIntf cb)
    {
        if (activity == null) return;
        if (cb == null) return;
        if (AndroidUtil.isMainThread())
        {
            new Thread(() -> notifyCallbacks(cb, activity)).start();
        }
        else
        {
            cb.onStart();
            activity.runOnUiThread(() -> cb.onFinish());
        }
    }

    public static void runApiCallFromView(View view, APICallIntf cb)
    {
        if (view == null) return;
        if (cb == null) return;

        Context context = view.getContext();
        if (context == null) return;

        // One ContextThemeWrapper layer is unwrapped, as for a view inflated with a themed wrapper
        // around an activity. Deeper wrapping or a non-activity context ends the call without
        // running either callback.
        if (!(context instanceof Activity))
        {
            if (context instanceof ContextThemeWrapper)
            {
                context = ((ContextThemeWrapper)context).getBaseContext();
                if (!(context instanceof Activity)) return;
            }
            else
            {
                return;
            }
        }

        runApiCall((Activity) context, cb);
    }

    /**
     * Like runApiCall without the UI step: run moves to a new thread only when called from the
     * main thread.
     */
    public static void runFuncCall(FuncCallIntf cb)
    {
        if (cb == null) return;
        if (AndroidUtil.isMainThread())
        {
            new Thread(() -> cb.run()).start();
        }
        else
        {
            cb.run();
        }
    }

    public static void cacheJson(String url, JSONObject data)
    {
        if (StringUtil.isEmpty(url)) return;
        if (data == null) return;

        Constants.addPage(url, data);
    }

    public static boolean verifyResponse(String api, JSONObject result)
    {
        return StoreAPI.verifyResponse(api, result);
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void registerElement(AppPage.AppPageElementIntf element)
    {
        if (element == null) return;
        AppPage.getInstance().addElement(element);
    }

    public static void setEnabled(boolean val)
    {
        enabled = val;
    }

    public static void showToast(String text)
    {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * Display is delegated to whichever StoreUIInf getUIService returns.
     */
    public static void showToast(String text, int duration)
    {
        StoreUtils.getUIService().showToast(text, duration);
    }

    public interface FuncCallIntf
    {
        void run();
    }

    public interface APICallIntf
    {
        void onStart();
        void onFinish();
    }

}
