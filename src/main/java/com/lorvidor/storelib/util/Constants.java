/*
 * Holds static, store-wide state: the store key, page JSON objects keyed by name, suggested apps
 * and the download folder. init fills this state from UserPref: suggested apps, categories handed
 * to AppCategory, and saved pages, then sets downloadDir. addPage and getAppConfig add and read
 * pages at runtime, and savePages writes back only the pages flagged for caching. downloadDir is
 * null until init runs, and DownloadFile and DownloadUtil dereference it.
 */
package com.lorvidor.storelib.util;

import com.lorvidor.storelib.model.AppCategory;
import com.lorvidor.storelib.model.AppConfig;
import com.lorvidor.util.FileUtil;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constants {
    public static String storeKey="";
    public static boolean running = false;
    public static boolean loaded = false;
    /**
     * Raw page JSON keyed by page key, filled by init and addPage and read by getAppConfig and
     * savePages.
     */
    public static Map pages=new HashMap();
    public static Map entries=new HashMap();
    public static List suggestApps = null;
    public static File downloadDir = null;
    public static Map apps = new HashMap();
    public static JSONObject config = null;
    /**
     * FileUtil supplies the storelib folder, which is created with its parents when absent; null
     * is returned only when that creation fails.
     */
    public static File getStoreDir() {
        File rootFolder = FileUtil.getDir("storelib");
        if(!rootFolder.exists()) {
            if (!rootFolder.mkdirs())
                return null;
        }
        return rootFolder;
    }

    /**
     * Returns null both when no page is stored under the key and when building the AppConfig
     * throws a JSONException, whose trace is printed.
     */
    public static AppConfig getAppConfig(String key){
        JSONObject json=(JSONObject) pages.get(key);
        if(json==null)
            return null;
        try {
            return new AppConfig(new JsonUtil(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The key is set first, then the saved lists are read, and the download folder comes last;
     * DownloadFile.getFile and the DownloadUtil constructor fail until this has set downloadDir.
     */
    public static void init(String key) {
        storeKey = key;
        JSONArray jarr = UserPref.getInstance().getJSONArray("suggestApps", new JSONArray());
        if(jarr!=null) {
            suggestApps = StringUtil.toList(jarr);
        }
        jarr = UserPref.getInstance().getJSONArray("categories", new JSONArray());
        if(jarr!=null) {
            try {
                AppCategory.parseCategories(jarr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jo=UserPref.getInstance().getJSONObject("pages",new JSONObject());
        if(jo!=null){
            Iterator<String> it=jo.keys();
            while (it.hasNext()){
                String k=it.next();
                // A value that is not a JSON object is skipped, and a key already in pages is
                // overwritten by the saved one.
                JSONObject p =jo.optJSONObject(k);
                if(p==null)
                    continue;
                pages.put(k,p);
            }
        }
        downloadDir = FileUtil.getDir("download");
    }

    /**
     * Only pages whose "cache" flag is true go into the saved "pages" object; pages without the
     * flag are left out of it.
     */
    public static void savePages(){
        JSONObject all=new JSONObject();
        Set<String> keys=pages.keySet();
        for(String k:keys){
            JSONObject jo=(JSONObject)pages.get(k);
            if(!jo.optBoolean("cache",false))
                continue;
            try {
                all.put(k,jo);
            } catch (JSONException e) {
            }
        }
        UserPref.getInstance().putJSONObject("pages",all);
    }

    /**
     * The first page stored under a key is kept, and later calls with the same key are ignored.
     */
    public static void addPage(String key,JSONObject page){
        if(pages.containsKey(key))
            return;
        pages.put(key,page);
    }
}
