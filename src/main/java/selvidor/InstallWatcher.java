/*
 * Watches for the installation of advertised apps by polling a JSON object kept in shared
 * preferences under "AppInstallLoop", keyed by package name, once a second on its own thread. For
 * each entry, handleInstalledApp looks the package up on the device. When the package is found and
 * the entry's installtm is zero, it reports the install-finish and install-open trackers, launches
 * the app and deletes the file named by the entry. Entries it reports as finished are removed, and
 * the reduced object is written back through saveInstallLoop.
 */
package selvidor;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 安装广告监测线程 1s检测一次
public final class InstallWatcher {

    /**
     * The worker runs pollInstallRecords, which never returns; start() starts it, and a Thread can
     * be started only once.
     */
    public final Thread worker = new Thread(this::pollInstallRecords);

    /**
     * Returns false only when the package is not found. Any found package counts as finished, even
     * when a JSONException is printed for a missing "file" or "installtm".
     */
    public static boolean handleInstalledApp(String packageName, JSONObject groupData) {
		boolean installed;
		
		if (StringUtils.isEmpty(packageName)) installed = false;
		else {
			try {
				AppContext.context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				installed = false;
			}
		}
		
		if (!installed) return false;

		NativeAdData adData;
		try {
			String path = groupData.getString("file");
			long launchedAt = groupData.getLong("installtm");
			
			// A nonzero installtm means the entry was already handled, so it is dropped without
			// reporting again.
			if (launchedAt != 0) return true;

			File file = new File(path);
			adData = NativeAdData.fromJson(groupData);
			
			if (adData == null) return true;

			List trackUrls = adData.installFinishTrackers;
			adData.reportUrls(adData.adView, trackUrls);

			List openUrls = adData.installOpenTrackers;
			adData.reportUrls(adData.adView, openUrls);
			
			AppIntents.launchApp(packageName);
			if (file.exists())
				file.delete();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return true;
    }

    public final void pollInstallRecords() {
        while (true) {
            if (EventStoreHolder.eventStore == null) EventStoreHolder.eventStore = new EventStore();
			
            SharedPreferences prefs = EventStoreHolder.eventStore.prefs;
            String raw = prefs.getString("AppInstallLoop", null);
			
			JSONObject root = null;
			if (raw != null) {
				try {
					root = new JSONObject(raw);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
            if (root == null || root.length() == 0) {
				DeviceUtil.sleepQuietly(1000);
                continue;
            }

            // Finished keys are collected first and removed after the key iteration ends.
            ArrayList finishedPackages = new ArrayList();
			
            Iterator keys = root.keys();
            while (keys.hasNext()) {
                String packageName = (String) keys.next();
                JSONObject groupData;
                try {
                    groupData = root.getJSONObject(packageName);
                    if (handleInstalledApp(packageName, groupData))
						finishedPackages.add(packageName);
                } catch (JSONException e) {}
            }

            if (!finishedPackages.isEmpty()) {
				Iterator it = finishedPackages.iterator();
				
				while (it.hasNext()) {
					String pkg = (String)it.next();
					root.remove(pkg);
				}
				
				if (EventStoreHolder.eventStore == null)
					EventStoreHolder.eventStore = new EventStore();
				
				EventStoreHolder.eventStore.saveInstallLoop(root);
            }
			
			DeviceUtil.sleepQuietly(1000);
        }
    }

    public final void start() {
		worker.start();
    }
}
