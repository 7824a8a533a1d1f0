/*
 * Keeps a sensitive-word filter loaded from a word-list file in app storage, upgrades that list
 * from a URL given by an online config parameter, and finds sensitive words in text either locally
 * or through a server endpoint. init picks the list version, loads the shared static filter on the
 * thread pool and schedules loadNewSensitiveWord ten seconds later. That check reads a version
 * from the URL's file name, compares it with the version saved in shared preferences and, if
 * newer, downloads the list, writes it, saves the version and reloads the filter.
 * getSensitiveWordByUrl posts the text to the server and falls back to the local filter when the
 * server reply fails.
 */
package com.weltaria.common.sensitiveword;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.ComCallbackOne;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensitiveWordUtil {

    public static final String CHECK_URL = "/api/v1/findAllWord";

    public static String TAG = "COM-SensitiveWord";
    public static String KEY_SENSIT_WORD = "key_sensit_word";
    public static String CUR_ASSETS_VER = "2.4";
    public static String FIEL_NAME = "SensitiveWord.txt";
    public static String FIEL_NAME_ASSETS = "jfwords.txt";

    private static SensitiveWordFilter filter;
    /**
     * Version handed to the filter on load; written by init and read by the background loader it
     * schedules.
     */
    private static String usingVer;

    public static void log(String msg) {
        UserAppHelper.LogD(TAG, msg);
    }

    /**
     * Must run on a thread with a Looper, because the no-argument Handler created below binds to
     * the calling thread's Looper.
     */
    public static synchronized void init() {
        log("开始初始化");
        // Set first so that, if either version string fails to parse, loading still uses the
        // bundled version.
        usingVer = CUR_ASSETS_VER;
        String sp = UserAppHelper.getSharePrefParamValue(KEY_SENSIT_WORD, CUR_ASSETS_VER);
        try {
            float localSP = Float.valueOf(sp);
            float assets = Float.valueOf(CUR_ASSETS_VER);
            // The higher of the bundled and saved versions wins: saved "2.6" gives 2.6, while
            // saved "2.1" is beaten by the bundled 2.4.
            if (assets > localSP) {
                usingVer = CUR_ASSETS_VER;
            } else {
                usingVer = sp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getFileStreamPath gives a path inside the app's files directory whether or not the file
        // has been written yet.
        String path = getPath();

        // The filter object is created once and reused, so calling init again reloads into the
        // same instance.
        if (filter == null) {
            filter = new SensitiveWordFilter();
        }
        UserAppHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                filter.loadSensitiveWord(usingVer, path);
            }
        });

        // 检查N秒后是否需要更新最新敏感词库
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNewSensitiveWord();
            }
        },10 * 1000);

        log("初始化结束");
    }

    /**
     * MODE_PRIVATE replaces any earlier file with this name; the text is encoded with the platform
     * default charset.
     */
    private static void writeFileData(String fileName, String message) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = UserAppHelper.curApp().openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            byte[] bytes = message.getBytes();
            fos.write(bytes);
        } finally {
            if (fos != null)
                fos.close();
        }
    }

    /**
     * Decodes the body as UTF-8 whatever charset the response headers declare, unlike the stock
     * StringRequest.
     */
    public static class MyStringRequst extends StringRequest{
        public MyStringRequst(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                parsed = new String(response.data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                parsed = null;
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }


    }

    /**
     * Downloads the list at url and, on success, stores it as version ver; a failed download only
     * logs, so the saved version stays and a later check tries again.
     */
    private static void getNetSenstiveWordTXT(final String ver, String url) {
        final String tag = "SensitiverWordThread";
        RequestQueue requestQueue = VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();

        Request request = new MyStringRequst(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                log("下载完成："+response);
                UserAppHelper.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            log("开始保存文件");
                            // The file is written before the version is saved, so an IOException
                            // here leaves the old version recorded and the next check downloads it
                            // again.
                            writeFileData(FIEL_NAME, response);
                            UserAppHelper.setSharePrefParamValue(KEY_SENSIT_WORD, ver);
                            if (filter != null) {
                                // Reloads from the same file path that init used, so the new words
                                // replace the old ones in the running filter.
                                filter.reLoadSensitiveWord(ver, getPath());
                            }
                        } catch (IOException e) {
                            log("保存文件报错");
                            e.printStackTrace();
                        }
                    }
                });
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("下载报错了");
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });

        // Both network requests in this class use this tag, so cancelling by it stops either kind.
        request.setTag(tag);
        requestQueue.add(request);
    }


    private static String getPath() {
        File file = UserAppHelper.curApp().getFileStreamPath(FIEL_NAME);
        if (file != null) {
            return file.getPath();
        }
        return "";
    }

    // 检查是否有更新，有就更新
    public static void loadNewSensitiveWord() {
        log("检查敏感词新配置");
        String sp = UserAppHelper.getSharePrefParamValue(KEY_SENSIT_WORD, CUR_ASSETS_VER);
        log("本地版本："+sp);
        // The parameter holds the word-list URL; nothing happens when it is empty or absent.
        String onlineStr = DBTOnlineConfigAgent.getConfigParams("minganciku");
        log("在线参数url："+onlineStr);
        if (!TextUtils.isEmpty(onlineStr)) {
            try {
                // Captures the characters just before a trailing ".txt": for ".../2.5.txt" the
                // group is "2.5"; a URL without that ending leaves curStr empty and no download
                // starts.
                String findStr = "([^/][0-9.]+)\\.txt$";
                Pattern pattern = Pattern.compile(findStr);
                Matcher matcher = pattern.matcher(onlineStr);
                String curStr = "";
                while(matcher.find()) {
                    curStr = matcher.group(1);
                }
                if (!TextUtils.isEmpty(curStr)) {
                    // The saved version defaults to the bundled one, so with nothing saved, online
                    // "2.5" against bundled "2.4" triggers a download; a version that won't parse
                    // is caught below.
                    float spVal = Float.valueOf(sp);
                    float onlineVal = Float.valueOf(curStr);
                    log("服务器版本："+curStr);
                    if (onlineVal > spVal) {
                        log("需要处理："+spVal);

                        getNetSenstiveWordTXT(curStr, onlineStr);
                    } else {
                        log("不需要处理");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 敏感词个数转换字符串
     */
    private static String checkCurSensitiveWord(Set<String> sensSet) {
        String senstStr = null;
        if (sensSet != null && !sensSet.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (String str : sensSet) {
                sb.append(str).append(",");
            }
            senstStr = sb.toString();
            senstStr = senstStr.substring(0, senstStr.length() - 1);
        }
        return senstStr;
    }

    /**
     * 获取文本中的敏感词
     */
    public static Set<String> getSensitiveWord(String txt) {
        log("检查获取敏感词：" + txt);
        // The config value is placed inside a regex character class, and every character it lists
        // is stripped from the text before matching.
        String filterChar = BaseActivityHelper.getOnlineConfigParams("sensitiveWordFilter");
        if (TextUtils.isEmpty(filterChar)) {
            // Default strips spaces and ampersands: "b a&d" is checked as "bad".
            filterChar = " &";
        }
        try {
            // If the configured characters do not form a valid class, the exception is caught and
            // the text is checked unchanged.
            txt = txt.replaceAll("([" + filterChar + "])", "");
        }catch (Exception e){
            e.printStackTrace();
        }
        log("替换特殊字符后检查获取敏感词：" + txt);
        long begin = System.currentTimeMillis();
        // Stays null when init has not yet created the filter.
        Set<String> set = null;
        if (filter != null) {
            set = filter.getSensitiveWord(txt, SensitiveWordFilter.minMatchTYpe);
            log("匹配到敏感词：" + set.toString());

            log("用时毫秒:" + (System.currentTimeMillis() - begin));
        }

        return set;
    }

    /**
     * 通过接口获取文本中的敏感词
     */
    public static void getSensitiveWordByUrl(final String txt, final ComCallbackOne<String> callback) {
        // The endpoint is the host registered under "bestword" followed by CHECK_URL.
        String baseHost = DBTNetHost.getInstance().getBizHost("bestword");
        final String checkUrl = baseHost + CHECK_URL;
        log("getSensitiveWordByUrl："+ checkUrl);
        RequestQueue requestQueue = VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();

        String httpUrl = checkUrl;
        int type = Request.Method.POST;

        Request request = new StringRequest(type, httpUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log("通过接口获取敏感词：" + response);
                JSONObject jsonObject = null;
                Set<String> sensSet = new HashSet<String>();
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Only code 200 trusts the server's "result" array; a code-200 reply with an
                    // empty array yields null, without a local check.
                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i=0; i < jsonArray.length(); i++) {
                                String word = jsonArray.getString(i);
                                sensSet.add(word);
                            }
                        }
                        String senssStr = checkCurSensitiveWord(sensSet);
                        callback.onResult(senssStr);
                    } else {
                        log("通过接口获取敏感词失败：" + jsonObject.getString("msg"));
                        // A non-200 code, like a JSON error or a network error below, falls back
                        // to the local filter on the same txt.
                        sensSet = getSensitiveWord(txt);
                        String senssStr = checkCurSensitiveWord(sensSet);
                        callback.onResult(senssStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sensSet = getSensitiveWord(txt);
                    String senssStr = checkCurSensitiveWord(sensSet);
                    callback.onResult(senssStr);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("获取敏感词接口失败...>" + error);
                if (error != null) {
                    error.printStackTrace();
                }
                Set<String> sensSet = getSensitiveWord(txt);
                String senssStr = checkCurSensitiveWord(sensSet);
                callback.onResult(senssStr);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap();
                // The text is sent as the form field "keyword" of the POST body.
                params.put("keyword",txt);
                return params;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        request.setTag("SensitiverWordThread");
        requestQueue.add(request);
    }

}
