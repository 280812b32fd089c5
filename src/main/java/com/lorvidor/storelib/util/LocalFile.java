package com.lorvidor.storelib.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.lorvidor.util.APKUtil;
import com.lorvidor.util.StaticVarUtil;

import java.io.File;

/**
 * A finished download on disk. An APK opens its installed app, or is installed; any other file is
 * viewed by the app that takes its type.
 */
public class LocalFile {
    public File file;
    /** 1 an APK, -1 another file. */
    public int isApk;
    public boolean installed = false;
    PackageInfo apkInfo = null;

    /** isApk 0 means not known yet: the file is read to find out. */
    public static LocalFile create(File file, int isApk) {
        LocalFile lf = new LocalFile();
        lf.file = file;
        if (isApk >= 0) lf.apkInfo = APKUtil.getApkPackageInfo(file);
        lf.isApk = lf.apkInfo != null ? 1 : -1;
        lf.refresh();
        return lf;
    }

    public void refresh() {
        if (apkInfo == null) return;
        PackageInfo pi = APKUtil.getInstalledPackageInfo(apkInfo.packageName);
        installed = pi != null && pi.versionCode >= apkInfo.versionCode;
    }

    ApplicationInfo appInfo() {
        ApplicationInfo ai = apkInfo.applicationInfo;
        ai.sourceDir = ai.publicSourceDir = file.getAbsolutePath();
        return ai;
    }

    public Drawable getIcon() {
        if (apkInfo == null) return null;
        return appInfo().loadIcon(StaticVarUtil.appContext.getPackageManager());
    }

    public String getButtonText() {
        return apkInfo != null && !installed ? "安装" : "打开";
    }

    public String getDisplayName() {
        if (apkInfo == null) return file.getName();
        PackageManager pm = StaticVarUtil.appContext.getPackageManager();
        return appInfo().loadLabel(pm) + " " + apkInfo.versionName;
    }

    public void open() {
        if (apkInfo != null) {
            if (installed) APKUtil.startActivity(apkInfo.packageName);
            else APKUtil.installApk(file);
            return;
        }
        String name = file.getName();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(StaticVarUtil.appContext, StaticVarUtil.appContext.getPackageName() + ".fileprovider", file), mime == null ? "*/*" : mime);
        APKUtil.startActivity(intent);
    }
}
