package com.common.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's word-check server (host biz "sensitivewordserv"): POST
 * /sensitive/v1/text/check and /sensitive/v1/image/check with the form field ENCODE_DATA (the JSON
 * {dbtId, lexicon, text|img, scene}). A text containing one of the held words, or an image equal to
 * a held one, is a hit. The reply {"code":"200","msg":"success","data":{"levelFlag","requestId","words"}}
 * is AES/CBC (Base64) with the placeholder password and IV the client names; no dbtId gets code "400".
 */
public class SensitiveWordService implements LocalServer.Service {
    private static final String PASSWORD = "YOUR_AES_PASSWORD";
    private static final String IV = "0000000000000000";
    private static final Set<String> words = new HashSet<>();

    /** Holds words (for texts) or image names/URLs (for images) that are hits. */
    public static synchronized void add(String... listed) {
        words.addAll(Arrays.asList(listed));
    }

    public static synchronized void clear() {
        words.clear();
    }

    @Override
    public String answer(String path, String query, String body) throws Exception {
        String data = null;
        for (String kv : body.split("&")) {
            if (kv.startsWith("ENCODE_DATA=")) {
                data = URLDecoder.decode(kv.substring(12), "UTF-8");
            }
        }
        JsonObject req = JsonParser.parseString(data).getAsJsonObject();
        JsonObject reply = new JsonObject();
        if (!req.has("dbtId")) {
            reply.addProperty("code", "400");
            reply.addProperty("msg", "no dbtId");
            return encrypt(reply.toString());
        }
        JsonObject result = new JsonObject();
        StringBuilder hits = new StringBuilder();
        synchronized (SensitiveWordService.class) {
            for (String w : words) {
                if (path.endsWith("/text/check") && req.has("text") && req.get("text").getAsString().contains(w)
                        || path.endsWith("/image/check") && req.has("img") && req.get("img").getAsString().equals(w)) {
                    hits.append(hits.length() == 0 ? "" : ",").append(w);
                }
            }
        }
        result.addProperty("levelFlag", hits.length() > 0);
        result.addProperty("requestId", UUID.randomUUID().toString());
        result.addProperty("words", hits.toString());
        reply.addProperty("code", "200");
        reply.addProperty("msg", "success");
        reply.add("data", result);
        return encrypt(reply.toString());
    }

    private static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(PASSWORD.getBytes(StandardCharsets.UTF_8), 24), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
