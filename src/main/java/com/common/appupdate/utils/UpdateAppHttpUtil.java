/*
 * Implements HttpManager with Volley for GET and POST requests and with a DownloadFileTask for
 * file downloads. Both request methods build a new request queue per call and forward the body
 * text or the error's string form to the callback. Only the task from the latest download call is
 * remembered, and cancelDownload acts on that one.
 */
package com.common.appupdate.utils;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.appupdate.listener.HttpManager;
import com.common.common.HostConstants;
import com.common.common.UserApp;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class UpdateAppHttpUtil implements HttpManager {

    /**
     * Set by download; a second download call replaces the reference without cancelling the
     * earlier task.
     */
    private DownloadFileTask mDownloadTask;

    /**
     * 异步Get
     */
    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {

        // Builds url?k1=v1&k2=v2 and then deletes the trailing '&'. For example, {a=1,b=2} gives
        // url?a=1&b=2 in the map's iteration order. Keys and values are appended as given, and
        // empty params leave url unchanged.
        StringBuffer urlBuilder = new StringBuffer(url);
        if (!params.isEmpty()) {
            urlBuilder.append("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        }
        // A fresh queue is created for every call; none is shared between requests.
        RequestQueue mRequestQueue = Volley.newRequestQueue(UserApp.curApp());
        Request<String> stringRequest = new StringRequest(urlBuilder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(error.toString());
            }
        }) {
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }

            @Override
            public String getBizName() {
                return HostConstants.ANNOUNCEMENT.getBizName();
            }
        };
        //设置超时1200ms，失败不重发
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1200,
                0, 0.0F));
        // DefaultRetryPolicy(1200, 0, 0.0F) sets a 1200 ms timeout with zero retries and no
        // backoff, so a slow reply surfaces as onError.
        mRequestQueue.add(stringRequest);
    }

    /**
     * 异步Post
     */
    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {
        // Params become a flat JSON object with string values, sent as the POST body.
        JSONObject jsonObject = new JSONObject(params);
        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The JSON reply is turned back into text so that Callback takes strings for both
                // methods.
                callBack.onResponse(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(error.toString());
            }
        }) {
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        jsonObjectRequest.setTag("Post");
        Volley.newRequestQueue(UserApp.curApp()).add(jsonObjectRequest);
    }

    /**
     * 取消下载任务
     */
    @Override
    public void cancelDownload() {
        // cancel(true) requests interruption of the running task. Clearing the reference makes a
        // repeated call do nothing.
        if (mDownloadTask != null && !mDownloadTask.isCancelled()) {
            mDownloadTask.cancel(true);
            mDownloadTask = null;
        }
    }

    /**
     * 下载文件
     *
     * @param url          下载地址
     * @param path         保存目录
     * @param fileName     文件名称
     * @param fileCallback 下载回调
     */
    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull FileCallback fileCallback) {
        // The target file is path + separator + fileName. The url is passed to execute and becomes
        // params[0] in doInBackground.
        mDownloadTask = new DownloadFileTask(path + File.separator + fileName, fileCallback);
        mDownloadTask.execute(url);
    }
}
