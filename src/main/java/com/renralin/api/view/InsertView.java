/*
 * An interstitial on top of BaseView with the type "itst". addRootView fills the screen and takes
 * every touch. doVideo loads the video through a VideoController and turns the load result into
 * the request status. showView passes the loaded video's data to VideoAct in a Bundle before
 * BaseView shows the view, and onActivityResult acts only on results for this api id and type.
 * doVideo must run before showView for the video path to be taken.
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
import com.renralin.api.utils.Constant;
import com.renralin.api.video.VideoController;

/**
 * Interstitial ad over the whole content on a dim backdrop. A video interstitial is played by
 * VideoAct (skippable for this position) and ends with its result.
 */
public class InsertView extends BaseView {
    private static final String ADAPTERTYPE = "itst";
    /**
     * Set only by doVideo; while it is null, showView runs only BaseView's part.
     */
    private VideoController mVideoController;

    public InsertView(Context context, int apiId, String appId, String posId, AdvDelegate delegate) {
        super(context, ADAPTERTYPE, apiId, appId, posId, delegate);
    }

    protected void addRootView(RelativeLayout layout) {
        // translucent black backdrop (0xB0000000) that keeps touches from the game behind it
        layout.setBackgroundColor(-1342177280);
        // Returning true takes every touch on the backdrop, so touches never reach the views
        // underneath.
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        addView(layout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void doVideo() {
        mVideoController = new VideoController(this.ctx);
        mVideoController.setVideoData(this.data);
        mVideoController.setVideoStateListener(new VideoController.VideoStateListener() {
            public void LoadSuccess(Boolean loaded) {
                // A successful load marks the request successful, and anything else marks it
                // failed.
                setAdStatus(loaded ? AdStatus.RequestSuccess : AdStatus.RequestFail);
            }
        });
        mVideoController.load();
    }

    /** A video is played by VideoAct; the result comes back through onActivityResult. */
    public void showView() {
        // Both checks must pass, a controller exists and the ad data says video; otherwise only
        // super.showView runs.
        if (mVideoController != null && Constant.AdsDataType.VIDEO.equals(this.data.getAdType())) {
            // The Bundle is the only thing passed to VideoAct, so every value the video screen
            // uses is copied in here at show time.
            Bundle bundle = new Bundle();
            bundle.putString("videoPath", mVideoController.getFilePath());
            bundle.putInt("videoDura", mVideoController.getVideoDura());
            bundle.putSerializable("videoPgtMap", mVideoController.getPgtMap());
            bundle.putSerializable("videoEvtMap", mVideoController.getEvtMap());
            bundle.putString("cadStart", mVideoController.getCadStartFile());
            bundle.putString("cadEnd", mVideoController.getCadEndFile());
            bundle.putString("dpUrl", mVideoController.getDeepLink());
            bundle.putSerializable("dpUrlList", mVideoController.getDeepLinkList());
            bundle.putInt("urlAtt", mVideoController.getUrlAtt());
            bundle.putString("urlAtu", mVideoController.getUrlAtu());
            bundle.putInt("clickPosType", mVideoController.getClickPosType());
            bundle.putSerializable("trackMap", mVideoController.getTrackMap());
            bundle.putString("positionType", this.positionType);
            bundle.putInt("apiId", this.mApiID);
            bundle.putString("dlpkg", mVideoController.getDlPkg());
            bundle.putInt("keep", mVideoController.getKeepTime());
            bundle.putString("icon", mVideoController.getIconFile());
            bundle.putString("title", mVideoController.getTitle());
            bundle.putString("subtitle", mVideoController.getSubhead());
            bundle.putString("text", mVideoController.getText());
            // The cast needs ctx to be an Activity; request code 0 is not checked again in
            // onActivityResult.
            Intent intent = new Intent(this.ctx, VideoAct.class);
            intent.putExtras(bundle);
            ((Activity) this.ctx).startActivityForResult(intent, 0);
        }
        // super.showView runs for video ads too, after the activity has been started.
        super.showView();
    }

    /** VideoAct's result for this ad: click and close are reported, then the view closes. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result is used only when it is RESULT_OK and names this view's api id and the itst
        // type; all other results are ignored.
        if (resultCode == Activity.RESULT_OK && intent.getIntExtra("api_id", -1) == this.mApiID
                && TextUtils.equals(intent.getStringExtra("position_type"), ADAPTERTYPE)) {
            if (intent.getBooleanExtra("video_click", false)) {
                // The click is reported before close, so the click status always comes before the
                // closing.
                setAdStatus(AdStatus.ClickAPI);
            }
            close();
        }
    }
}
