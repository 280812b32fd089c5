/*
 * Turns element JSON into page element objects chosen by a type name. Callers register factories
 * with addElement on the shared instance. createElement lowercases the JSON type and offers it to
 * each factory in registration order, returning the first non-null result. Only when no factory
 * claims it does it fall back to the built-in type table. A null JSON, or a type that neither a
 * factory nor the table handles, gives null.
 */
package com.lorvidor.storelib.page;

import com.lorvidor.storelib.page.e.AdBanner;
import com.lorvidor.storelib.page.e.AdInter;
import com.lorvidor.storelib.page.e.AdInterstitial;
import com.lorvidor.storelib.page.e.AdListItem;
import com.lorvidor.storelib.page.e.AdRewardVideo;
import com.lorvidor.storelib.page.e.AdShortVideo;
import com.lorvidor.storelib.page.e.AdSplash;
import com.lorvidor.storelib.page.e.AppBanner;
import com.lorvidor.storelib.page.e.AppFrame;
import com.lorvidor.storelib.page.e.AppIcons;
import com.lorvidor.storelib.page.e.AppImage;
import com.lorvidor.storelib.page.e.AppLayout;
import com.lorvidor.storelib.page.e.AppListItem;
import com.lorvidor.storelib.page.e.AppListView;
import com.lorvidor.storelib.page.e.AppNext;
import com.lorvidor.storelib.page.e.AppProgressBar;
import com.lorvidor.storelib.page.e.AppRefresh;
import com.lorvidor.storelib.page.e.AppScrollView;
import com.lorvidor.storelib.page.e.AppWebView;
import com.lorvidor.storelib.page.e.DataListView;
import com.lorvidor.storelib.page.e.GroupListView;
import com.lorvidor.storelib.page.e.MenuIcons;
import com.lorvidor.storelib.page.e.NewsListItem;
import com.lorvidor.storelib.page.e.NewsListView;
import com.lorvidor.storelib.page.e.SetupListView;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class AppPage {
    /**
     * A factory returns null to decline a type, which lets later factories and then the built-in
     * types try it. The type it receives is already lowercased.
     */
    public static interface AppPageElementIntf {
        public AppElemBase tryCreateElement(MainAppPage parent, String type, JsonUtil json);
    }

    public AppElemBase createElement(MainAppPage parent, JsonUtil json) {
        if (json == null) {
            return null;
        }
        String type = json.getString("type", "");
        // Lowercasing makes matching case-insensitive, so "AppList" and "APPLIST" both build an
        // AppListView. A missing type becomes "" and matches no built-in case.
        type = type.toLowerCase();
        // registered element factories take precedence over the built-in types
        for (AppPageElementIntf elemIntf : factories) {
            AppElemBase elem = elemIntf.tryCreateElement(parent, type, json);
            if (elem != null) {
                return elem;
            }
        }
        if (type.equals("datalist")) {
            return new DataListView(parent, type, json);
        }
        if (type.equals("applist")) {
            return new AppListView(parent, type, json);
        }
        if (type.equals("newslist")) {
            return new NewsListView(parent, type, json);
        }
        if (type.equals("appitem")) {
            return new AppListItem(parent, type, json);
        }
        if (type.equals("newsitem")) {
            return new NewsListItem(parent, type, json);
        }
        if (type.equals("aditem")) {
            return new AdListItem(parent, type, json);
        }
        if (type.equals("appnext")) {
            return new AppNext(parent, type, json);
        }
        if (type.equals("appicons")) {
            return new AppIcons(parent, type, json);
        }
        // Both "appitems" and "layout" produce an AppLayout, which receives whichever of the two
        // type strings matched.
        if (type.equals("appitems")) {
            return new AppLayout(parent, type, json);
        }
        if (type.equals("refresh")) {
            return new AppRefresh(parent, type, json);
        }
        if (type.equals("banner")) {
            return new AppBanner(parent, type, json);
        }
        if (type.equals("image")) {
            return new AppImage(parent, type, json);
        }
        if (type.equals("scrollview")) {
            return new AppScrollView(parent, type, json);
        }
        if (type.equals("layout")) {
            return new AppLayout(parent, type, json);
        }
        if (type.equals("menuicons")) {
            return new MenuIcons(parent, type, json);
        }
        if (type.equals("adbanner")) {
            return new AdBanner(parent, type, json);
        }
        if (type.equals("adinter")) {
            return new AdInterstitial(parent, type, json);
        }
        if (type.equals("adinter2")) {
            return new AdInter(parent, type, json);
        }
        if (type.equals("adsplash")) {
            return new AdSplash(parent, type, json);
        }
        if (type.equals("webview")) {
            return new AppWebView(parent, type, json);
        }
        if (type.equals("advideo")) {
            return new AdRewardVideo(parent, type, json);
        }
        if (type.equals("adshortvideo")) {
            return new AdShortVideo(parent, type, json);
        }
        if (type.equals("frame")) {
            return new AppFrame(parent, type, json);
        }
        if (type.equals("progress")) {
            return new AppProgressBar(parent, type, json);
        }
        if (type.equals("grouplist")) {
            return new GroupListView(parent, type, json);
        }
        if (type.equals("setup")) {
            return new SetupListView(parent, type, json);
        }
        // Unknown types fall through to null, so callers must handle a missing element.
        return null;
    }

    /**
     * Registration order is precedence order. Nothing in this class ever removes an entry.
     */
    List<AppPageElementIntf> factories;
    public AppPage() {
        factories = new ArrayList<>();
    }

    /**
     * Ignores null and any factory already present by equals, so registering the same factory
     * twice does not make it run twice per element.
     */
    public void addElement(AppPageElementIntf elemIntf) {
        if (elemIntf == null) {
            return;
        }
        if (factories.contains(elemIntf)) {
            return;
        }
        factories.add(elemIntf);
    }

    /**
     * Shared instance created when the class loads. Factories registered on it apply to calls made
     * through getInstance, while a separately constructed AppPage starts with its own empty list.
     */
    static AppPage instance = new AppPage();

    public static AppPage getInstance() {
        return instance;
    }
}
