/*
 * Sends two Volley requests through the shared request queue and reports each result exactly once
 * through a NetCallback. getInfo fetches and parses this app's announcement; downloadImage stores
 * its picture as a PNG file. Both methods return at once, and the answer arrives later in the
 * Volley listeners.
 */
package com.common.common.announcement.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppHelper;
import com.common.common.utils.UnionIdUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

/** Asks the announcement server (biz "announcement") for this app's announcement and downloads its picture. */
public class AnnouncementNetUtil {
    private static final String HOST = "https://announcement.example";

    public static void getInfo(Context context, final NetCallback<AnnouncementGetInfoResponse> callback) {
        // The query carries the app key, the channel and the package, so the server can choose the
        // announcement meant for this build.
        String url = HOST + "/announcement/v1/getInfo?dbtId=" + UnionIdUtils.getInstance().getUmengAppKey()
                + "&chnl=" + UserAppHelper.getAppChannelStatic() + "&pkg=" + context.getPackageName();
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AnnouncementGetInfoResponse result;
                try {
                    // A malformed body makes Gson throw and reports code "-1" with the exception
                    // text. An empty body parses to null and also ends in "-1" below.
                    result = new Gson().fromJson(response, AnnouncementGetInfoResponse.class);
                } catch (Exception e) {
                    callback.onFailed("-1", e.toString());
                    return;
                }
                if (result != null && "0".equals(result.getCode())) {
                    callback.onSuccess(result);
                } else {
                    // A non-zero code is passed on with the raw body as the message; for example,
                    // code "3" gives onFailed("3", body).
                    callback.onFailed(result == null ? "-1" : result.getCode(), response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors also report "-1", with the VolleyError's text as the
                // message.
                callback.onFailed("-1", String.valueOf(error));
            }
        }) {
            @Override
            public String getBizName() {
                // Tags the request with the announcement biz name taken from HostConstants.
                return HostConstants.ANNOUNCEMENT.getBizName();
            }
        };
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }

    /** Saves the picture as name.png in the external files directory, where the image dialog reads it. */
    public static void downloadImage(final Context context, String url, final String name, final NetCallback<String> callback) {
        // A max width and height of 0 ask ImageRequest for the bitmap at full size, with no
        // scaling down.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // The file is name.png and each download overwrites it. Any write failure reports
                // "-1" and skips onSuccess.
                try (FileOutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), name + ".png"))) {
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    callback.onFailed("-1", e.toString());
                    return;
                }
                // Success hands back the bare name, not the file path. This call sits outside the
                // try, so an exception thrown in the callback is not reported as a download
                // failure.
                callback.onSuccess(name);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailed("-1", String.valueOf(error));
            }
        });
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }
}
