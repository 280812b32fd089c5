/*
 * Takes a snapshot of installed packages from PackageManager, split into static user and system
 * lists, and looks entries up by package name. loadInstalledPackages rebuilds both lists and skips
 * this app's own package. It registers the user package names as an app id list in AppInfo, then
 * reports saved store apps that are now installed. getByPackageName searches only the user list
 * and never returns null. For an unknown package it returns a fresh entry whose versionCode of -1
 * marks the package as not installed, and BaseAppInfo's status logic relies on that.
 */
package com.lorvidor.storelib.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.storelib.util.UserPref;
import com.lorvidor.util.AndroidUtil;
import com.lorvidor.util.StaticVarUtil;

import java.util.ArrayList;
import java.util.List;

public class APKInfo {
    public static List userApps=new ArrayList();
    public static List systemApps=new ArrayList();
    public String packageName=null;
    public String label=null;
    public int versionCode=-1;
    public String versionName=null;
    public long lastUpdateTime=0;
    public static APKInfo getByPackageName(String pkg)
    {
        APKInfo apkInfo=null;
        for(APKInfo v:(List<APKInfo>)userApps)
        {
            if(v.packageName.equals(pkg))
            {
                apkInfo=v;
                break;
            }
        }
        if(apkInfo==null)
        {
            apkInfo=new APKInfo();
            apkInfo.packageName=pkg;
        }
        return apkInfo;
    }
    public static void loadInstalledPackages(List<String> appIds)
    {
        // A list passed in is cleared and refilled with the user package names.
        if(appIds==null)appIds=new ArrayList<String>();
        else appIds.clear();
        // When isSpecialBrand is true and the getInstalledPackages preference is false, the scan
        // is skipped and the previous lists stay in place.
        if(AndroidUtil.isSpecialBrand())
        {
            boolean pkgInstall=UserPref.getInstance().getBoolean("getInstalledPackages",true);
            if(!pkgInstall)return;
        }
        PackageManager manager= StaticVarUtil.appContext.getPackageManager();
        List<PackageInfo> pinfo=manager.getInstalledPackages(0);
        List _userApps=new ArrayList();
        List _systemApps=new ArrayList();
        for(PackageInfo pi:pinfo)
        {
            if(pi.packageName.equals(StaticVarUtil.packageName))continue;
            APKInfo apkInfo=new APKInfo();
            apkInfo.packageName=pi.packageName;
            apkInfo.label=pi.applicationInfo.loadLabel(manager).toString();
            apkInfo.versionCode=pi.versionCode;
            apkInfo.versionName=pi.versionName;
            apkInfo.lastUpdateTime=pi.lastUpdateTime;
            if((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
                _systemApps.add(apkInfo);
            }else{
                _userApps.add(apkInfo);
                appIds.add(apkInfo.packageName);

            }
        }
        // The new lists are swapped in only after the loop, so readers of userApps never see a
        // half-filled list.
        userApps=_userApps;
        systemApps=_systemApps;
        AppInfo.putAppIdList(2040109465, appIds);
        //process installed apps status

        for(final BaseAppInfo baseAppInfo:UserPref.getAppList())
        {
            // Entries whose reportType has already reached 4 are skipped. The others are reported
            // with 4 when their package appears in the installed user list.
            if(baseAppInfo.reportType>=4)continue;
            if(appIds.contains(baseAppInfo.apkName))StoreAPI.report(4,baseAppInfo);

        }
    }
}
