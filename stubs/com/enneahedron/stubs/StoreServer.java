// Stand-in for the store server (api.store.example, static.updates.example), the maker's own
// server. It answers DefaultStoreApiImpl's requests from store-data.json beside this file and
// serves the icons, screenshots, banners and APK files that data names.
package com.enneahedron.stubs;

import com.lorvidor.util.EncodeUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreServer {
    static final String STATIC = "http://static.updates.example/static/";
    static JSONObject data;
    /** Feedback received, in order. */
    public static final List<JSONObject> feedback = new ArrayList<>();
    /** Reports received, by "apkName:type". */
    public static final Map<String, Integer> reports = new HashMap<>();

    public static void register(HttpServer server) {
        server.createContext("/storelib/api/", StoreServer::api);
        server.createContext("/static/", StoreServer::file);
    }

    static synchronized JSONObject data() throws IOException, JSONException {
        if (data == null) {
            File f = new File(System.getProperty("user.dir"), "stubs/com/enneahedron/stubs/store-data.json");
            data = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            JSONArray apps = data.getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) fillApp(apps.getJSONObject(i), i);
            JSONObject upgrade = data.getJSONObject("upgrade");
            byte[] apk = apk(upgrade.getString("url"));
            upgrade.put("fileSize", apk.length).put("fileMd5", md5(apk));
        }
        return data;
    }

    /** The fields a store item carries that follow from its package: URLs, size, md5, retain. */
    static void fillApp(JSONObject app, int i) throws JSONException {
        String pkg = app.getString("pkgName");
        app.put("iconUrl", STATIC + "icons/" + pkg + ".png");
        app.put("logoUrl", STATIC + "icons/" + pkg + ".png");
        app.put("apkUrl", STATIC + "apk/" + pkg + ".apk");
        byte[] apk = apk(pkg);
        app.put("fileSize", apk.length).put("apkMd5", md5(apk));
        app.put("retain", EncodeUtil.encrypt(EncodeUtil.KEY, "app:" + (i + 1)));
        app.put("appId", i + 1);
        app.put("categoryName", categoryName(app.getInt("categoryId")));
    }

    static String categoryName(int cid) throws JSONException {
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONArray rs = cats.getJSONObject(i).getJSONArray("rs");
            for (int j = 0; j < rs.length(); j++)
                if (rs.getJSONObject(j).getInt("cid") == cid) return rs.getJSONObject(j).getString("name");
        }
        return "";
    }

    static void api(HttpExchange ex) throws IOException {
        JSONObject ret;
        try {
            String path = ex.getRequestURI().getPath().substring("/storelib/api/".length()).replace("/", "");
            JSONObject envelope = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject req = new JSONObject(EncodeUtil.decode(envelope.getString("data")));
            ret = route(path, req.getJSONObject("head"), req.optJSONObject("body") == null ? new JSONObject() : req.getJSONObject("body"));
        } catch (Exception e) {
            ret = error(e.toString());
        }
        send(ex, 200, "application/json; charset=utf-8", ret.toString().getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    static JSONObject error(String msg) {
        try {
            return new JSONObject().put("code", 1).put("msg", msg);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static JSONObject route(String api, JSONObject head, JSONObject body) throws Exception {
        JSONObject d = data();
        if (head.optString("cno").isEmpty()) return error("no cno");
        switch (api) {
            case "getConfig":
                return ok().put("categories", d.get("categories")).put("suggestApps", d.get("suggestApps"))
                        .put("pages", d.get("pages")).put("upgrade", d.get("upgrade"));
            case "getPageConfig": {
                JSONObject page = d.getJSONObject("pages").optJSONObject(body.optString("pageName"));
                return page == null ? error("no page") : ok().put("page", page);
            }
            case "getAppList":
                return page(filterApps(body.optInt("tagId", -1), body.optInt("cid", -1), body.optString("keyword")), "apps", body);
            case "getAppsByName": {
                JSONArray names = body.getJSONArray("apkNames"), apps = new JSONArray();
                for (int i = 0; i < names.length(); i++) {
                    JSONObject app = findApp(names.getString(i));
                    if (app != null) apps.put(item(app));
                }
                return ok().put("apps", apps);
            }
            case "getAppDetail": {
                JSONObject app = findApp(body.optString("apkName"));
                return app == null ? error("no app") : ok().put("detail", detail(app));
            }
            case "feedback": {
                if (body.optString("email").trim().isEmpty() || body.optString("content").trim().isEmpty()) return error("empty field");
                synchronized (feedback) {
                    feedback.add(body);
                }
                return ok();
            }
            case "report": {
                JSONObject app = findApp(body.optString("apkName"));
                if (app == null || !app.getString("retain").equals(body.optString("retain"))) return error("unknown app");
                synchronized (reports) {
                    reports.merge(app.getString("pkgName") + ":" + body.getInt("type"), 1, Integer::sum);
                }
                return ok();
            }
            case "getNewsList": {
                JSONArray news = d.getJSONArray("news"), list = new JSONArray();
                for (int i = 0; i < news.length(); i++)
                    if (news.getJSONObject(i).getString("category").equals(body.optString("newsType"))) list.put(news.get(i));
                return page(list, "news", body);
            }
            case "getDataList": {
                JSONArray datas = d.getJSONArray("datas"), list = new JSONArray();
                for (int i = 0; i < datas.length(); i++)
                    if (datas.getJSONObject(i).getInt("tagId") == body.optInt("tagId")) list.put(datas.get(i));
                return page(list, "datas", body);
            }
            case "getBannerList": {
                JSONArray banners = d.getJSONObject("banners").optJSONArray(String.valueOf(body.optInt("bannerId")));
                return banners == null ? error("no banner") : ok().put("banners", banners);
            }
            case "getUpgrade":
                return ok().put("upgrade", d.get("upgrade"));
            case "getAppParams":
                return ok().put("ret", d.getJSONObject("appParams").toString());
            case "search": {
                String q = body.optString("q").toLowerCase();
                String scheme = q.contains("://") ? q.substring(0, q.indexOf("://")) : q;
                JSONArray apps = d.getJSONArray("apps");
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    JSONArray schemes = app.getJSONArray("schemes");
                    for (int j = 0; j < schemes.length(); j++)
                        if (schemes.getString(j).equals(scheme))
                            return ok().put("ret", new JSONObject().put("apkName", app.getString("pkgName")).put("title", app.getString("appName")));
                }
                return error("no match");
            }
            case "getWeather": {
                JSONArray areas = body.getJSONObject("area").getJSONArray("areas");
                for (int i = 0; i < areas.length(); i++) {
                    JSONObject w = d.getJSONObject("weather").optJSONObject(areas.optString(i));
                    if (w != null) return ok().put("sWeather", new JSONObject(w.toString()).put("cityName", areas.optString(i)));
                }
                return error("no weather for " + areas);
            }
        }
        return error("unknown api " + api);
    }

    static JSONObject findApp(String pkg) throws Exception {
        JSONArray apps = data().getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++)
            if (apps.getJSONObject(i).getString("pkgName").equals(pkg)) return apps.getJSONObject(i);
        return null;
    }

    /** Apps with the tag, in the category or its parent, and matching the keyword, as list items. */
    static JSONArray filterApps(int tagId, int cid, String keyword) throws Exception {
        JSONArray apps = data().getJSONArray("apps"), list = new JSONArray();
        String kw = keyword.toLowerCase();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (tagId > 0 && !app.getJSONArray("tags").toString().matches(".*\\b" + tagId + "\\b.*")) continue;
            if (cid > 0 && app.getInt("categoryId") != cid && app.getInt("parentId") != cid) continue;
            if (!kw.isEmpty() && !(app.getString("appName") + " " + app.getString("pkgName") + " " + app.getString("shortDesc")).toLowerCase().contains(kw)) continue;
            list.put(item(app));
        }
        return list;
    }

    /** One page of list from the cursor (an offset); "more" when entries remain after it. */
    static JSONObject page(JSONArray list, String key, JSONObject body) throws Exception {
        int size = data().getInt("pageSize");
        int from = body.has("cursor") ? Integer.parseInt(body.getString("cursor")) : 0;
        JSONArray part = new JSONArray();
        for (int i = from; i < Math.min(list.length(), from + size); i++) part.put(list.get(i));
        boolean more = from + size < list.length();
        JSONObject ret = ok().put(key, part).put("more", more);
        return more ? ret.put("cursor", String.valueOf(from + size)) : ret;
    }

    static final String[] ITEM_KEYS = {"appName", "categoryName", "iconUrl", "logoUrl", "apkUrl", "pkgName", "fileSize", "shortDesc",
            "versionCode", "versionName", "apkMd5", "signatureMd5", "retain", "score", "categoryId", "parentId", "minSdkVersion", "appDownCount"};

    static JSONObject item(JSONObject app) throws JSONException {
        JSONObject item = new JSONObject();
        for (String k : ITEM_KEYS) item.put(k, app.get(k));
        int downloads;
        synchronized (reports) {
            downloads = reports.getOrDefault(app.getString("pkgName") + ":2", 0);
        }
        return item.put("appDownCount", app.getLong("appDownCount") + downloads);
    }

    static JSONObject detail(JSONObject app) throws JSONException {
        String pkg = app.getString("pkgName");
        int id = app.getInt("appId");
        JSONArray shots = new JSONArray();
        for (int i = 1; i <= app.getInt("screenshots"); i++)
            shots.put(new JSONObject().put("size550Url", STATIC + "shots/" + pkg + "_" + i + "_550.png").put("url", STATIC + "shots/" + pkg + "_" + i + ".png"));
        JSONObject detail = new JSONObject();
        for (String k : new String[]{"editorIntro", "newFeature", "authorName", "tag", "permissions", "privacyAgreement", "iconUrl", "description"})
            detail.put(k, app.get(k));
        return detail.put("apkRating", app.get("rating")).put("appRating", app.get("rating")).put("englishName", pkg.substring(pkg.lastIndexOf('.') + 1))
                .put("flag", 0).put("apkPublishTime", app.getLong("publishTime")).put("pkgBitType", 64).put("authorId", 100 + id % 3)
                .put("apkId", 1000 + id).put("appId", id).put("snapshotsUrl", shots);
    }

    static void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.endsWith(".png")) send(ex, 200, "image/png", png(path));
            else if (path.endsWith(".apk")) send(ex, 200, "application/vnd.android.package-archive", apk(path));
            else if (path.startsWith("/static/wifi/") && path.endsWith(".json"))
                send(ex, 200, "application/json; charset=utf-8", data().getJSONObject("upgrade").toString().getBytes(StandardCharsets.UTF_8));
            else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A small image coloured by its name: 96px icons, 240x400 screenshots, 360x160 banners. */
    static byte[] png(String name) throws IOException {
        int w = name.contains("/shots/") ? 240 : name.contains("/banners/") || name.contains("/news/") ? 360 : 96;
        int h = name.contains("/shots/") ? 400 : w == 360 ? 160 : 96;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.9f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A small zip named for the package, the same bytes on every call. */
    static byte[] apk(String name) {
        try {
            String pkg = name.substring(name.lastIndexOf('/') + 1).replace(".apk", "");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry entry = new ZipEntry("package.txt");
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(pkg.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static String md5(byte[] bs) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bs)) s.append(String.format("%02x", b));
            return s.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
