/*
 * Provides static helpers that start activities through the shared AppContext.context rather than
 * an Activity. startActivitySafely is the single place where a start can fail: it reports the
 * outcome as a boolean instead of throwing. launchApp and installApk both build their intents and
 * pass them through startActivitySafely. launchApp uses the boolean to decide whether to try its
 * second lookup.
 */
package selvidor;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public abstract class AppIntents {

  /**
   * The result is true only when startActivity returns without throwing. Any exception is printed
   * and turned into false, which lets launchApp fall back to another intent. A null options picks
   * the one-argument overload.
   */
  public static boolean startActivitySafely(Intent intent, Bundle options) {
    boolean started;
    try {
      if(options == null)
        AppContext.context.startActivity(intent);
      else
        AppContext.context.startActivity(intent, options);

      started = true;
    }
    catch(Exception e) {
      e.printStackTrace();
      started = false;
    }

    return started;
  }

  /**
   * Only the first resolved activity of each query is tried. If the launcher query finds nothing,
   * or the start fails, a second query runs. Nothing is returned, so a failure in both passes is
   * silent to the caller.
   */
  public static void launchApp(String targetPackage) {
    // Create an intent to fetch activities for the app
    final Intent qryintent = new Intent("android.intent.action.MAIN", null);
    qryintent.addCategory("android.intent.category.LAUNCHER");
    qryintent.setPackage(targetPackage);
    List<ResolveInfo> resList = AppContext.context.getPackageManager().queryIntentActivities(qryintent, 0);

    // Launch desired activity
    boolean launched = false;
    if (resList != null) {
      Iterator<ResolveInfo> resIterator = resList.iterator();

      if (resIterator != null && resIterator.hasNext()) {
        ResolveInfo ri = resIterator.next();
        if (ri != null) {
          String packageName = ri.activityInfo.packageName;
          String packageClass = ri.activityInfo.name;
          // A null class name skips the launch, and launched stays false, so the second query
          // still runs.
          if (packageClass != null) {
            Intent adIntent = new Intent("android.intent.action.MAIN");
            adIntent.addCategory("android.intent.category.LAUNCHER");
            adIntent.setComponent(new ComponentName(packageName, packageClass));
            // NEW_TASK is required when starting from a context that is not an Activity.
            adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (startActivitySafely(adIntent, null)) {
              launched = true;
            }
          }
        }
      }
    }

    if (!launched) {
      // Backup plan if could not start activity
      final Intent intent = new Intent("android.intent.action.MAIN", null);
      // This second query has no LAUNCHER category, so it matches any MAIN activity in the
      // package, such as an app with no launcher entry. The launch intent built from the result
      // still carries LAUNCHER.
      intent.setPackage(targetPackage);
      List<ResolveInfo> list = AppContext.context.getPackageManager().queryIntentActivities(intent, 0);
      if (list != null) {
        Iterator<ResolveInfo> iterator = list.iterator();
        if (iterator != null) {
          if (iterator.hasNext()) {
            ResolveInfo resolveInfo = iterator.next();
            if (resolveInfo != null) {
              String packageName = resolveInfo.activityInfo.packageName;
              String className = resolveInfo.activityInfo.name;
              if (className != null) {
                Intent backupIntent = new Intent("android.intent.action.MAIN");
                backupIntent.addCategory("android.intent.category.LAUNCHER");
                backupIntent.setComponent(new ComponentName(packageName, className));
                backupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivitySafely(backupIntent, null);
              }
            }
          }
        }
      }
    }
  }

  /**
   * A missing file returns at once with no intent. getUriForFile is called outside
   * startActivitySafely, so an authority that doesn't match a declared FileProvider throws to the
   * caller.
   */
  public static void installApk(File apkFile) {
    if(!apkFile.exists())
      return;

    Intent intent = new Intent("android.intent.action.VIEW");
    // setFlags replaces every flag, so NEW_TASK has to be added afterwards with addFlags. The
    // read-grant flag lets the receiving installer open the content URI.
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.setDataAndType(FileProvider.getUriForFile(AppContext.context,
                                                     AppContext.context.getPackageName() + ".fileprovider",
                                                     apkFile),
                          "application/vnd.android.package-archive");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivitySafely(intent, null);
  }
	
}
