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
        SPUtil.SPObj pf =getPrefs();
        JSONArray jar =pf.getJsonArray("faverites", new JSONArray());

        //第一步：找到url，并比对搜索建议和标题是否一致，不一致就更新,找到并且一样，就退出
        for (int i = 0; i < jar.length(); i++) {
            try {
                JSONObject j = jar.getJSONObject(i);
                String st=j.getString("title");
                String _url=j.getString("desc");
                if(_url.equals(url)){
                    if(st.equals(searchText)){
                        return;
                    }
                    else{
                        if (favicon != null) {
                            j.put("image",favicon);
                        }

                        j.put("title",searchText);//更新搜索建议
                        pf.putJsonArray("faverites", jar);
                        return;
                    }
                }
            } catch (JSONException e) {
            }
        }

        //第二步：没有找到url，就新增
        try{
            JSONObject j = new JSONObject();

            if (favicon == null) {

            }
            else{
                j.put("image",favicon);
            }

            j.put("title",searchText);
            j.put("desc",url);
            JsonUtil postJr=new JsonUtil();
            postJr.put("url",url);
            j.put("next",postJr.toJson());

            String uniqueKey =createUniqueKey();
            j.put("uniqueKey",uniqueKey);

            jar.put(j);
            pf.putJsonArray("faverites",jar);
        } catch (JSONException e) {
        }

    }

    public static void addTrace(String searchText, String url, String favicon) {
        if(isNoTrace()){
            return;
        }

        if(url.equals("about:blank")){
            return;
        }

        SPUtil.SPObj pf =getPrefs();
        JSONArray jar =pf.getJsonArray("traceLog", new JSONArray());

        boolean inserted=false;

        //控制最大的数量
        if(jar.length()>1000){
            jar.remove(0);
        }

        JSONObject j=null;
        try {
            //最后一条记录的url相同就更新，不同就新增
            if (jar.length() > 0) {
                j = jar.getJSONObject(jar.length() - 1);
                if (url.equals(j.optString("desc"))) {
                    inserted = false;
                } else {
                    j = null;
                    inserted = true;
                }
            } else{
                inserted = true;
            }

            if (j == null) {
                j = new JSONObject();
            }

            if (favicon == null) {
            } else {
                j.put("image", favicon);
            }

            j.put("title", searchText);
            j.put("desc", url);
            j.put("group", DatetimeUtil.getTodayDate());

            JsonUtil postJr = new JsonUtil();
            postJr.put("url", url);
            j.put("next", postJr.toJson());

            String uniqueKey = createUniqueKey();
            j.put("uniqueKey", uniqueKey);

            if (inserted) {
                jar.put(j);
            }

            pf.putJsonArray("traceLog", jar);

        } catch (JSONException e) {
        }

    }

    public static void clearHistory(){
        getPrefs().remove2("history");
    }
    public static void clearTrace(){
        getPrefs().remove2("traceLog");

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
