/*
 * Downloads a list of images one after another and writes each one as a PNG to its given path. A
 * single task, run on the app thread pool, holds the list and a shared index. Each Volley success
 * or error response advances the index and issues the next request. Downloads therefore run
 * strictly in order, and a failed one does not stop the rest.
 */
package com.common.game.ads.icon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.UserApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executor;

public class AnsyRequestIconAds {

    private Context ctx;

    public AnsyRequestIconAds(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 说明：  依次 下载 广告图片
     * downloadInfo[i][0] -- 保存的文件路径，父文件夹没有则创建
     * downloadInfo[i][1] -- 下载url
     *
     */
    public void startDownload(List<String[]> downloadInfo) {
        Executor threadPool = UserApp.curApp().getThreadPool();
        SyncTask task = new SyncTask(downloadInfo);
        // Nothing is queued when the app has no thread pool.
        if(threadPool!=null){
            threadPool.execute(task);
        }
    }


    /**
     * Used here as a Runnable: it is handed to an executor, not scheduled on a timer.
     */
    private class SyncTask extends TimerTask {

        private List<String[]> downloadInfo;
        private int index;

        public SyncTask(List<String[]> downloadInfo) {
            this.downloadInfo = downloadInfo;
            this.index = 0;
        }

        @Override
        public void run() {
            // Starts with the first entry. An empty list throws IndexOutOfBoundsException here on
            // the pool thread, so nothing downloads.
            String[] info = this.downloadInfo.get(index);
            download(info);
        }


        private void download(String[] url) {
            // An entry that is null or has fewer than two elements ends the whole chain, because
            // the next download is started only from a response listener.
            if (url == null || url.length < 2) {
                return;
            }
            final String path = url[0];
            String url1 = url[1];
            log("开始下载：" + url1);
            try {
                Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        log("下载成功：" + url1 + ",即将保存到:" + path);
                        saveToSdcard(bitmap, path);
                        // Advances only while entries remain. For example, with three entries the
                        // index goes 0, 1, 2, and the response for index 2 ends the chain.
                        if (index < downloadInfo.size() - 1) {
                            index++;
                            download(downloadInfo.get(index));
                        }
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError volleyError) {
                        log("下载失败：" + url1);
                        // Errors advance the same way as successes, so one bad URL does not block
                        // the later ones.
                        if (index < downloadInfo.size() - 1) {
                            index++;
                            download(downloadInfo.get(index));
                        }
                    }
                };

                // A maximum width and height of zero ask Volley for the bitmap at full decoded
                // size.
                ImageRequest imageRequest = new ImageRequest(url1, listener, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.ARGB_8888, errorListener) {
                    @Override
                    public String getBizName() {
                        return null;
                    }
                };
                // The first timeout is 5000 ms, with up to 3 retries; a backoff multiplier of 1
                // keeps each retry's timeout at 5000 ms.
                imageRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1f));
                // Responses come back through the Volley queue, so each next request is issued
                // from the listener's thread, not from the pool.
                VolleySingleton.getInstance(ctx).addToRequestQueue(imageRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void saveToSdcard(Bitmap bitmap, String fileName) {
            try {
                File file = new File(fileName);
                // Missing parent folders are created before the file; the stream overwrites a file
                // that already exists.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                FileOutputStream fos;
                fos = new FileOutputStream(file);
                // The quality value of 100 is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                log("保存成功：" + fileName);
            } catch (IOException e) {
                // A save failure is only logged; the listener still advances to the next entry
                // afterwards.
                log("保存失败：" + fileName);
                e.printStackTrace();
            }


        }
    }


    private final static void log(String msg) {
    }


}
