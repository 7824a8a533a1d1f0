package com.common.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's online config server (host biz "remotecfg"): answers
 * /DbtRemoteConfig/getParameter/obtain and /callback as OnlineConfigNew expects.
 * <p>
 * The request carries ENCODE_DATA (the JSON reversed URL-safe Base64, EncryptUtil.EasyEncrypt) and
 * sign (MD5 hex of the JSON) in the query; a request whose sign does not match gets code "1001".
 * The parameters come from a properties file, read at each request: the system property
 * {@code localserver.config}, else stubs/server/remote-config.properties (from the project root or
 * from app/). A key "ab.NAME" goes to abValueMap under NAME (the client posts its value to
 * /callback when it reads NAME); every other key is a parameter of paramValueMap. resultHashCode is
 * the MD5 of the parameters; a request whose cache_code equals it gets {"resultCache":"same"}.
 * The reply is AES/CBC (Base64 text) with the placeholder key and IV the client names.
 */
public class RemoteConfigService implements LocalServer.Service {
    public static final String OBTAIN = "/DbtRemoteConfig/getParameter/obtain";
    public static final String CALLBACK = "/DbtRemoteConfig/getParameter/callback";
    private static final String KEY = "YOUR_AES_KEY_HERE";
    private static final String IV = "0000000000000000";
    private static final String AB_PREFIX = "ab.";

    @Override
    public String answer(String path, String query, String body) throws Exception {
        Map<String, String> q = parseQuery(query);
        String data = decode(q.get("ENCODE_DATA"));
        JsonObject reply = new JsonObject();
        if (data == null || !md5(data).equals(q.get("sign"))) {
            reply.addProperty("code", "1001");
            return encrypt(reply.toString());
        }
        Map<String, String> params = new TreeMap<>();
        Map<String, String> abValues = new TreeMap<>();
        for (Map.Entry<Object, Object> e : load().entrySet()) {
            String key = (String) e.getKey();
            if (key.startsWith(AB_PREFIX)) {
                abValues.put(key.substring(AB_PREFIX.length()), (String) e.getValue());
            } else {
                params.put(key, (String) e.getValue());
            }
        }
        if (path.startsWith(CALLBACK)) {
            reply.addProperty("code", abValues.containsValue(data) ? "0000" : "1002");
            return encrypt(reply.toString());
        }
        JsonObject request = JsonParser.parseString(data).getAsJsonObject();
        String hash = md5(new Gson().toJson(params));
        JsonElement cacheCode = request.get("cache_code");
        JsonObject paramValueMap = new JsonObject();
        if (cacheCode != null && hash.equals(cacheCode.getAsString())) {
            paramValueMap.addProperty("resultCache", "same");
        } else {
            for (Map.Entry<String, String> e : params.entrySet()) {
                paramValueMap.addProperty(e.getKey(), e.getValue());
            }
        }
        JsonObject abValueMap = new JsonObject();
        for (Map.Entry<String, String> e : abValues.entrySet()) {
            abValueMap.addProperty(e.getKey(), e.getValue());
        }
        long now = System.currentTimeMillis();
        int offsetMinutes = TimeZone.getDefault().getOffset(now) / 60000;
        reply.addProperty("code", "0000");
        reply.addProperty("unixTimeStamp", now);
        reply.addProperty("zoneTime", String.format("%+d", offsetMinutes / 60) + (offsetMinutes % 60 == 0 ? "" : ":" + Math.abs(offsetMinutes % 60)));
        reply.add("paramValueMap", paramValueMap);
        reply.addProperty("resultHashCode", hash);
        reply.add("abValueMap", abValueMap);
        return encrypt(reply.toString());
    }

    static File paramFile() {
        String set = System.getProperty("localserver.config");
        if (set != null) {
            return new File(set);
        }
        File file = new File("stubs/server/remote-config.properties");
        return file.exists() ? file : new File("../stubs/server/remote-config.properties");
    }

    private static Properties load() throws Exception {
        Properties properties = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(paramFile()), StandardCharsets.UTF_8)) {
            properties.load(in);
        }
        return properties;
    }

    private static Map<String, String> parseQuery(String query) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    /** The JSON of EncryptUtil.EasyEncrypt's text, or null when it is not such a text. */
    private static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            String base64 = new StringBuilder(encoded).reverse().toString();
            return new String(Base64.getUrlDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /** AES/CBC/PKCS5 as the client's AESCrypt.decrypt reads it: key bytes zero-padded to 16/24/32. */
    private static String encrypt(String text) throws Exception {
        byte[] key = KEY.getBytes(StandardCharsets.UTF_8);
        key = Arrays.copyOf(key, key.length <= 16 ? 16 : key.length <= 24 ? 24 : 32);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Arrays.copyOf(IV.getBytes(StandardCharsets.UTF_8), 16)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
