package com.common.stub.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the statistics servers: the event server (EventStatServ/report.do, batches of
 * events), the user-property server (UserStatServ/reportV2, one user record per request) and the
 * ads-up server (AdsUp/up, one ad report in the query, kept as sent). A
 * request is a form {apiVer, ENCODE_DATA, sign}; ENCODE_DATA is the client's EncryptUtil.EasyEncrypt
 * of the JSON (URL-safe Base64 without padding, reversed). The service keeps every event and user
 * record it takes, prints one line for each, and answers as the client expects: code "0000" in a
 * JSON reply, or the bare code 0 for event requests of the older apiVer 3.5. It keeps the JSON as
 * text (no JSON library, so that it also runs alone on a plain JVM).
 */
public class StatisticService {
    private static StatisticService current;

    private static final Pattern EVENT_NAME = Pattern.compile("\"_event_name\":\"([^\"]*)\"");

    private final List<String> eventBatches = new ArrayList<>();
    private final List<String> userInfos = new ArrayList<>();
    private final List<String> adReports = new ArrayList<>();

    /** Serves both paths on the server with one new service. */
    static void serveOn(LocalServer server) {
        final StatisticService service = new StatisticService();
        current = service;
        server.serve("/EventStatServ", new LocalServer.Service() {
            @Override
            public String answer(String path, String query, String body) throws Exception {
                return service.takeEvents(body);
            }
        }).serve("/UserStatServ", new LocalServer.Service() {
            @Override
            public String answer(String path, String query, String body) throws Exception {
                return service.takeUserInfo(body);
            }
        }).serve("/AdsUp", new LocalServer.Service() {
            @Override
            public String answer(String path, String query, String body) throws Exception {
                return service.takeAdReport(query);
            }
        });
    }

    /** Every ad report taken (the ads-up server, biz adsup), as its query text. */
    public synchronized List<String> getAdReports() {
        return new ArrayList<>(adReports);
    }

    private synchronized String takeAdReport(String query) {
        if (query == null || !query.contains("upType=")) {
            throw new IllegalArgumentException("not an ad report");
        }
        adReports.add(query);
        return "";
    }

    /** The service of the running server. */
    public static synchronized StatisticService current() {
        return current;
    }

    /** Every event batch taken, as JSON text {"data":[event, ...]}. */
    public synchronized List<String> getEventBatches() {
        return new ArrayList<>(eventBatches);
    }

    /** Every user record taken, as JSON text. */
    public synchronized List<String> getUserInfos() {
        return new ArrayList<>(userInfos);
    }

    private synchronized String takeEvents(String body) throws Exception {
        Map<String, String> form = parseForm(body);
        String batch = decode(form.get("ENCODE_DATA"));
        if (!batch.startsWith("{\"data\":[")) {
            throw new IllegalArgumentException("not an event batch");
        }
        eventBatches.add(batch);
        Matcher name = EVENT_NAME.matcher(batch);
        while (name.find()) {
            System.out.println("stats server <- event " + name.group(1));
        }
        return "3.5".equals(form.get("apiVer")) ? "0" : "{\"code\":\"0000\",\"msg\":\"\"}";
    }

    private synchronized String takeUserInfo(String body) throws Exception {
        String record = decode(parseForm(body).get("ENCODE_DATA"));
        if (!record.startsWith("{")) {
            throw new IllegalArgumentException("not a user record");
        }
        userInfos.add(record);
        System.out.println("stats server <- user info " + record);
        return "{\"code\":\"0000\",\"msg\":\"\"}";
    }

    private static String decode(String encoded) {
        if (encoded == null) {
            throw new IllegalArgumentException("no ENCODE_DATA");
        }
        String reversed = new StringBuilder(encoded).reverse().toString();
        return new String(Base64.getUrlDecoder().decode(reversed), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
