/*
 * Abstract ad model filled by native ad loads. Public fields hold the creative, the app download
 * details, media and many tracker lists. Nested abstract types describe images, videos,
 * permissions and tracks. The file helpers map an image, a video or a video cover to a file in the
 * shared cache directory. That file is named by StringUtils.toFileName of the matching URL, and
 * the directory is created when missing. Each helper returns null when its argument or URL is
 * null, and all of them go through getCacheFile.
 */
package com.talvevik.adsdk;

import java.io.File;
import java.util.List;

import selvidor.StringUtils;
import selvidor.CacheDirUtil;

public abstract class XCNativeAd {
    public String targetUrl;
    public String appDeveloper;
    public String downloadUrl;
    public String deeplink;
    public int appSize;
    public String appIconUrl;
    public String appPackage;
    public String appName;
    public String description;
    public String wechatAppPath;
    public String htmlSnippet;
    public String appPermissionUrl;
    public String adId;
    public String appVersionName;
    public String title;
    public String appPrivacyPolicyUrl;
    public String wechatAppId;
    public String actionUrlAlt;
    public String icon;
    public int interactionType;
    public int price;
    public boolean autoPlayVideo;
    public XCVideo video;
    public int templateType;
    public int imageMode;
    public int htmlHeight;
    public String appDescription;
    public int adType;
    public int creativeType;
    /**
     * Raw Lists carry no element type, so callers must cast the elements they read from these
     * tracker and media lists.
     */
    public List installStartTrackers;
    public List imageList;
    public List appPermissions;
    public List installOpenTrackers;
    public List deeplinkSuccessTrackers;
    public List deeplinkFailTrackers;
    public List installActiveTrackers;
    public List closeTrackers;
    public List previewPlayTrackers;
    public List clickTrackers;
    public List downloadTrackers;
    public List downloadFinishTrackers;
    public List installFinishTrackers;
    public List permissionTrackers;
    public List playTrackers;
    public List pauseTrackers;
    public List endTrackers;
    public List videoCloseTrackers;
    public List fullScreenPlayTrackers;
    public List winNoticeTrackers;
    public List deeplinkOpenTrackers;
    public int htmlWidth;
    public XCImage adLogo2Image;
    public XCImage logoImage;
    public XCImage adLogoImage;
    public List tracks;
    public List videoLoadTrackers;
    public List showTrackers;
    public List videoSkipTrackers;
    public XCImage coverImage;

    // Cache file for the given url; the parent is null when the cache dir cannot be created
    public File getCacheFile(String url) {
        if (url == null) {
            return null;
        }
        File dir = CacheDirUtil.getCacheDir();
        // The directory is checked and made on every call, so a cache cleared at runtime is
        // recreated on the next lookup.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir = null;
            }
        }
        // When dir is null, java.io.File treats the name as a path relative to the working
        // directory. Only a path is returned: nothing is downloaded or written here.
        return new File(dir, StringUtils.toFileName(url));
    }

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
     * Uses coverUrl, not the video url.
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
        /**
         * trackType labels the group of URLs held in trackUrls.
         */
        public int trackType;
        public List trackUrls;
    }

    /**
     * coverUrl names a separate cover image with its own coverWidth and coverHeight, and it is
     * cached under a different file from videoUrl.
     */
    public static abstract class XCVideo {
        public String videoUrl;
        public int videoDuration;
        public String resolution;
        public String coverUrl;
        public int size;
        public int coverHeight;
        public int coverWidth;
    }
}
