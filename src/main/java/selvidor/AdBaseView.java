/*
 * Shared base for interactive native ads. It holds the ad, its slot and its view, and drives three
 * things: shake and device-rotation triggers, carousel auto-play, and pre-download of ad
 * materials. Subclasses supply onInteraction and may override onSensorTriggered, and ShakeListener
 * and RotationListener both receive this object. A sensor manager must be injected through
 * setSensorManager before registerShake can act; release drops it and the vibrator again.
 * Auto-play posts MSG_AUTO_SCROLL to a main-looper handler whose callback is AutoScrollCallback.
 * areMaterialsCached walks the material URLs through cacheMaterial, which downloads synchronously
 * and so blocks its calling thread.
 */
package selvidor;

import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.format.DateUtils;

import androidx.viewpager.widget.ViewPager;

import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCNativeAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AdBaseView {

    /**
     * URLs that cacheMaterial is downloading right now; a second request for one of them returns
     * true at once instead of fetching it again.
     */
    public final HashSet<String> loadingUrls = new HashSet<>();
    /**
     * Handler message code for auto-scroll; the delay is switchIntervalMs.
     */
    public static final int MSG_AUTO_SCROLL = 1000;
    public AdSlot adSlot;
    public XCNativeAd ad;

    public AdLayoutBase adView;

    public final int shakeThreshold = 5;

    public boolean shakeEnabled = true;
    public boolean sensorActive = true;

    public SensorManager sensorManager;
    public final ShakeListener sensorListener = new ShakeListener(this);

    public int lastOrientation = -1;

    public final int rotationThreshold = 180;

    public boolean orientationSupported = true;
    public boolean orientationActive = true;
    public boolean sensorTriggered;
    /**
     * Built at construction with the app context. disableOrientation sets it to null, and after
     * that enableOrientation does nothing.
     */
    public RotationListener orientationListener = new RotationListener(this, AppContext.context);

    public Vibrator vibrator;

    public boolean shown = false;
    public boolean playing = true;

    /**
     * Delay in milliseconds before each auto-scroll message; with 2000 the first page change comes
     * two seconds after setPlaying(true).
     */
    public int switchIntervalMs = 2000;

    /**
     * ViewPager,用作自动播放
     */
    public ViewPager viewPager = null;
    public boolean autoPlaying = false;
    /**
     * Runs on the main looper so AutoScrollCallback can work on the ViewPager. Only setPlaying
     * posts and removes MSG_AUTO_SCROLL here.
     */
    public final Handler playHandler = new Handler(Looper.getMainLooper(), new AutoScrollCallback(this));

    public void onSensorTriggered() {}

    public abstract void onInteraction();

    /**
     * Unregisters the shake listener and stops vibration, then clears both fields. A second call
     * therefore does nothing, and registerShake returns early until a new manager is set.
     */
    public final void release() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorManager = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    public static void setSensorManager(AdBaseView view, SensorManager manager) {
        view.sensorManager = manager;
    }

    public static void setVibrator(AdBaseView view, Vibrator vibrator) {
        view.vibrator = vibrator;
    }

    /**
     * Picks the interaction style at random among the allowed ones: 0 occurs only when shake is
     * enabled, 1 only when orientation is supported, and 2 is possible in every case.
     */
    public int getInteractiveType() {
        if (!shakeEnabled && !orientationSupported) {
            return 2;
        } else if (shakeEnabled && orientationSupported) {
            // Math.random() is in [0,1), so multiplying by 3 and truncating gives 0, 1 or 2 with
            // equal chance; for example 0.7 gives 2.1, which becomes 2.
            return (int) (Math.random() * 3);
        } else if (shakeEnabled) {
            int[] types = {0, 2};
            // The random index picks one of the two entries; 0.4 * 2 = 0.8 truncates to 0, which
            // selects type 0.
            return types[(int) (Math.random() * 2)];
        } else if (orientationSupported) {
            int[] types = {1, 2};
            return types[(int) (Math.random() * 2)];
        }
        return 2;
    }

    /**
     * Does nothing unless shake is enabled and setSensorManager has supplied a manager. When both
     * hold, it listens to the accelerometer at the normal sensor rate.
     */
    public final void registerShake(boolean active) {
        if (!shakeEnabled) {
            return;
        }

        if (sensorManager == null) {
            return;
        }

        sensorActive = active;
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Orientation listening starts only if orientation is supported and disableOrientation has not
     * dropped the listener.
     */
    public final void enableOrientation(boolean active) {
        if (!orientationSupported) {
            return;
        }

        if (orientationListener == null) {
            return;
        }

        orientationActive = active;
        orientationListener.enable();
    }

    public final void disableOrientation() {
        if (orientationListener == null) {
            return;
        }
        orientationListener.disable();
        orientationListener = null;
    }

    /**
     * With no adView the whole screen counts as visible. DisplayUtil's sizes stay -1 until
     * initScreenSize runs, so each one is filled in on demand.
     */
    public final Rect getVisibleRect() {
        Rect visible = new Rect();

        if (adView != null) {
            adView.getGlobalVisibleRect(visible);
        } else {
            visible.left = 0;
            visible.top = 0;
            if (DisplayUtil.screenHeight == -1) {
                DisplayUtil.initScreenSize();
            }
            visible.bottom = DisplayUtil.screenHeight;

            if (DisplayUtil.screenWidth == -1) {
                DisplayUtil.initScreenSize();
            }
            visible.right = DisplayUtil.screenWidth;
        }

        return visible;
    }

    /**
     * Synchronized so that the flag and the queued message stay in step. Only a change of state
     * posts or removes MSG_AUTO_SCROLL, so repeated setPlaying(true) calls never queue a second
     * message.
     */
    public final synchronized void setPlaying(boolean isPlaying) {
        AdLogger.log("mIsPlaying:" + autoPlaying + ",setPlaying:" + isPlaying);
        // Without a ViewPager there is nothing to scroll, and autoPlaying is left unchanged.
        if (viewPager == null) {
            return;
        }
        AdLogger.log("has imageViewPager");
        if (!autoPlaying && isPlaying) {
            AdLogger.log("play");
            playHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, switchIntervalMs);
            autoPlaying = true;
        } else if (autoPlaying && !isPlaying) {
            AdLogger.log("remove");
            playHandler.removeMessages(MSG_AUTO_SCROLL);
            autoPlaying = false;
        }
    }

    /**
     * 校验素材预缓存，全部缓存成功才认为可用
     */
    public final boolean areMaterialsCached() {
        // 主图
        if (ad.adLogoImage != null && !cacheMaterial(ad.adLogoImage.url)) return false;
        // The checks stop at the first failure, so no further materials are fetched once one has
        // failed.
        if (ad.adLogo2Image != null && !cacheMaterial(ad.adLogo2Image.url)) return false;
        if (ad.logoImage != null && !cacheMaterial(ad.logoImage.url)) return false;
        if (ad.coverImage != null && !cacheMaterial(ad.coverImage.url)) return false;
        // The app icon is checked even if the ad has none; cacheMaterial counts an empty URL as
        // success.
        if (!cacheMaterial(ad.appIconUrl)) return false;
        if (ad.imageList != null) {
            // Null entries in the image list are skipped and do not fail the check.
            for (XCNativeAd.XCImage img : (List<XCNativeAd.XCImage>) ad.imageList) {
                if (img != null && !cacheMaterial(img.url)) return false;
            }
        }
        // 视频类广告（视频文件和封面）
        if (ad.video != null) {
            if (!cacheMaterial(ad.video.videoUrl)) return false;
            if (!cacheMaterial(ad.video.coverUrl)) return false;
        }
        return true;
    }

    /**
     * 下载素材文件到缓存目录
     */
    public final boolean cacheMaterial(String imageUrl) {
        // 清除缓存
        File dir = CacheDirUtil.getCacheDir();
        // Before any download, files in the cache directory last modified more than a day ago are
        // deleted. DAY_IN_MILLIS is 86,400,000, so a file touched 25 hours ago is removed and one
        // touched 23 hours ago stays.
        if (!dir.exists() && !dir.mkdirs()) dir = null;
        if (dir != null) {
            File[] files = dir.listFiles();
            if (null != files) {
                long now = System.currentTimeMillis();
                //根据now-lastModified超过一天才进行清理
                for (File f : files) {
                    if (now - f.lastModified() > DateUtils.DAY_IN_MILLIS) {
                        f.delete();
                    }
                }
            }
        }
        // Pruning runs even for an empty URL, which then counts as cached.
        if (StringUtils.isEmpty(imageUrl)) {
            return true;
        }
        // Another call is already downloading this URL, so it is reported as cached without
        // waiting for that download to finish.
        if (loadingUrls.contains(imageUrl)) {
            return true;
        }
        loadingUrls.add(imageUrl);
        try {
            File cacheDir = CacheDirUtil.getCacheDir();
            if (!cacheDir.exists() && !cacheDir.mkdirs())
                cacheDir = null;
            // The local name comes from the URL through StringUtils.toFileName, so repeated calls
            // for one URL look for the same file.
            File file = new File(cacheDir, StringUtils.toFileName(imageUrl));
            if (file.exists()) {
                // Touching the file resets its age, so the daily pruning keeps materials that are
                // still in use.
                file.setLastModified(System.currentTimeMillis());
                return true;
            }
            // Bytes are written to a .down sibling first and renamed afterwards, so the final name
            // appears only once the write has finished.
            File downFile = new File(file.getAbsolutePath() + ".down");

            Response response = null;
            try {
                // The request runs synchronously on the calling thread. A network failure is
                // printed and leaves response null, which then returns false.
                response = new OkHttpClient.Builder().build().newCall(new Request.Builder().url(imageUrl).build()).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response == null) return false;
            // An error status such as 404 is no material: nothing is stored for it.
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }
            // The whole body is read into memory before anything is written to disk.
            byte[] fileByte = response.body().bytes();
            try {
                if (downFile.exists()) {
                    downFile.delete();
                }
                OutputStream output = new FileOutputStream(downFile, false);
                output.write(fileByte);
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            downFile.renameTo(file);
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit after the URL was added, including the early return for an
            // existing file, so the URL can be fetched again later.
            loadingUrls.remove(imageUrl);
        }
        return true;
    }
}
