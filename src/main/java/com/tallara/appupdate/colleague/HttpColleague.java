/*
 * Implements HttpManager with Volley for update checks and a DownloadFileTask for APK downloads.
 * It keeps the current task so that the task can be cancelled.
 */
package com.tallara.appupdate.colleague;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weltaria.common.UserApp;
import com.tallara.appupdate.listener.HttpManager;
import com.tallara.appupdate.mediator.IMediator;
import com.tallara.appupdate.utils.DownloadFileTask;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class HttpColleague extends AbColleague implements HttpManager {

    private DownloadFileTask mDownloadTask;

    public HttpColleague(IMediator mediator) {
        super(mediator);
    }

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {
        StringBuffer urlBuff = new StringBuffer(url);
        // Builds the query string in the map's iteration order and removes the trailing ampersand.
        // Example: url base with a=1 and b=2 becomes base?a=1&b=2, and an empty map leaves the url
        // unchanged.
        if (!params.isEmpty()) {
            urlBuff.append("?");
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                urlBuff.append(entry.getKey());
                urlBuff.append("=");
                urlBuff.append(entry.getValue());
                urlBuff.append("&");
            }
            urlBuff.deleteCharAt(urlBuff.length() - 1);
        }
        // A new request queue is created on every call.
        RequestQueue mRequestQueue = Volley.newRequestQueue(UserApp.curApp());
        StringRequest mRequest = new StringRequest(urlBuff.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        callBack.onResponse(result);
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
        // Uses a Volley policy of a 1200 ms timeout, no retries and no backoff, so one slow
        // response goes straight to onError.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(1200, 0, 0));
        mRequestQueue.add(mRequest);
    }

    @Override
    public void cancelDownload() {
        // The reference is dropped after cancelling, so further cancels do nothing until download
        // starts another task.
        if(mDownloadTask != null && !mDownloadTask.isCancelled()){
            mDownloadTask.cancel(true);
            mDownloadTask = null;
        }
    }

    @Override
    public void download(@NonNull String url, @NonNull String dirPath, @NonNull String fileName,
                         @NonNull final FileCallback callback) {
        // The file goes to dirPath joined to fileName with the platform separator. Each call
        // replaces mDownloadTask, so cancelDownload reaches only the latest task.
        String path = dirPath + File.separator + fileName;
        mDownloadTask = new DownloadFileTask(path, callback);
        mDownloadTask.execute(url);
    }
}
