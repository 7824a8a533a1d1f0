/*
 * Restores a played video ad's data from a Bundle and turns player and user events into tracking
 * hits and click actions. setBundle must run first; until then the maps are empty and the click
 * URL is null. Show, named event and progress-time tracking fire on every call, while click
 * tracking goes out at most once per instance through canReportClick. onClickAction ignores
 * repeated taps within one second, tries the deep links, and then opens the click URL in an in-app
 * web view, as an APK download or through an ACTION_VIEW intent.
 */
package com.renralin.api.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.renralin.api.act.InAppWebViewAct;
import com.renralin.api.utils.DownLoadUtils;
import com.renralin.api.utils.Logger;
import com.renralin.api.utils.Position;
import com.renralin.api.utils.RequestUtil;
import com.renralin.api.utils.SDKCommonFunc;
import com.renralin.api.utils.TrackUtils;
import com.android.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoEvent {
    private String mPositionType;
    /**
     * Set to false by the first click track, after which no click or deeplink tracking is sent
     * again; hasClicked reports its inverse.
     */
    private boolean canReportClick = true;
    private List<String> mDeepLinkList;
    private String mDeepLink;
    private String mUrlAtu;
    private int mUrlAtt;
    private Map<String, Object> mTrackMap = new HashMap<>();
    private int mApiID;
    private long mClickTime;

    private DownLoadUtils mDownLoadUtils;
    private String mDlPkg;

    private String ADAPTERTYPE = "video";
    private String mVideoPath;
    private int mVideoDura;
    private Map<String, Object> mVideoPgtMap = new HashMap<>();
    private Map<String, Object> mVideoEvtMap = new HashMap<>();
    private VolleySingleton volleySingleton;
    private TrackUtils trackUtils;
    private RequestUtil requestUtil;
    private int mClickPosType;

    public VideoEvent(Context context) {
        volleySingleton = VolleySingleton.getInstance(context.getApplicationContext());
        if (trackUtils == null) {
            // Always built here, since the field starts null. It receives the tag value "video" at
            // this moment, so the later ADAPTERTYPE change in setBundle does not reach it.
            trackUtils = new TrackUtils(context, volleySingleton, -1, ADAPTERTYPE);
        }
        requestUtil = new RequestUtil();
        requestUtil.initParams(context);

    }

    private void doVideoClickTrack(String trackOption, Position position) {
        if (!canReportClick) {
            return;
        }
        canReportClick = false;
        trackUtils.doTrack(mTrackMap, trackOption, position);

    }

    /**
     * Not gated, so each call sends the show tracking again.
     */
    public void doVideoShowTrack(String trackOption, Position position) {
        trackUtils.doTrack(mTrackMap, trackOption, position);
    }

    public void doVideoEvtTrack(String evt) {
        doVideoEvtTrack(evt, -1);
    }

    /**
     * Looks up the URL list stored under evt, rewrites each URL through TrackUtils.replaceUrl with
     * autoClickType (-1 from the one-argument form) and sends it. An unknown event or a null map
     * does nothing.
     */
    public void doVideoEvtTrack(String evt, int autoClickType) {
        if (mVideoEvtMap == null) {
            return;
        }
        List<String> evtList = (ArrayList<String>) mVideoEvtMap.get(evt);
        if (evtList != null && evtList.size() > 0) {
            for (String eveUrl : evtList
                    ) {
                eveUrl = TrackUtils.replaceUrl(eveUrl, autoClickType);
                trackUtils.doTrack(eveUrl);
            }
        }
    }

    /**
     * The time must match the remaining-seconds strings built in VideoController.setPgtMap, e.g.
     * "15". Every matching call fires again.
     */
    public void doVideoTimeTrack(String time) {
        if (mVideoPgtMap.containsKey(time)) {
            doVideoPgtTrack(time);
        }
    }

    private void doVideoPgtTrack(String time) {
        List<String> trackPgtList = (List<String>) mVideoPgtMap.get(time);
        if (trackPgtList != null && trackPgtList.size() > 0) {
            for (String url : trackPgtList) {
                trackUtils.doTrack(url);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void setBundle(Bundle bundle) {
        mVideoPath = bundle.getString("videoPath");
        mVideoDura = bundle.getInt("videoDura");
        mVideoPgtMap = getSerializableMap(bundle, "videoPgtMap");
        mVideoEvtMap = getSerializableMap(bundle, "videoEvtMap");
        mUrlAtt = bundle.getInt("urlAtt");
        mUrlAtu = bundle.getString("urlAtu");
        mDeepLink = bundle.getString("dpUrl");
        mDeepLinkList = (List<String>) bundle.getSerializable("dpUrlList");
        mClickPosType = bundle.getInt("clickPosType");
        mTrackMap = getSerializableMap(bundle, "trackMap");
        mPositionType = bundle.getString("positionType");
        ADAPTERTYPE = mPositionType;
        mDlPkg = bundle.getString("dlpkg");
        mApiID = bundle.getInt("apiId");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> getSerializableMap(Bundle bundle, String key) {
        SerializableMap serializableMap = (SerializableMap) bundle.getSerializable(key);
        return serializableMap.getMap();
    }

    public boolean hasClicked() {
        return !canReportClick;
    }

    public void onClickAction(Context context, Position position) {//提供对外点击方法

        // Debounce: with clicks at 0 ms and 600 ms the second is dropped, while one at 1200 ms
        // goes through.
        if (System.currentTimeMillis() - mClickTime < 1000) {
            return;
        }
        mClickTime = System.currentTimeMillis();

        Logger.LogW(ADAPTERTYPE, "onClickAction");
        boolean done = false;

        if (mDeepLinkList != null && mDeepLinkList.size() > 0) {
            // Deep links are tried in order and the loop stops at the first one that returns 1;
            // any other result moves on to the next link.
            for (String dpUrl : mDeepLinkList) {
                if (dpUrl != null) {
                    dpUrl = dpUrl.replaceAll(" ", "");
                }
                int dpType = SDKCommonFunc.deepLink(context, dpUrl);
                if (dpType == 1) {//命中app,停止尝试其它dpUrl
                    done = true;
                    break;
                }
            }
        }
        if (!done) {
            int dpType = SDKCommonFunc.deepLink(context, mDeepLink);
            if (dpType == 1) {
                done = true;
            }
        }

        // Deeplink tracking goes out only before the first click track, and the click track itself
        // is sent once per instance.
        if (done) {
            if (canReportClick) {
                trackUtils.doTrack(mTrackMap, "Track_deeplink", null);
            }
            doVideoClickTrack("Track_Click", position);
            return;
        }

        // Taken from the URL before replaceUrl rewrites it, so the APK name comes from the
        // unmodified link.
        String fileName = SDKCommonFunc.getUrlFileName(mUrlAtu, ".apk");

        // Overwrites the field, so a later click runs replaceUrl on the already rewritten URL.
        mUrlAtu = TrackUtils.replaceUrl(mUrlAtu, position);
        if (TextUtils.isEmpty(mUrlAtu)) {
            Logger.LogW(mPositionType, "点击广告URL为空");
            return;
        }

        if (!mUrlAtu.startsWith("http")) {
            int dpType = SDKCommonFunc.deepLink(context, mUrlAtu);
            if (dpType == 1) {
                doVideoClickTrack("Track_Click", position);
                return;
            } else if (dpType == 2) {
                String[] splitUrl = mUrlAtu.split("://");
                if (splitUrl.length > 1) {
                    String httpUrl = "http" + mUrlAtu.substring(splitUrl[0].length());
                    mUrlAtu = httpUrl;
                }
            }
        }

        // 1 opens the in-app web view, 2 downloads an APK, and any other value hands the URL to
        // the system viewer.
        if (1 == mUrlAtt) {
            Intent intent = new Intent(context, InAppWebViewAct.class);
            intent.putExtra("url", mUrlAtu);
            context.startActivity(intent);
        } else if (2 == mUrlAtt) {
            downloadAppAction(context, mUrlAtu, fileName);
        } else {
            Uri uri = Uri.parse(mUrlAtu);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        // Sent after the action has been started, and only the first time, through
        // doVideoClickTrack.
        doVideoClickTrack("Track_Click", position);
    }

    private void downloadAppAction(final Context context,
                                   final String urlAppAtu, String fileName) {
        // The helper is created once and the URL is passed only here, so later calls reuse the
        // first URL and only refresh the package, track map, file name and API id.
        if (mDownLoadUtils == null) {
            mDownLoadUtils = new DownLoadUtils(context.getApplicationContext(), urlAppAtu, null, trackUtils);
        }
        mDownLoadUtils.setValue(mDlPkg, mTrackMap, fileName);
        mDownLoadUtils.setApiId(mApiID);
        mDownLoadUtils.downloadAPK();
    }

}
