package com.common.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's app-update server (the strategy service under AnnouncementServ and the
 * APK download), which is not part of the SDK. It holds one version record and the APK of that
 * version, which it makes itself (a small zip). The strategy request carries the app's current
 * version in ENCODE_DATA (the SDK's DynamicEncrypt text); the answer says has_update when the
 * record's version is newer and is AES-encrypted with the key the SDK's ConfigColleague decrypts
 * with (the SDK's placeholder key, kept as the SDK writes it). The APK is served with Range
 * support, so an interrupted download resumes.
 */
public class UpdateService {
    public static final String CONFIG_PATH = "/AnnouncementServ/appUpgrade/getStrategyInfo";
    public static final String APK_PATH = "/update/apk/";
    /** The key ConfigColleague.DECRYPT_PASSWORD names (a placeholder in the SDK). */
    private static final String ANSWER_KEY = "YOUR_DECRYPT_PASSWORD";
    private static UpdateService current;

    private final int port;
    private volatile String version = "2.0.0";
    private volatile boolean force;
    private volatile boolean apkServed = true;
    private final byte[] apk;
    private volatile String lastRange;

    private UpdateService(int port) {
        this.port = port;
        this.apk = makeApk();
    }

    /** Serves the strategy service and the APK on the server. */
    static void install(LocalServer server, int port) {
        current = new UpdateService(port);
        server.serve(CONFIG_PATH, new LocalServer.Service() {
            @Override
            public String answer(String path, String query, String body) throws Exception {
                return current.strategy(query);
            }
        });
        server.serveRaw(APK_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                current.serveApk(exchange);
            }
        });
    }

    public static UpdateService get() {
        return current;
    }

    /** The version record: the newest version, and whether it is a forced update. */
    public void setVersion(String version, boolean force) {
        this.version = version;
        this.force = force;
    }

    /** Whether the APK file is on the server (a missing one answers 404). */
    public void setApkServed(boolean served) {
        this.apkServed = served;
    }

    public byte[] getApk() {
        return apk.clone();
    }

    /** The Range header of the last APK request, or null. */
    public String getLastRange() {
        return lastRange;
    }

    String strategy(String query) throws Exception {
        String current = currentVersion(query);
        boolean newer = compareVersions(version, current) > 0;
        String data;
        if (newer) {
            data = "{\"has_update\":true,\"isUpdateStore\":0,\"strategy_id\":\"strategy-" + version + "\","
                    + "\"info\":{\"alert_style\":0,\"alert_type\":0,"
                    + "\"app_update_title\":\"Version " + version + " is out\","
                    + "\"app_version\":\"" + version + "\",\"app_update_time\":\"2026-12-14\","
                    + "\"app_update_info\":\"New levels and rewards\\nFaster start\\nBug fixes\","
                    + "\"file_md5\":\"" + md5(apk) + "\",\"file_size\":\"" + (apk.length / 1024) + " KB\","
                    + "\"file_url\":\"http://127.0.0.1:" + port + APK_PATH + "game-" + version + ".apk\","
                    + "\"app_update_bg_url\":\"\"},"
                    + "\"control\":{\"force_update\":" + (force ? 0 : 1) + ",\"is_test_mode\":false}}";
        } else {
            data = "{\"has_update\":false}";
        }
        return encrypt("{\"code\":0,\"data\":" + data + "}");
    }

    /** currentVersion from ENCODE_DATA: two hex digits k, then URL-safe base64 of bytes XOR (k + i). */
    private static String currentVersion(String query) {
        if (query == null) {
            return "";
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith("ENCODE_DATA=")) {
                String value = pair.substring("ENCODE_DATA=".length());
                int k = Integer.parseInt(value.substring(0, 2), 16);
                byte[] bytes = Base64.getUrlDecoder().decode(value.substring(2));
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) (bytes[i] ^ ((k + i) & 0xFF));
                }
                Matcher m = Pattern.compile("\"currentVersion\":\"([^\"]*)\"").matcher(new String(bytes, StandardCharsets.UTF_8));
                return m.find() ? m.group(1) : "";
            }
        }
        return "";
    }

    /** Dotted versions compared part by part as numbers; a missing or non-numeric part counts 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String encrypt(String text) throws Exception {
        byte[] key = ANSWER_KEY.getBytes(StandardCharsets.UTF_8);
        int len = key.length <= 16 ? 16 : key.length <= 24 ? 24 : 32;
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, len), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private void serveApk(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        lastRange = range;
        System.out.println("server <- " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + (range == null ? "" : " " + range));
        if (!apkServed) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int start = 0;
        if (range != null && range.startsWith("bytes=")) {
            start = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (start > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (apk.length - 1) + "/" + apk.length);
            exchange.sendResponseHeaders(206, apk.length - start);
        } else {
            exchange.sendResponseHeaders(200, apk.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(apk, start, apk.length - start);
        }
    }

    /** A small APK-shaped zip: a manifest text and 96 KB of fixed pseudo-random code bytes. */
    private static byte[] makeApk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write("<manifest package=\"com.common.game\" versionName=\"new\"/>".getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("classes.dex"));
                byte[] code = new byte[96 * 1024];
                new Random(7).nextBytes(code);
                zip.write(code);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
