/*
 * Static helpers for browser data kept in one preference store named browser: a favourites list, a
 * visit trace and two boolean settings. Favourites and the trace are JSON arrays of items with
 * title, desc (the url), an optional image, a next object holding the url, and a uniqueKey. Each
 * change reads the whole array, edits it in memory and writes it back. The store is opened lazily
 * on first use and cached, so every method shares it.
 */
package com.lorvidor.browser.myutil;

import com.lorvidor.util.DatetimeUtil;
import com.lorvidor.util.FileUtil;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.SPUtil;

import java.io.File;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BSPObj {

    private static SPUtil.SPObj sharedPrefs = null;

    public static void addFavorite(String searchText, String url, String favicon){
        SPUtil.SPObj prefs =getPrefs();
        // Matching is by the desc field. An item with the same url and title leaves the list
        // untouched. One with the same url but a new title has its title, and its image if one is
        // given, replaced in place.
        JSONArray items =prefs.getJsonArray("faverites", new JSONArray());

        //第一步：找到url，并比对搜索建议和标题是否一致，不一致就更新,找到并且一样，就退出
        for (int i = 0; i < items.length(); i++) {
            try {
                // An item missing title or desc throws here and is skipped, so the search
                // continues with the next item.
                JSONObject item = items.getJSONObject(i);
                String title=item.getString("title");
                String itemUrl=item.getString("desc");
                if(itemUrl.equals(url)){
                    if(title.equals(searchText)){
                        return;
                    }
                    else{
                        if (favicon != null) {
                            item.put("image",favicon);
                        }

                        item.put("title",searchText);//更新搜索建议
                        prefs.putJsonArray("faverites", items);
                        return;
                    }
                }
            } catch (JSONException e) {
            }
        }

        //第二步：没有找到url，就新增
        try{
            // Only reached when no item has this url; the new favourite is appended at the end.
            JSONObject item = new JSONObject();

            if (favicon == null) {

            }
            else{
                item.put("image",favicon);
            }

            item.put("title",searchText);
            item.put("desc",url);
            JsonUtil next=new JsonUtil();
            next.put("url",url);
            item.put("next",next.toJson());

            String uniqueKey =createUniqueKey();
            item.put("uniqueKey",uniqueKey);

            items.put(item);
            prefs.putJsonArray("faverites",items);
        } catch (JSONException e) {
        }

    }

    public static void addTrace(String searchText, String url, String favicon) {
        // With noTrace set, or for about:blank, nothing is recorded.
        if(isNoTrace()){
            return;
        }

        if(url.equals("about:blank")){
            return;
        }

        SPUtil.SPObj prefs =getPrefs();
        JSONArray items =prefs.getJsonArray("traceLog", new JSONArray());

        boolean inserted=false;

        //控制最大的数量
        if(items.length()>1000){
            // Only one entry is removed per call, the oldest at index 0, and only when more than
            // 1000 are stored before this visit.
            items.remove(0);
        }

        JSONObject item=null;
        try {
            //最后一条记录的url相同就更新，不同就新增
            if (items.length() > 0) {
                // Consecutive visits to the same url collapse into one entry. The last entry is
                // reused and overwritten, so its title, image, date group and uniqueKey become
                // those of this visit. A different url creates a new entry.
                item = items.getJSONObject(items.length() - 1);
                if (url.equals(item.optString("desc"))) {
                    inserted = false;
                } else {
                    item = null;
                    inserted = true;
                }
            } else{
                inserted = true;
            }

            if (item == null) {
                item = new JSONObject();
            }

            if (favicon == null) {
            } else {
                item.put("image", favicon);
            }

            item.put("title", searchText);
            item.put("desc", url);
            // Stamps the entry with today's date from DatetimeUtil.
            item.put("group", DatetimeUtil.getTodayDate());

            JsonUtil next = new JsonUtil();
            next.put("url", url);
            item.put("next", next.toJson());

            String uniqueKey = createUniqueKey();
            item.put("uniqueKey", uniqueKey);

            // A reused entry is already in the array, so only new items are appended; the array is
            // written back in both cases.
            if (inserted) {
                items.put(item);
            }

            prefs.putJsonArray("traceLog", items);

        } catch (JSONException e) {
        }

    }

    public static void clearHistory(){
        // Only drops the history key; the trace log and favourites stay as they are.
        getPrefs().remove("history");
    }
    public static void clearTrace(){
        // Also deletes the icons/trace path from FileUtil when it exists.
        getPrefs().remove("traceLog");

        File tracePath = FileUtil.getFile("icons/trace");
        if (tracePath.exists()) {
            FileUtil.delete(tracePath);
        }
    }


    public static SPUtil.SPObj getPrefs() {
        if (sharedPrefs == null) {
            sharedPrefs = SPUtil.openStore("browser");
        }

        return sharedPrefs;
    }

    /**
     * Millisecond time, a dash and a random number from 0 to 999; for example, time 1234567 and
     * draw 42 give 1234567-42.
     */
    public static String createUniqueKey(){
        return System.currentTimeMillis() + "-" + new Random().nextInt(1000);
    }

    //阻止加载图片
    public static boolean isImageBlocked(){
        return getPrefs().getBoolean("blockNetworkImage", false);
    }
    //不保留痕迹
    public static boolean isNoTrace(){
        return getPrefs().getBoolean("noTrace", false);
    }

    //阻止加载图片
    public static void setImageBlocked(boolean value){
        getPrefs().putBoolean("blockNetworkImage", value);
    }

    //不保留痕迹
    public static void setNoTrace(boolean value){
        getPrefs().putBoolean("noTrace", value);
    }
}
