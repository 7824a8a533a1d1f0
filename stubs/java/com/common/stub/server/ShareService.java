package com.common.stub.server;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the SDK's share server (host biz "share-v2"): GET /ShareServ/getShare.do with
 * dbtId, chnl, oriChnl, lang and shareVer answers the share config it holds for that language
 * (else for "" = any language) as {"code":"0","shareUrl","gameDesc","friendRoomUrl","friendRoomDesc"};
 * a request without dbtId, or for which nothing is held, gets code "1".
 */
public class ShareService implements LocalServer.Service {
    private static final Map<String, Map<String, String>> configs = new HashMap<>();

    /** Holds a share config for a language ("" for any). */
    public static synchronized void set(String lang, String shareUrl, String gameDesc, String friendRoomUrl, String friendRoomDesc) {
        Map<String, String> c = new TreeMap<>();
        c.put("shareUrl", shareUrl);
        c.put("gameDesc", gameDesc);
        c.put("friendRoomUrl", friendRoomUrl);
        c.put("friendRoomDesc", friendRoomDesc);
        configs.put(lang, c);
    }

    public static synchronized void clear() {
        configs.clear();
    }

    @Override
    public String answer(String path, String query, String body) throws Exception {
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        Map<String, String> c;
        synchronized (ShareService.class) {
            c = configs.get(q.getOrDefault("lang", ""));
            if (c == null) {
                c = configs.get("");
            }
        }
        if (q.get("dbtId") == null || c == null) {
            return "{\"code\":\"1\"}";
        }
        StringBuilder sb = new StringBuilder("{\"code\":\"0\"");
        for (Map.Entry<String, String> e : c.entrySet()) {
            sb.append(",\"").append(e.getKey()).append("\":").append(new com.google.gson.Gson().toJson(e.getValue()));
        }
        return sb.append('}').toString();
    }
}
