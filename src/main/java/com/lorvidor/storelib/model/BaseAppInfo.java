/*
 * Represents a persistable download record for a store app, with JSON round-tripping, a static
 * listener registry and download and install status logic built on OkDownload. The APK is stored
 * in Constants.downloadDir under a name built from the package, versionCode and apkMd5. That name
 * plus apkUrl also identifies the download task and its status. computeApkStatus first compares
 * the installed version from APKInfo with versionCode and falls back to the download state.
 * onDownloadStatus relays task events to listeners for the same package and can start
 * installation. Server reports go through reportStatus, which only moves forward.
 */
package com.lorvidor.storelib.model;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.lorvidor.storelib.util.Constants;
import com.lorvidor.storelib.util.DownloadUtil;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.storelib.util.UserPref;
import com.lorvidor.util.APKUtil;
import com.lorvidor.util.StringUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAppInfo {
    /**
     * Static and shared by all instances. Listeners whose isDone returns true are dropped by
     * notifyListeners and ignored by onDownloadStatus.
     */
    private static final Set<AppInfoListener> listeners=new HashSet<>();
    public  String apkName;
    public  String appName;//显示名称
    public  String apkMd5;
    public  String appMd5="";
    public  String downMd5="";
    public  boolean isSuccess=false;
    public  long appVersionCode;
    public  String apkUrl;
    public  String apkUrl64;
    public  long fileSize;
    public  long versionCode=0;
    public  String versionName;
    public  String categoryName;
    public  String iconUrl;
    public  String shortDesc;
    public  long appDownCount;
    public  String retain="";
    public  int posId=-1;
    public  String logoUrl;
    public  int reportType=0;
    public  boolean forDetail=false;

    /**
     * Position in AppInfo's list, or -1 when the record is not from it. getDownloadTask treats
     * -100 as final; any other value redirects to a saved entry with the same apkName when one
     * exists.
     */
    public int index=-1;
    public boolean wantOpen=false;
    public boolean isOpened=false;
    public long openTime=0;
    public long openedTime=0;
    public int byClick;

    /**
     * Writes every persisted field, storing appVersionCode under the key "appversionCode", and
     * fillFromJson reads the same keys. index and the AppInfo detail fields are not written.
     * Returns null if a put fails.
     */
    public JSONObject toJson()
    {
        try {
            JSONObject retItem=new JSONObject();
            retItem.put("apkName",apkName);
            retItem.put("appName",appName);
            retItem.put("apkMd5",apkMd5);
            retItem.put("appversionCode",appVersionCode);
            retItem.put("appMd5",appMd5);
            retItem.put("downMd5",downMd5);
            retItem.put("isSuccess",isSuccess);

            retItem.put("apkUrl",apkUrl);
            retItem.put("apkUrl64",apkUrl64);

            retItem.put("fileSize",fileSize);
            retItem.put("versionCode",versionCode);
            retItem.put("versionName",versionName);
            retItem.put("categoryName",categoryName);
            retItem.put("iconUrl",iconUrl);
            retItem.put("logoUrl",logoUrl);

            retItem.put("shortDesc",shortDesc);
            retItem.put("appDownCount",appDownCount);
            retItem.put("retain",retain);
            retItem.put("posId",posId);
            retItem.put("reportType",reportType);
            retItem.put("forDetail",forDetail);
            retItem.put("wantOpen",wantOpen);
            retItem.put("isOpened",isOpened);
            retItem.put("openTime",openTime);
            retItem.put("openedTime",openedTime);
            retItem.put("byClick",byClick);
            return retItem;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  null;
    }
    public static BaseAppInfo fromJson(JSONObject retItem)
    {
        return  fillFromJson(retItem,null);
    }
    /**
     * Fills the given instance or a new one. All keys are optional, so a missing key sets the
     * field to its opt default rather than keeping the old value, e.g. a missing posId becomes 0,
     * not -1.
     */
    public static BaseAppInfo fillFromJson(JSONObject retItem,BaseAppInfo baseAppInfo) {
        if(retItem==null)return null;
        if(baseAppInfo==null)baseAppInfo=new BaseAppInfo();
        baseAppInfo.apkName=retItem.optString("apkName");
        baseAppInfo.appName=retItem.optString("appName");
        baseAppInfo.apkMd5=retItem.optString("apkMd5");

        baseAppInfo.appMd5=retItem.optString("appMd5","");
        baseAppInfo.appVersionCode=retItem.optLong("appversionCode");
        baseAppInfo.isSuccess=retItem.optBoolean("isSuccess",false);

        baseAppInfo.downMd5=retItem.optString("downMd5","");

        baseAppInfo.apkUrl=retItem.optString("apkUrl");
        baseAppInfo.apkUrl64=retItem.optString("apkUrl64");

        baseAppInfo.fileSize=retItem.optLong("fileSize");
        baseAppInfo.versionCode=retItem.optLong("versionCode");
        baseAppInfo.versionName=retItem.optString("versionName");
        baseAppInfo.categoryName=retItem.optString("categoryName");
        baseAppInfo.iconUrl=retItem.optString("iconUrl");

        baseAppInfo.logoUrl=retItem.optString("logoUrl");
        baseAppInfo.shortDesc=retItem.optString("shortDesc");
        baseAppInfo.appDownCount=retItem.optLong("appDownCount",0);
        baseAppInfo.retain=retItem.optString("retain");
        baseAppInfo.posId=retItem.optInt("posId");
        baseAppInfo.reportType=retItem.optInt("reportType",0);
        baseAppInfo.forDetail=retItem.optBoolean("forDetail",false);
        baseAppInfo.wantOpen=retItem.optBoolean("wantOpen",false);
        baseAppInfo.isOpened=retItem.optBoolean("isOpened",false);
        baseAppInfo.openTime=retItem.optLong("openTime",0);
        baseAppInfo.openedTime=retItem.optLong("openedTime",0);
        baseAppInfo.byClick=retItem.optInt("byClick",0);

        return baseAppInfo;
    }
    /**
     * Searches the saved list from UserPref linearly and returns null when no saved entry has this
     * apkName.
     */
    public static BaseAppInfo findByApkName(String apkName){
        BaseAppInfo baseAppInfo=null;
        for(BaseAppInfo savedAppInfo:UserPref.getAppList())
        {
            if(savedAppInfo.apkName.equals(apkName))
            {
                baseAppInfo=savedAppInfo;
                break;
            }
        }
        return  baseAppInfo;
    }
    public interface AppInfoListener{
        void onUpdate();
        boolean isDone();
        BaseAppInfo appInfo();
        void onStatusChanged(int status, DownloadTask downloadTask);
    }
    /**
     * The iterator is used explicitly so that done listeners can be removed during the loop.
     */
    public  static  void notifyListeners(){
        Iterator<AppInfoListener> iter=listeners.iterator();
        while(iter.hasNext()){
            AppInfoListener appInfoListener=iter.next();
            if(appInfoListener.isDone())
            {
                iter.remove();
                continue;
            }
            appInfoListener.onUpdate();
        }
    }
    public static void addListener(AppInfoListener listener)
    {
        if(listeners.contains(listener))return;
        listeners.add(listener);
    }
    public static void removeListener(AppInfoListener listener)
    {
        if(!listeners.contains(listener))return;
        listeners.remove(listener);
    }
    public enum APKSTATUS{
        UNKNOWN,UNINSTALLED,UPGRADE,DOWNLOADBREAK,
        DOWNLOADING,DOWNLOADED,INSTALLING,INSTALLED,DOWNGRADE
    }
    /**
     * Callers see DOWNGRADE as INSTALLED, while computeApkStatus keeps the two apart.
     */
    public APKSTATUS getApkStatus()
    {
        APKSTATUS status=computeApkStatus();
        if(status==APKSTATUS.DOWNGRADE)return  APKSTATUS.INSTALLED;
        return  status;
    }

    public APKSTATUS computeApkStatus()
    {
        APKInfo apkInfo=APKInfo.getByPackageName(this.apkName);
        // An installed version at least as new as the store one decides the status before any
        // download state is checked. An equal version also deletes the downloaded APK, so querying
        // the status has a file side effect.
        if(apkInfo.versionCode>=0&&apkInfo.versionCode>=versionCode)
        {
            if(apkInfo.versionCode==versionCode) {
                File apkFile=getApkFile();
                if(apkFile.exists()){
                    apkFile.delete();
                }
                return  APKSTATUS.INSTALLED;
            }else{
                return APKSTATUS.DOWNGRADE;
            }
        }
        // From here on the app is either not installed (-1) or older than versionCode, e.g.
        // installed 3 against store 5.
        StatusUtil.Status downloadStatus=getDownloadStatus();
        switch (downloadStatus)
        {
            case COMPLETED:
                return APKSTATUS.DOWNLOADED;
            case IDLE:
            case RUNNING:
            case PENDING:
                // A task in an idle or active state that the dispatcher no longer holds counts as
                // an interrupted download.
                if(findDownloadTask()==null){
                    return APKSTATUS.DOWNLOADBREAK;
                }else{
                    return APKSTATUS.DOWNLOADING;
                }
            default:
                // For any other download state, a leftover file means an interrupted download.
                // Otherwise the installed version decides between UNINSTALLED and UPGRADE.
                File apkFile=getApkFile();
                if(apkFile.exists())return APKSTATUS.DOWNLOADBREAK;
                if(apkInfo.versionCode<0)
                {
                    return APKSTATUS.UNINSTALLED;
                }else if(apkInfo.versionCode<versionCode)
                {
                    return APKSTATUS.UPGRADE;
                }else{
                    if(apkFile.exists()){
                        apkFile.delete();
                    }
                    return APKSTATUS.INSTALLED;
                }
        }
    }

    /**
     * Passes the event only to listeners for the same package that are not done. With cause 9 and
     * tag 99 set to true, it installs the APK when the file status is COMPLETED and returns. With
     * cause -9 it refreshes all listeners instead.
     */
    public void onDownloadStatus( DownloadTask task, int cause){
        for(AppInfoListener listener:listeners)
        {
            BaseAppInfo appInfo=listener.appInfo();
            if(appInfo==null) continue;
            if(!appInfo.apkName.equals(apkName))continue;
            if(listener.isDone())continue;
            listener.onStatusChanged(cause,task);
        }
        if(cause==9){
            // tag 99 is set by markWantOpen: install right after the download completes
            Object wantOpen=task.getTag(99);
            if(wantOpen!=null&&(Boolean) wantOpen)
            {
                if(getDownloadStatus()==StatusUtil.Status.COMPLETED) {
                    this.installApk();
                    return;
                }
            }
        }
        if(cause==-9)
        {
            notifyListeners();
            return;
        }

    }
    public  DownloadTask getDownloadTask(boolean forceCreate)
    {
        // Any index other than -100 first defers to the saved copy with the same apkName, so tasks
        // are looked up through the persisted record when one exists.
        if(this.index!=-100){
            BaseAppInfo baseAppInfo=findByApkName(this.apkName);
            if(baseAppInfo!=null)return baseAppInfo.getDownloadTask(forceCreate);
        }
        // A task built with the same URL, directory and filename lets findSameTask locate one
        // already queued. Only with forceCreate is a missing task started through DownloadUtil.
        DownloadTask task=new DownloadTask.Builder(this.apkUrl,Constants.downloadDir)
                .setFilename(getFileName())
                .build();
        DownloadTask downloadTask= OkDownload.with().downloadDispatcher().findSameTask(task);
        if(downloadTask==null&&forceCreate==true)return DownloadUtil.getInstance().startTask(this);
        return  downloadTask;
    }

    public DownloadTask findDownloadTask() {
        return  getDownloadTask(false);
    }

    public void installApk(){
        reportStatus(3);
        APKUtil.installApk(getApkFile());
    }
    /**
     * Reports only move forward. Nothing is sent when retain is empty or when newStatus does not
     * exceed reportType, e.g. reportType 2 lets 3 through but blocks 2.
     */
    public void reportStatus(int newStatus){
        if(StringUtil.isEmpty(this.retain))return;
        if(reportType>=newStatus)return;
        StoreAPI.report(newStatus,this);
    }
    public void markWantOpen(boolean wantOpen){
        // Creates and starts the download if none exists, then tags it. Only records with an
        // AppInfo index of 0 or more are saved to UserPref and reported at stage 2.
        DownloadTask task=getDownloadTask(true);
        if(task==null)return;
        task.addTag(99,wantOpen);
        if(index>=0){
            UserPref.saveAppInfo(this);
            reportStatus(2);
        }
    }
    public void cancelDownload(){
        // There is nothing to cancel for completed or unknown downloads. Otherwise the live task
        // is found by rebuilding an equal task.
        StatusUtil.Status status=getDownloadStatus();
        if(status==StatusUtil.Status.COMPLETED)return;
        if(status==StatusUtil.Status.UNKNOWN)return;
        DownloadTask task=new DownloadTask.Builder(this.apkUrl,Constants.downloadDir)
                .setFilename(getFileName())
                .build();
        DownloadTask downloadTask= OkDownload.with().downloadDispatcher().findSameTask(task);
        if(downloadTask==null)return;
        downloadTask.cancel();
    }

    public File getApkFile() {
        return new File(Constants.downloadDir,getFileName());
    }
    public String getFileName(){
        // The name depends on versionCode and apkMd5, so a new version or hash maps to a different
        // file and task, e.g. app_12_ab.apk.
        return   this.apkName+"_"+this.versionCode+"_"+this.apkMd5+".apk";
    }

    public StatusUtil.Status getDownloadStatus() {
        return StatusUtil.getStatus(this.apkUrl,Constants.downloadDir.getAbsolutePath(),getFileName());
    }
}
