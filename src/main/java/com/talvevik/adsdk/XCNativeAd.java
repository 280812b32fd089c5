package com.talvevik.adsdk;

import java.io.File;
import java.util.List;

import selvidor.StringUtils;
import selvidor.CacheDirUtil;

/**
 * Ad data with public fields filled by subclasses. The track and image lists are raw Lists.
 */
public abstract class XCNativeAd {
    public String appName;
    public String appPackage;
    public String appVersion;
    public String developer;
    public int appSize;
    public String appDescription;
    public String permissionUrl;
    public String privacyUrl;
    public String adSource;
    public String deepLink;
    public String iconUrl;
    public String source;
    public String adTitle;
    public String title;
    public String description;
    public String buttonText;
    public String actionUrl;
    public String actionUrlAlt;
    public String ctaText;
    public int duration;
    public int adType;
    public boolean isVideoAd;
    public XCVideo video;
    public int width;
    public int height;
    public int adStyle;
    public String imageUrls;
    public int imageMode;
    public int interactionType;
    public List permissionList;
    public List appPermissions;
    public List adExtras;
    public List appInfoList;
    public List dislikeOptions;
    public List filterWords;
    public List trackList;
    public List impressionTrackers;
    public List errorTrackers;
    public List closeTrackers;
    public List downloadTrackers;
    public List installTrackers;
    public List installFinishTrackers;
    public List permissionTrackers;
    public List playTrackers;
    public List pauseTrackers;
    public List endTrackers;
    public List videoTrackers;
    public List skipTrackers;
    public List clickTrackers;
    public List vastTrackers;
    public int clickMode;
    public XCImage iconImage;
    public XCImage logoImage;
    public XCImage mainImage;
    public List imageList;
    public List aggregateImages;
    public List showTrackers;
    public List extensionList;
    public XCImage coverImage;

    // Cache file for the given url; the parent is null when the cache dir cannot be created
    public File getCacheFile(String url) {
        if (url == null) {
            return null;
        }
        File dir = CacheDirUtil.getCacheDir();
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir = null;
            }
        }
        // A null dir makes this a bare relative file name. The same url always maps to the same
        // file name, so ads sharing a url share one cache file.
        return new File(dir, StringUtils.toFileName(url));
    }

    /**
     * Returns null for a null image. A null image url also gives null through getCacheFile.
     */
    public File getImageFile(XCImage image) {
        if (image == null) {
            return null;
        }
        return getCacheFile(image.url);
    }

    public File getVideoFile(XCVideo video) {
        if (video == null) {
            return null;
        }
        return getCacheFile(video.videoUrl);
    }

    /**
     * Uses coverUrl, not posterUrl.
     */
    public File getVideoCoverFile(XCVideo video) {
        if (video == null) {
            return null;
        }
        return getCacheFile(video.coverUrl);
    }

    public interface AdInteractionListener {
    }

    public static abstract class XCAppPermission {
        public String permissionName;
        public String permissionDesc;
    }

    public static abstract class XCImage {
        public String url;
        public int height;
        public int width;
    }

    public static abstract class XCTrack {
        public int trackType;
        public List trackUrls;
    }

    public static abstract class XCVideo {
        public String videoUrl;
        public int width;
        public String posterUrl;
        public String coverUrl;
        public int height;
        public int size;
        public int duration;
    }
}
