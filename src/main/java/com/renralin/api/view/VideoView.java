/*
 * Runs a full-screen video ad in a separate VideoAct activity rather than inside this view.
 * doVideo loads the ad through a VideoController and maps its result to RequestSuccess or
 * RequestFail. showView packs the controller's data into a Bundle and starts VideoAct for a
 * result. The host must pass that result to onActivityResult, which reports click and completion
 * and closes the ad. onPause and onResume do nothing because playback lives in the other activity.
 */
package com.renralin.api.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.renralin.api.act.VideoAct;
import com.renralin.api.base.BaseView;
import com.renralin.api.utils.AdvDelegate;
import com.renralin.api.utils.Logger;
import com.renralin.api.video.VideoController;

public class VideoView
        extends BaseView {
    private static final String ADAPTERTYPE = "video";
    private VideoController mVideoController;

    public VideoView(Context context, int apiId, String appId,
                     String posId, AdvDelegate delegate) {
        super(context, "video", apiId, appId, posId, delegate);
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException; the request code is
     * always 0, and finishCurrent closes the caller only after the new activity has been started.
     */
    public static void startActivityForResult(Context context,
                                              Class<?> activityClass, boolean finishCurrent, Bundle bundle) {
        Intent intent = new Intent(context, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((Activity) context).startActivityForResult(intent, 0);
        if (finishCurrent) {
            ((Activity) context).finish();
        }
    }

    /**
     * The layout argument is not used; rootView fills this view with a fixed colour int as
     * background.
     */
    protected void addRootView(RelativeLayout layout) {
        Logger.LogD("video", "addRootView");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.rootView.setBackgroundColor(-16777216);
        // swallow all touches so nothing behind the video container reacts
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        addView(this.rootView, params);
    }

    /**
     * Must run before showView, which reads mVideoController.
     */
    public void doVideo() {
        this.mVideoController = new VideoController(this.ctx);
        this.mVideoController.setVideoData(this.data);
        this.mVideoController.setVideoStateListener(new VideoController.VideoStateListener() {
            public void LoadSuccess(Boolean loaded) {
                setAdStatus(loaded.booleanValue() ? AdStatus.RequestSuccess : AdStatus.RequestFail);
            }
        });
        this.mVideoController.load();
    }

    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(13, -1);
        params.setMargins(0, 0, 0, 0);
        return params;
    }

    /**
     * intent must be non-null, since its extras are read straight away. A missing api_id reads as
     * -1.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.LogD("video", "onActivityResult  requestCode : " + requestCode + "  resultCode : " + resultCode + "  data : " + intent);
        int apiId = intent.getIntExtra("api_id", -1);
        String resultPositionType = intent.getStringExtra("position_type");
        // -1 is Activity.RESULT_OK; results with another apiId or a position type other than
        // "video" are ignored and the ad stays open.
        if ((resultCode == -1) && (this.mApiID == apiId) && (TextUtils.equals(resultPositionType, "video"))) {
            // Click and completion are checked separately, so one result can report both; close
            // runs for every result that passes the check.
            if (intent.getBooleanExtra("video_click", false)) {
                setAdStatus(AdStatus.ClickAPI, "");
            }
            if (intent.getBooleanExtra("video_complete", false)) {
                setAdStatus(AdStatus.Complete);
            }
            close();
        }
    }

    /**
     * Nothing to pause here, since the video plays in VideoAct.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Only logs, then leaves all removal work to BaseView.
     */
    public void removeVideo() {
        Logger.LogD("video", "removeVideo");
        super.removeVideo();
    }

    /**
     * Uses the same keys as NativeAds.getBundle. finishCurrent is false so the host activity stays
     * alive to receive the result, and BaseView's showView runs after the launch.
     */
    public void showView() {
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", this.mVideoController.getFilePath());
        bundle.putInt("videoDura", this.mVideoController.getVideoDura());
        bundle.putSerializable("videoPgtMap", this.mVideoController.getPgtMap());
        bundle.putSerializable("videoEvtMap", this.mVideoController.getEvtMap());
        bundle.putString("cadStart", this.mVideoController.getCadStartFile());
        bundle.putString("cadEnd", this.mVideoController.getCadEndFile());
        bundle.putString("dpUrl", this.mVideoController.getDeepLink());
        bundle.putSerializable("dpUrlList", this.mVideoController.getDeepLinkList());
        bundle.putInt("urlAtt", this.mVideoController.getUrlAtt());
        bundle.putString("urlAtu", this.mVideoController.getUrlAtu());
        bundle.putInt("clickPosType", this.mVideoController.getClickPosType());
        bundle.putSerializable("trackMap", this.mVideoController.getTrackMap());
        bundle.putString("positionType", this.positionType);
        bundle.putInt("apiId", this.mApiID);
        bundle.putString("dlpkg", this.mVideoController.getDlPkg());
        bundle.putInt("keep", this.mVideoController.getKeepTime());
        bundle.putString("icon", this.mVideoController.getIconFile());
        bundle.putString("title", this.mVideoController.getTitle());
        bundle.putString("subtitle", this.mVideoController.getSubhead());
        bundle.putString("text", this.mVideoController.getText());
        startActivityForResult(this.ctx, VideoAct.class, false, bundle);
        super.showView();
    }
}
