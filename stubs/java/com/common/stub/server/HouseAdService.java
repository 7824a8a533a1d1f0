package com.common.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the house-ad ("api") server and its tracking host (biz "adsapi"), which are not part
 * of the SDK. GET /adsapi/ads?apiid&type&count answers {"status":"success","adid":apiid,
 * "count":n,"adsinfo":[...]} with up to count of the ad records it holds for the position type
 * (splash, ban, itst, video, feeds), or status "failure" (errcode 204) when it holds none. It
 * holds one image ad for splash, ban and itst; video and feeds ads need a video file, which is not
 * made here, so it holds none for them unless a run or test holds one (hold). Images are
 * AdImageService's; the tracking URLs of each record (show, click, close) point at
 * GET /adsapi/track?ad&ev, which it records; GET /adsapi/landing?ad answers the ad's page.
 */
public class HouseAdService implements LocalServer.Service {
    private static final Map<String, List<JsonObject>> ADS = new HashMap<>();
    private static final List<String> TRACKED = new ArrayList<>();
    private static int nextId = 1;
    private static String base;
    private static long delay;

    public HouseAdService(int port) {
        base = "http://127.0.0.1:" + port;
        synchronized (HouseAdService.class) {
            if (ADS.isEmpty()) {
                hold(imageAd("splash"));
                hold(imageAd("ban"));
                hold(imageAd("itst"));
            }
        }
    }

    /** An image ad of the position type: its picture, a page to open on click and its tracks. */
    public static JsonObject imageAd(String type) {
        int id;
        synchronized (HouseAdService.class) {
            id = nextId++;
        }
        JsonObject ad = new JsonObject();
        ad.addProperty("type", type);
        ad.addProperty("adtype", "img");
        ad.addProperty("title", "House ad " + id);
        ad.addProperty("text", "A game of the house");
        ad.addProperty("url", base + AdImageService.PATH + "house-" + type + "-" + id + ".png");
        JsonObject action = new JsonObject();
        action.addProperty("att", 0);
        action.addProperty("atu", base + "/adsapi/landing?ad=" + id);
        ad.add("action", action);
        JsonArray tracking = new JsonArray();
        for (String ev : new String[]{"Track_Show", "Track_Click", "Track_Colse"}) {
            String url = base + "/adsapi/track?ad=" + id + "&ev=" + ev;
            if (ev.equals("Track_Click")) {
                url += "&x={DBT_DOWN_X}&y={DBT_DOWN_Y}";
            }
            JsonObject track = new JsonObject();
            track.addProperty("tkt", ev);
            JsonArray urls = new JsonArray();
            urls.add(url);
            track.add("tku", urls);
            tracking.add(track);
        }
        ad.add("tracking", tracking);
        return ad;
    }

    /** Holds one more ad record (keyed by its "type"). */
    public static synchronized void hold(JsonObject ad) {
        String type = ad.get("type").getAsString();
        if (!ADS.containsKey(type)) {
            ADS.put(type, new ArrayList<JsonObject>());
        }
        ADS.get(type).add(ad);
    }

    /** For tests: the ads answer comes this many ms late (a slow network). */
    public static void setDelay(long ms) {
        delay = ms;
    }

    /** The tracking calls received: "ad ev" (e.g. "1 Track_Show"). */
    public static synchronized List<String> tracked() {
        return new ArrayList<>(TRACKED);
    }

    @Override
    public String answer(String path, String query, String body) throws Exception {
        Map<String, String> params = params(query);
        if (path.endsWith("/track")) {
            synchronized (HouseAdService.class) {
                TRACKED.add(params.get("ad") + " " + params.get("ev"));
            }
            return "";
        }
        if (path.endsWith("/landing")) {
            return "<html><body>House ad " + params.get("ad") + "</body></html>";
        }
        if (!path.endsWith("/ads")) {
            throw new Exception("no such path " + path);
        }
        Thread.sleep(delay);
        List<JsonObject> held;
        synchronized (HouseAdService.class) {
            held = ADS.get(params.get("type"));
            held = held == null ? new ArrayList<JsonObject>() : new ArrayList<>(held);
        }
        int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 1;
        if (held.isEmpty() || count < 1) {
            JsonObject none = new JsonObject();
            none.addProperty("status", "failure");
            none.addProperty("errcode", "204");
            none.addProperty("msg", "no ad");
            return none.toString();
        }
        JsonArray ads = new JsonArray();
        for (int i = 0; i < Math.min(count, held.size()); i++) {
            ads.add(held.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("adid", Integer.parseInt(params.get("apiid")));
        answer.addProperty("count", ads.size());
        answer.add("adsinfo", ads);
        return answer.toString();
    }

    private static Map<String, String> params(String query) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }
}
