/*
 * Loads a bundled JSON asset of game domains once, when the singleton is first built, into a map
 * keyed by game key plus one "game_cdn" entry, and answers lookups of a business id's domain, raw
 * JSON, IP or a CDN domain. Domain and CDN lookups then pass through a host rewrite: if a
 * disaster-recovery config with "sdk" and "game" hosts was saved in shared preferences, the
 * registrable part of the URL's host is swapped for the "game" host. loadSafelyHost fetches that
 * config over Volley and only saves it, and it takes effect the next time cacheSafeHost runs,
 * which the constructor does after parsing the asset.
 */
package com.common.common.net;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppHelper;
import com.common.common.statistic.BuglyHelper;
import com.common.common.utils.AESCrypt;
import com.common.common.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.UnionIdUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetHost {
    private static String TAG = "COM-"+NetHost.class.getSimpleName();
    /**
     * Key handed to AESCrypt.decrypt by getDecryptConfig.
     */
    private static String API_KEY = "YOUR_AES_KEY";

    /**
     * Suffix for the per-biz key that holds the whole domain entry as JSON text, read back by
     * getGameBizInfo.
     */
    private static final String TAIL_DOMAINS_INFO = "_domain_all";

    /**
     * Maps a game key to that game's flat biz map, and also holds the CDN map under "game_cdn", so
     * a game whose key is "game_cdn" would be replaced by it. Stays null if parsing fails before
     * the map is created, and every getter then returns an empty string.
     */
    private HashMap<String, Map<String, String>> config_map;
    private volatile static NetHost instance;
    private String netGroup;
    private String defaultGameCdnDomain;
    /**
     * Disaster-recovery hosts from the saved config; while empty or null, URLs are returned
     * unrewritten.
     */
    private String configSDKHost;
    private String configGameHost;
    /**
     * Domains of entries flagged rsa_support, gathered across all games in asset order; null until
     * the first such entry, and an entry with no "domain" adds an empty string.
     */
    private List<String> newEncryptHost;

    /**
     * resolveBagData catches its own exceptions, so a failure here still leaves the instance
     * created with whatever was parsed.
     */
    private NetHost() {
        try {
            resolveBagData();
            cacheSafeHost();
        }catch (Exception e){
            e.printStackTrace();
            Logger.LogE("当前域名文件解析失败，请检查！！！");
        }
    }

    /**
     * Flattens one game's domain entries into eleMap under keys biz+"_domain", biz+"_ip",
     * biz+"_accelerate" and biz+TAIL_DOMAINS_INFO. A later entry with the same biz overwrites the
     * earlier one's keys, while keys it lacks keep the earlier values. Each entry must have "biz",
     * otherwise the JSONException aborts the rest of the parse.
     */
    private void addSubMap(JSONArray domains, Map<String,String> eleMap) throws JSONException {
        for (int i = 0; i< domains.length(); i++){
            JSONObject domain = domains.getJSONObject(i);
            String bizId = domain.getString("biz");
            String domain_info = domain.toString();
            eleMap.put(bizId + TAIL_DOMAINS_INFO, domain_info);
            String domain_url= "";
            if (domain.has("domain")) {
                domain_url = domain.getString("domain");
                eleMap.put(bizId + "_domain", domain_url);
            }
            if (domain.has("rsa_support") && domain.optBoolean("rsa_support")) {
                if (newEncryptHost == null) {
                    newEncryptHost = new ArrayList<>();
                }
                newEncryptHost.add(domain_url);
            }
            if (domain.has("accelerate")) {
                String domain_accelerate = domain.getString("accelerate");
                // Empty accelerate values are skipped, unlike domain and ip, which are stored as
                // given.
                if (!TextUtils.isEmpty(domain_accelerate)) {
                    eleMap.put(bizId + "_accelerate", domain_accelerate);
                }
            }
            if (domain.has("ip")) {
                String domain_ip = domain.getString("ip");
                eleMap.put(bizId + "_ip", domain_ip);
            }
        }
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance. The first call reads the asset and preferences on the calling thread.
     */
    public static NetHost getInstance(){
        if (instance == null) {
            synchronized (NetHost.class){
                if (instance == null) {
                    instance=new NetHost();
                }
            }
        }
        return instance;
    }

    /**
     * safe selects the SDK host, otherwise the game host; the getters in this class pass false.
     * With no host configured the URL comes back as is.
     */
    private String getTransferHost(String url, boolean safe) {
        String newUrl = url;
        if (safe) {
            if (!TextUtils.isEmpty(configSDKHost)) {
                newUrl = transferUrlHost(url, configSDKHost);
            }
        }else {
            if (!TextUtils.isEmpty(configGameHost)) {
                newUrl = transferUrlHost(url, configGameHost);
            }
        }
        return newUrl;
    }

    /**
     * Expects JSON with both "sdk" and "game" strings. If "sdk" parses but "game" is missing,
     * configSDKHost is updated while configGameHost keeps its earlier value, and the error is only
     * printed.
     */
    private void loadDiseaseConfig(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            configSDKHost = jsonObject.getString("sdk");
            configGameHost = jsonObject.getString("game");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The asset must have "group", a "game" array whose items have "game_key" and "domains", and a
     * "game_cdn" array whose items have "cdn_key". Any failure is reported and swallowed, leaving
     * fields set up to the point of failure. getFromAssets returns null when the asset can't be
     * read, which makes the JSONObject constructor fail into the same catch.
     */
    private void resolveBagData() throws Exception {
        try {
            String fromAssets = getFromAssets("game-domain-config.json");

            JSONObject obj = new JSONObject(fromAssets);
            if (Logger.isShowLog()) {
                Logger.LogD(TAG, "当前数据为=\n" + obj.toString(4));
            }
            netGroup = obj.getString("group");
            config_map = new HashMap<>();
            JSONArray gameArray = obj.getJSONArray("game");
            int array_size = gameArray.length();
            for (int i=0;i<array_size;i++){
                Map<String,String> eleMap =  new HashMap<>();
                JSONObject game = gameArray.getJSONObject(i);
                String gameKey = game.getString("game_key");
                JSONArray domains = game.getJSONArray("domains");
                addSubMap(domains, eleMap);
                config_map.put(gameKey, eleMap);
            }

            Map<String, String> eleMap = new HashMap<>();
            JSONArray gameCdnArray = obj.getJSONArray("game_cdn");
            for (int i = 0; i< gameCdnArray.length();i++){
                JSONObject gameCdn = gameCdnArray.getJSONObject(i);
                String cdnKey = gameCdn.getString("cdn_key");
                if (gameCdn.has("domain")) {
                    String domain_url = gameCdn.getString("domain");
                    // The first CDN entry carrying a domain becomes the default returned by
                    // getDefaultGameCDNDomain.
                    if (defaultGameCdnDomain == null) {
                        defaultGameCdnDomain = domain_url;
                    }
                    eleMap.put(cdnKey + "_domain", domain_url);
                }

            }
            config_map.put("game_cdn", eleMap);
            Logger.LogD(TAG, "CONFIG MAP = " + config_map.toString());
        }catch (Exception e){
            e.printStackTrace();
            BuglyHelper.postCatchedException(new Throwable("Resolve urlseparate error", e.getCause()));
        }
    }

    private String transferUrlHost(String url, String host) {

        try {
            String tail = "com.cn";
            URL test_url = new URL(url);
            String domainTypeName = "";
            String host_name = test_url.getHost();
            if (!host_name.endsWith(tail)) {
                // no known top-level suffix leaves the tail empty
                tail = "";
                // Checked in this order with plain endsWith, so the first suffix that matches
                // wins.
                List<String> arrayStrings = Arrays.asList("com", "cn", "pw", "net");
                for (String item: arrayStrings){
                    if (host_name.endsWith(item)){
                        tail = item;
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(tail)) {
                String _host = host_name.replace("." + tail, "");
                List<String> domain_array = Arrays.asList(_host.split("\\."));
                if (domain_array.size() > 0) {
                    domainTypeName = domain_array.get(domain_array.size() - 1);
                    return url.replace(domainTypeName+"."+tail,host);
                }
            }else{
                Logger.LogE(TAG, "注意，未找到对应的顶级域名");
            }
        } catch(MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Reads the recovery config saved under APP_DISEASE_CONFIG_HOST and applies it through
     * loadDiseaseConfig; with nothing saved the current hosts are left as they are.
     */
    public void cacheSafeHost() {
        String config = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "APP_DISEASE_CONFIG_HOST", "");
        if (!TextUtils.isEmpty(config)) {
            Logger.LogD(TAG, "当前加载的本地配置灾备host为= " + config);
            loadDiseaseConfig(config);
        }else{
            Logger.LogD(TAG, "当前本地未找到灾备配置");
        }
    }

    /**
     * Empty input and text already containing "appId" are returned as is; anything else is
     * AES-decrypted with API_KEY, and on failure the input is returned unchanged.
     */
    public String getDecryptConfig(String config) {
        if (!TextUtils.isEmpty(config) && !config.contains("appId")) {
            try {
                config = AESCrypt.decrypt(config, API_KEY, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    public String getDefaultGameCDNDomain() {
        return defaultGameCdnDomain;
    }

    /**
     * Joins the asset's lines with no separator, so line breaks are dropped; returns null if the
     * asset can't be opened or read. Both readers are closed in finally.
     */
    public String getFromAssets(String filename) {
        String lineContent = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(UserAppHelper.curApp().getResources().getAssets().open(filename));
            bufferedReader = new BufferedReader((inputStreamReader));
            String line = "";
            while ((lineContent = bufferedReader.readLine()) != null) {
                line += lineContent;
            }
            return line;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns the stored domain for bizId under gameKey after the game-host rewrite, or "" when
     * the map, game or biz is missing; an unknown gameKey makes game null and lands in the catch.
     */
    public String getGameBizDomain(final String gameKey,final String bizId) {
        String bizUrl = "";
        if (config_map != null) {
            try {
                Map<String, String> game = config_map.get(gameKey);
                String tmpBiz = bizId+"_domain";
                if (game.containsKey(tmpBiz)){
                    bizUrl = game.get(tmpBiz);
                    bizUrl = getTransferHost(bizUrl, false);
                    Logger.LogD(TAG, String.format("当前通过接口getGameBizDomain 获取的值为 GAMEKEY = %s, BIZID = %s,VALUE = %s", gameKey, bizId, bizUrl));
                }else{
                    Logger.LogD(TAG, "bizId 不存在，请检查 bizId");
                }

            }catch (Exception e) {
                e.printStackTrace();
                Logger.LogE(TAG, "获取 bizId 报错");
            }
        }
        return bizUrl;
    }

    /**
     * Same lookup as getGameBizDomain but returns the biz entry's full JSON text, with no host
     * rewrite.
     */
    public String getGameBizInfo(String gameKey, String bizId) {
        String bizInfo = "";
        if (config_map != null) {
            try {
                Map<String, String> game = config_map.get(gameKey);
                String tmpBiz = bizId+TAIL_DOMAINS_INFO;
                if (game.containsKey(tmpBiz)){
                    bizInfo= game.get(tmpBiz);
                    Logger.LogD(TAG, String.format("当前通过接口getGameBizInfo 获取的值为 GAMEKEY = %s, BIZID = %s,VALUE = %s", gameKey, bizId, bizInfo));
                }else{
                    Logger.LogD(TAG, "bizId 不存在，请检查 bizId");
                }
            }catch (Exception e) {
                e.printStackTrace();
                Logger.LogE(TAG, "获取 bizId 报错");
            }
        }
        return bizInfo;
    }

    /**
     * Returns the entry's "ip" string exactly as stored, or "" on any miss.
     */
    public String getGameBizIp(String gameKey, String bizId) {
        String bizIp = "";
        if (config_map != null) {
            try {
                Map<String, String> game = config_map.get(gameKey);
                String tmpBiz = bizId+"_ip";
                if (game.containsKey(tmpBiz)){
                    bizIp = game.get(tmpBiz);
                    Logger.LogD(TAG, String.format("当前通过接口getGameBizIp 获取的值为 GAMEKEY = %s, BIZID = %s,VALUE = %s", gameKey, bizId, bizIp));
                }else{
                    Logger.LogD(TAG, "gameKey bizId 不存在，请检查 gameKey_bizId = " + gameKey + "_" + bizId);
                }
            }catch (Exception e) {
                e.printStackTrace();
                Logger.LogE(TAG, "获取 bizId 报错");
            }
        }
        return bizIp;
    }

    /**
     * Looks in the shared "game_cdn" map and applies the same game-host rewrite as biz domains.
     */
    public String getGameCDNDomain(String cdnKey) {
        String gameCdnDomain = "";
        if (config_map != null) {
            try {
                Map<String, String> gameCdn = config_map.get("game_cdn");
                String tmpBiz = cdnKey+"_domain";
                if (gameCdn.containsKey(tmpBiz)){
                    gameCdnDomain = gameCdn.get(tmpBiz);
                    gameCdnDomain = getTransferHost(gameCdnDomain, false);
                    Logger.LogD(TAG, String.format("getGameCDNDomain 获取的值为 = %s", gameCdnDomain));
                }else{
                    Logger.LogD(TAG, "bizId 不存在，请检查 bizId");
                }

            }catch (Exception e) {
                e.printStackTrace();
                Logger.LogE(TAG, "获取 bizId 报错");
            }
        }
        return gameCdnDomain;
    }

    public String getNetGroup() {
        return netGroup == null ? "" : netGroup;
    }

    /**
     * Null when no entry had rsa_support; the list itself is returned, not a copy.
     */
    public List<String> getNewEncryptHost() {
        return newEncryptHost;
    }

    /**
     * Requests the recovery config for this app's id and saves a non-empty response body. It does
     * not call loadDiseaseConfig, so the running hosts change only when cacheSafeHost runs again,
     * and a failed request is only logged, leaving the saved config in place.
     */
    public void loadSafelyHost(){
        String formatRequest = String.format(Locale.US,"/dr/drcfg?id=%s", UnionIdUtils.getInstance().getUmengAppKey());
        String diseaseServerUrl = "https://config.example:8522";
        if (TextUtils.isEmpty(diseaseServerUrl)) {
            Logger.LogD(TAG, "当前未获取的在线灾备配置URL");
            return;
        }

        String requestUrl = diseaseServerUrl + formatRequest;
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.LogD(TAG, "当前获取的在线灾备配置为" + s);
                if (!TextUtils.isEmpty(s)) {
                    SharedPreferencesUtil.getInstance().setString("APP_DISEASE_CONFIG_HOST", s);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.LogD(TAG, "当前获取的在线灾备配置请求失败...");
            }
        };

        Logger.LogD(TAG, "即将请求灾备网络在线配置");

        // Tags the request with the DR business name and asks the request framework to apply its
        // encryption.
        StringRequest request = new StringRequest(requestUrl,listener,errorListener){
            @Override
            public String getBizName() {
                return HostConstants.DR.getBizName();
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        VolleySingleton.getInstance(UserAppHelper.curApp()).addToRequestQueue(request);
    }
}
