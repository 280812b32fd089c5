package com.enneahedron.stubs;

// Stand-in for the XC ad server (open.adserver.example, /adsdk/...): answers getad/gettestad with
// placeholder ads built from the requested slot, serves their materials and counts tracker calls.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class AdServer {
    public static final String BASE = "http://open.adserver.example/adsdk/";
    /** Event names of the tracker calls received, in order. */
    public static final List<String> tracked = Collections.synchronizedList(new ArrayList<>());
    /** The last ad request, {"head":..., "body":...}. */
    public static volatile JSONObject lastRequest;

    private static final String[] TRACKERS = {"showUrl", "clickUrl", "closeUrl", "dlStartUrl", "dlFinishUrl",
            "instStartUrl", "instFinishUrl", "instOpenUrl", "deeplinkOpenUrl", "deeplinkSucUrl", "deeplinkFailUrl",
            "videoLoadUrl", "playStartUrl", "playInteruptUrl", "videoClosedUrl"};

    public static void register(HttpServer server) {
        server.createContext("/adsdk/", AdServer::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/adsdk/api/v1/getad") || path.startsWith("/adsdk/api/v1/gettestad")) {
                send(ex, "application/json", getAd(readAll(ex.getRequestBody())).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/adsdk/track")) {
                String query = ex.getRequestURI().getQuery();
                tracked.add(query == null ? "" : query.replaceAll("^ev=([^&]*).*$", "$1"));
                send(ex, "text/plain", new byte[0]);
            } else if (path.equals("/adsdk/material/image.png")) {
                send(ex, "image/png", png(640, 360, new Color(0x31, 0x86, 0xFB)));
            } else if (path.equals("/adsdk/material/icon.png")) {
                send(ex, "image/png", png(64, 64, new Color(0xF5, 0x7C, 0x00)));
            } else if (path.equals("/adsdk/material/video.mp4")) {
                send(ex, "video/mp4", "placeholder video".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/adsdk/material/app.apk")) {
                send(ex, "application/vnd.android.package-archive", "placeholder apk".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/adsdk/landing/")) {
                send(ex, "text/html", "<html><body>ad landing page</body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** One ad per requested count; interaction cycles landing page, deeplink, download. */
    static JSONObject getAd(String request) throws Exception {
        JSONObject req = new JSONObject(request);
        lastRequest = req;
        JSONObject slot = req.getJSONObject("body");
        String slotId = slot.getString("slotId");
        int adType = slot.getInt("adType");
        JSONArray ads = new JSONArray();
        for (int i = 0; i < Math.max(1, slot.optInt("adCount", 1)); i++) {
            String adId = slotId + "-" + i;
            int interaction = new int[]{2, 3, 4}[i % 3];
            JSONObject ad = new JSONObject()
                    .put("adId", adId).put("adType", adType).put("creativeType", 1)
                    .put("templateType", template(slotId, adType)).put("imageMode", 3)
                    .put("title", "示例广告 " + adId).put("description", "占位广告内容")
                    .put("appName", "示例应用").put("appPackage", "com.example.advertised" + i)
                    .put("appIconUrl", BASE + "material/icon.png").put("appSize", 1024)
                    .put("interactionType", interaction)
                    .put("targetUrl", BASE + "landing/" + adId)
                    .put("deeplink", "xcdemo://open/" + adId)
                    .put("downloadUrl", BASE + "material/app.apk")
                    .put("image", image("image.png", 640, 360))
                    .put("adLogo", image("icon.png", 64, 64))
                    .put("adLogo2", image("icon.png", 64, 64))
                    .put("logo", image("icon.png", 64, 64));
            if (adType == 3 || adType == 5) {
                ad.put("video", new JSONObject().put("videoUrl", BASE + "material/video.mp4")
                        .put("videoDuration", 15).put("coverUrl", BASE + "material/image.png"));
                ad.put("autoPlayVideo", true);
            }
            for (String t : TRACKERS) {
                ad.put(t, new JSONArray().put(BASE + "track?ev=" + t + "&ad=" + adId + "&w=__WIDTH__&t=__CURR_TIME__"));
            }
            JSONArray tracks = new JSONArray();
            for (int type : new int[]{0, 1, 2, 3, 103, 104}) {
                tracks.put(new JSONObject().put("type", type).put("urls", new JSONArray().put(BASE + "track?ev=track" + type + "&ad=" + adId)));
            }
            ad.put("tracks", tracks);
            ads.put(ad);
        }
        JSONObject head = new JSONObject().put("code", 20000).put("msg", "ok")
                .put("requestId", UUID.randomUUID().toString())
                .put("shake", true).put("rotate", true).put("splashtm", 3000);
        return new JSONObject().put("head", head).put("body", new JSONObject().put("ads", ads));
    }

    /** A numeric slot id that names a template picks it; otherwise a default per slot type. */
    private static int template(String slotId, int adType) {
        if (slotId.matches("\\d{3}")) {
            return Integer.parseInt(slotId);
        }
        switch (adType) {
            case 1: return 103;
            case 2: return 401;
            case 5: return 503;
            default: return -1;
        }
    }

    private static JSONObject image(String name, int w, int h) throws Exception {
        return new JSONObject().put("url", BASE + "material/" + name).put("width", w).put("height", h);
    }

    private static byte[] png(int w, int h, Color color) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
