/*
 * Holds store app records parsed from server JSON in a static list, with a map from the decoded
 * retain value to the list index. Each app therefore gets one shared instance and a stable index.
 * getOrCreate returns the existing instance for a known retain, or builds, appends and indexes a
 * new one; getById and findByPackageName read the same list. Named app id lists live in
 * Constants.apps. putAppIdList stores a copy, and queryAppIds turns a list into indexes of known
 * apps, narrowing the installed-apps list to entries with a newer store version. parseDetail fills
 * the detail fields from a later response.
 */
package com.lorvidor.storelib.model;

import com.lorvidor.storelib.util.Constants;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.util.EncodeUtil;
import com.lorvidor.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo extends BaseAppInfo {
    /**
     * Indexes handed out are positions in this list, so removing or reordering entries would break
     * getById and the indexes stored in idByRetain.
     */
    static List<AppInfo> appList=new ArrayList<AppInfo>();
    static Map<String,Integer> idByRetain=new HashMap<String, Integer>();
    public String signatureMd5;
    public int score;
    public long categoryId;
    public int parentId;
    public int minSdkVersion;
    public  boolean checked=false;
    //details
    public boolean detailLoaded;
    public Rating apkRating;
    public Rating appRating;
    public String editorIntro;
    public String englishName;
    public String newFeature;
    public String authorName;
    public String description;
    public String tag;
    public long flag;
    public int pkgBitType;
    public long apkPublishTime;
    public long authorId;
    public long apkId;
    public long appId;
    public List permissions;
    public String privacyAgreement;
    public List screenShots;
    /**
     * Private, so instances come only from getOrCreate, which assigns index. Keys read with get*
     * are required and throw JSONException when absent, while opt* keys fall back to defaults.
     * reportType starts at 0, so every report stage is still open.
     */
    private AppInfo(JSONObject retItem) throws JSONException {
        detailLoaded=false;
        this.checked=false;
        this.posId=retItem.optInt("posId",0);
        this.wantOpen=retItem.optBoolean("wantOpen",false);
        this.openTime=retItem.optInt("openTime",0);

        this.appName=retItem.getString("appName");
        this.categoryName=retItem.getString("categoryName");
        this.iconUrl=retItem.getString("iconUrl");
        this.logoUrl=retItem.getString("logoUrl");
        this.apkUrl=retItem.getString("apkUrl");
        this.apkUrl64=retItem.optString("apkUrl64");
        this.apkName=retItem.getString("pkgName");
        this.fileSize=retItem.getLong("fileSize");
        this.shortDesc=retItem.getString("shortDesc");
        this.versionCode=retItem.getLong("versionCode");
        this.versionName=retItem.getString("versionName");
        this.apkMd5=retItem.getString("apkMd5");
        this.signatureMd5=retItem.getString("signatureMd5");

        this.retain=retItem.getString("retain");
        this.score=retItem.getInt("score");
        this.categoryId=retItem.getInt("categoryId");
        this.parentId=retItem.getInt("parentId");
        this.minSdkVersion=retItem.getInt("minSdkVersion");
        this.appDownCount=retItem.getLong("appDownCount");
        this.byClick=retItem.optInt("byClick",0);
        this.reportType=0;
    }
    public static AppInfo getOrCreate(JSONObject retItem) throws JSONException {
        // The lookup key is the decoded retain, while the retain field keeps the raw string.
        String retain= EncodeUtil.decode(retItem.getString("retain"));
        Integer index=null;
        if(idByRetain.containsKey(retain))index=idByRetain.get(retain);
        if(index!=null)
        {
            return appList.get(index.intValue());
        }
        AppInfo appInfo=new AppInfo(retItem);
        appList.add(appInfo);
        // The index is the new size minus one, e.g. the third app added gets index 2.
        appInfo.index=appList.size()-1;
        idByRetain.put(retain,appInfo.index);
        return appInfo;
    }
    public static AppInfo getById(int idx)
    {
        if(idx>=0&&idx<appList.size())
        {
            return appList.get(idx);
        }
        return null;
    }
    public static AppInfo findByPackageName(String packageName)
    {
        if(StringUtil.isEmpty(packageName))return null;
        if(appList.isEmpty())return null;
        // Scans from the end, so when two entries share a package name the one added most recently
        // wins.
        for(int i=appList.size()-1;i>=0;i--)
        {
            AppInfo appInfo=appList.get(i);
            if(appInfo.apkName.equals(packageName))
            {
                return  appInfo;
            }
        }
        return null;
    }
    public static StoreAPI.AppInfoResult queryAppIds(int listId){
        // Id 0 is treated as list 1.
        if(listId==0)listId=1;
        StoreAPI.AppInfoResult result=new StoreAPI.AppInfoResult();
        List<String> appIds= (List<String>) Constants.apps.get(listId);
        // A missing list gives an empty result, except for the installed-apps list, which returns
        // null instead.
        if(appIds==null){
            if(listId==2040109465)return null;
            return result;
        }
        for(String apkName:appIds)
        {
            BaseAppInfo baseAppInfo=findByPackageName(apkName);
            if(baseAppInfo==null)continue;
            // For the installed-apps list, an app is kept only when its installed versionCode is
            // known and lower than the store's. For example, installed 5 against store 7 is kept,
            // and installed 7 against store 7 is dropped.
            if(listId==2040109465){
              APKInfo apkInfo=APKInfo.getByPackageName(apkName);
              if(apkInfo==null)continue;
              if(apkInfo.versionCode>=0&&apkInfo.versionCode<baseAppInfo.versionCode)
              {
                  result.list.add(baseAppInfo.index);
              }
              continue;
            }
            result.list.add(baseAppInfo.index);
        }
        return result;
    }
    public static void putAppIdList(int listId,List<String> appIds)
    {
        if(appIds==null){
            Constants.apps.remove(listId);
            return;
        }
        // Stores a copy, so later changes to the caller's list do not alter the stored one; null
        // removes the list instead.
        List<String> appIdList=new ArrayList<>(appIds);
        Constants.apps.put(listId,appIdList);
    }
    public void parseDetail(JSONObject jsonObject)
    {

        // A missing required key aborts the parse with a logged stack trace and leaves
        // detailLoaded false. Fields set before the failure keep their new values.
        try {
            JSONObject retItem=jsonObject.getJSONObject("detail");
            apkRating=new Rating(retItem.optJSONObject("apkRating"));
            appRating=new Rating(retItem.optJSONObject("appRating"));
            editorIntro=retItem.optString("editorIntro","");
            englishName=retItem.optString("englishName");
            newFeature=retItem.optString("newFeature");
            authorName=retItem.optString("authorName");
            tag=retItem.optString("tag");
            flag=retItem.getLong("flag");
            apkPublishTime=retItem.getLong("apkPublishTime");
            pkgBitType=retItem.getInt("pkgBitType");
            authorId=retItem.getLong("authorId");
            apkId=retItem.getLong("apkId");
            appId=retItem.getLong("appId");
            permissions= StringUtil.toList(retItem.getJSONArray("permissions"));
            privacyAgreement=retItem.optString("privacyAgreement");
            iconUrl=retItem.optString("iconUrl");
            description=retItem.optString("description");
            JSONArray snapshots=retItem.getJSONArray("snapshotsUrl");
            screenShots=new ArrayList();
            for(int i=0;i<snapshots.length();i++)
            {
                JSONObject  snapshot=snapshots.getJSONObject(i);
                ScreenShot screenShot=new ScreenShot();
                screenShot.size550Url=snapshot.getString("size550Url");
                screenShot.url=snapshot.getString("url");
                // Screenshots without a 550 URL are dropped.
                if( StringUtil.isEmpty(screenShot.size550Url))continue;
                screenShots.add(screenShot);
            }
            detailLoaded=true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return  "";
    }

    public static class ScreenShot
    {
        public String size550Url;
        public String url;
    }
    public static class Rating
    {
        public long score;
        public long num;
        Rating(JSONObject json){
            // A missing rating object yields a score and count of zero.
            if(json==null){
                score=0;
                num=0;
                return;
            }
            score=json.optInt("score",0);
            num=json.optLong("num",0);
        }
    }


}
