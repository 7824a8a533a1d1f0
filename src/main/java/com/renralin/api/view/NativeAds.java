/*
 * Shows a feed ad that plays a cached video muted and looping inside this view, and swaps in a
 * static card (end image, icon, title, subtitle, action button) if playback fails. doVideo must
 * run first: it builds the VideoController, whose listener reports RequestSuccess or RequestFail,
 * and then the VideoEvent tracker, which gets a Bundle read from that controller. showView then
 * copies paths and texts out of the controller and adds the video view. A finger lifted on the
 * video calls click. onPause and onResume share mSeekPosition, and removeVideo reports the close
 * and deletes the cached video when playback errored.
 */
package com.renralin.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renralin.api.base.BaseView;
import com.renralin.api.utils.AdvDelegate;
import com.renralin.api.utils.FileUtils;
import com.renralin.api.utils.Logger;
import com.renralin.api.utils.RequestUtil;
import com.renralin.api.video.VideoController;
import com.renralin.api.video.VideoEvent;
import com.common.common.BaseActivityHelper;
import com.common.common.ct.CtUrlHelper;

import java.io.File;

public class NativeAds extends BaseView {
    /**
     * Passed to BaseView as the position type and used as the log tag.
     */
    private static final String ADAPTERTYPE = "feeds";
    private android.widget.VideoView mWidgetVideoView;
    /**
     * Playback position in milliseconds saved by onPause; 0 means no pause has been saved, which
     * both onResume and the first-frame handler check.
     */
    private int mSeekPosition = 0;
    /**
     * Filled only by addData, so they stay null until showView runs.
     */
    private String mVideoPath, mCadEndFile, mIconFile, mTitle, mSubTitle;
    /**
     * The value 2 picks the install button drawable in showCadView; any other value keeps the
     * default action button.
     */
    private int mUrlAtt;
    private VideoEvent mVideoTrack;
    private VideoController mVideoController;

    public NativeAds(Context context, int apiId, String appId,
                     String posId, AdvDelegate delegate) {
        super(context, ADAPTERTYPE, apiId, appId, posId, delegate);
    }

    /**
     * mVideoTrack is set only by doVideo, so calling this earlier throws NullPointerException; the
     * tracker is told first, then ClickAPI is reported.
     */
    public void click() {
        this.mVideoTrack.onClickAction(this.ctx, null);
        setAdStatus(AdStatus.ClickAPI);
    }

    /**
     * initTrack must follow initVideoController, because getBundle reads mVideoController.
     */
    public void doVideo() {
        Logger.LogD(this.positionType, "doVideo");
        initVideoController();
        initTrack();
    }

    private void initVideoController() {
        this.mVideoController = new VideoController(this.ctx);
        this.mVideoController.setVideoData(this.data);
        // The listener is set before load() so the load result is not missed.
        this.mVideoController.setVideoStateListener(new VideoController.VideoStateListener() {
            @Override
            public void LoadSuccess(Boolean loaded) {
                Logger.LogD(NativeAds.this.positionType, "LoadSuccess : " + loaded);
                NativeAds.this.setAdStatus(loaded ? AdStatus.RequestSuccess : AdStatus.RequestFail);
            }
        });
        this.mVideoController.load();
    }

    private void initTrack() {
        this.mVideoTrack = new VideoEvent(this.ctx);
        // The Bundle is built once here, so the tracker holds the controller values as they are at
        // this moment.
        this.mVideoTrack.setBundle(getBundle());
    }

    /**
     * Needs mVideoController from doVideo; addVideoView and showCadView read these copies rather
     * than the controller.
     */
    private void addData() {
        this.mVideoPath = this.mVideoController.getFilePath();
        this.mCadEndFile = this.mVideoController.getCadEndFile();
        this.mUrlAtt = this.mVideoController.getUrlAtt();
        this.mIconFile = this.mVideoController.getIconFile();
        this.mTitle = this.mVideoController.getTitle();
        this.mSubTitle = this.mVideoController.getSubhead();
    }

    /**
     * Scales uniformly so the width becomes scaleWidth and the aspect ratio is kept, e.g. 1080x720
     * with scaleWidth 540 gives scale 0.5 and 540x360. A null bitmap returns null.
     */
    private Bitmap resizeSubImage(Bitmap bitmap, int scaleWidth) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Logger.LogD(ADAPTERTYPE, "resizeSubImage scaleWidth : " + scaleWidth);
        Logger.LogD(ADAPTERTYPE, "resizeSubImage width : " + width + " height : " + height);
        float scale = (float) scaleWidth / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The last argument turns on filtering, so downscaled images are smoothed.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        Logger.LogD(ADAPTERTYPE, "resizeSubImage getWidth : " + bitmap.getWidth() + " getHeight : " + bitmap.getHeight());
        return bitmap;
    }

    /**
     * Must come after addData, since mVideoPath is read here.
     */
    private void addVideoView() {
        this.mWidgetVideoView = new android.widget.VideoView(this.ctx);
        this.mWidgetVideoView.setBackgroundColor(Color.BLACK);
        this.mWidgetVideoView.setVideoPath(this.mVideoPath);
        this.mWidgetVideoView.setOnPreparedListener(this.mPreparedListener);
        this.mWidgetVideoView.setOnErrorListener(this.mOnErrorListener);
        this.mWidgetVideoView.setOnTouchListener(this.mOnTouchListener);
        // Both z-order calls must be made before the SurfaceView is attached to a window, which
        // happens at the addView below.
        this.mWidgetVideoView.setZOrderOnTop(true);
        this.mWidgetVideoView.setZOrderMediaOverlay(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 13 is RelativeLayout.CENTER_IN_PARENT and -1 is RelativeLayout.TRUE.
        params.addRule(13, -1);
        addView(this.mWidgetVideoView, params);
    }

    /**
     * Playback starts here, and the "pbtk" event is sent once each time the player is prepared.
     */
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            Logger.LogD(ADAPTERTYPE, "showView onPrepared");
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what,
                                      int extra) {
                    Logger.LogD(ADAPTERTYPE, "showView what : " + what);
                    // once the first frame is drawn: loop muted and drop the black placeholder
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        mMediaPlayer = mp;
                        mMediaPlayer.setLooping(true);
                        mMediaPlayer.setVolume(0, 0);
                        Logger.LogD(ADAPTERTYPE, "showView mSeekPosition : " + mSeekPosition);
                        // After a resume from a saved position the black background is left in
                        // place.
                        if (mSeekPosition == 0) {
                            mWidgetVideoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                    // Returning true marks every info event as handled.
                    return true;
                }
            });
            mWidgetVideoView.start();
            mVideoTrack.doVideoEvtTrack("pbtk");
        }
    };

    /**
     * Set only by the error listener; removeVideo deletes the cached video file only when this is
     * true.
     */
    private boolean mPlayError = false;

    /**
     * Captured at the first rendered frame so looping and volume apply to the player that is
     * actually drawing.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Returns true so MediaPlayer does not also call its completion listener; the video view is
     * removed and the card is shown in its place.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        // mPlayError is set before the view is removed so the later removeVideo still deletes the
        // file; the card goes onto rootView.
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.LogD(ADAPTERTYPE, "showView onError");
            mPlayError = true;
            removeView(mWidgetVideoView);
            showCadView();
            return true;
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Logger.LogD(ADAPTERTYPE, "onTouch 2222 " + event.getAction());
            // Only ACTION_UP counts, so one tap gives one click; returning false leaves the event
            // to the view's own handling.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                click();
            }
            return false;
        }
    };

    /**
     * Builds a gray square 90% of the screen width, centered in rootView, with the end image
     * inside it; subtitle, icon and title sit above it and the button below. With a 1080px screen
     * the square is 972px and the 5% left margins are 54px, so the texts line up with the square's
     * left edge.
     */
    private void showCadView() {
        Logger.LogD(ADAPTERTYPE, "showCadView mSubTitle ： " + mSubTitle + " mTitle ： " + mTitle + " mUrlAtt ： " + mUrlAtt
                + " mIconFile ： " + mIconFile
        );
        this.rootView.setBackgroundColor(Color.WHITE);
        int scaleWidth = BaseActivityHelper.getScreenWidth(this.ctx);
        RelativeLayout viewCad = new RelativeLayout(this.ctx);
        // Ids are set so the ABOVE, RIGHT_OF and ALIGN_TOP rules below can refer to these views.
        viewCad.setId(1000);
        viewCad.setBackgroundColor(Color.GRAY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (scaleWidth * 0.9), (int) (scaleWidth * 0.9));
        params.addRule(13, -1);
        this.rootView.addView(viewCad, params);

        ImageView subImage = new ImageView(this.ctx);
        // Decoded at full screen width, then shown in the 90% box; the ImageView's default
        // FIT_CENTER scaling shrinks it to fit.
        subImage.setImageBitmap(getImgByPath(mCadEndFile, scaleWidth));

        viewCad.addView(subImage, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView tvSubTitle = new TextView(ctx);
        tvSubTitle.setId(1002);
        tvSubTitle.setText(mSubTitle);
        tvSubTitle.setTextSize(16);
        tvSubTitle.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams paramsSugTitle = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsSugTitle.addRule(RelativeLayout.ABOVE, viewCad.getId());
        // The subtitle has the smallest bottom margin (10 vs 80), so it sits closest to the
        // square, below the icon and title.
        paramsSugTitle.setMargins((int) (scaleWidth * 0.05), 0, 0, RequestUtil.changeDensity(ctx, 10));
        this.rootView.addView(tvSubTitle, paramsSugTitle);

        ImageView imgIcon = new ImageView(this.ctx);
        imgIcon.setId(1003);
        imgIcon.setImageBitmap(getImgByPath(mIconFile, RequestUtil.changeDensity(ctx, 100)));
        RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsIcon.addRule(RelativeLayout.ABOVE, viewCad.getId());
        paramsIcon.setMargins((int) (scaleWidth * 0.05), 0, 0, RequestUtil.changeDensity(ctx, 80));
        this.rootView.addView(imgIcon, paramsIcon);

        // This local shadows the field; this.mTitle is the text and mTitle is the new view.
        TextView mTitle = new TextView(ctx);
        mTitle.setId(1004);
        mTitle.setText(this.mTitle);
        mTitle.setTextSize(24);
        mTitle.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        paramsTitle.addRule(RelativeLayout.ABOVE, viewCad.getId());
        // With no icon file the title is centered; otherwise it goes to the right of the icon and
        // aligns with its top.
        if (TextUtils.isEmpty(mIconFile)) {
            paramsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            paramsTitle.setMargins(0, 0, 0, RequestUtil.changeDensity(ctx, 80));

        } else {
            paramsTitle.addRule(RelativeLayout.RIGHT_OF, imgIcon.getId());
            paramsTitle.addRule(RelativeLayout.ALIGN_TOP, imgIcon.getId());
            paramsTitle.setMargins(RequestUtil.changeDensity(ctx, 10), 0, 0, RequestUtil.changeDensity(ctx, 80));
        }
        this.rootView.addView(mTitle, paramsTitle);

        int mButtonId = CtUrlHelper.getIdByName("drawable", "btn_action");
        if (mUrlAtt == 2) {
            mButtonId = CtUrlHelper.getIdByName("drawable", "install_bn_normal_bg_img");
        }

        ImageView btn = new ImageView(ctx);
        btn.setBackgroundDrawable(getResources().getDrawable(mButtonId));
        RelativeLayout.LayoutParams paramsBtn = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsBtn.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        paramsBtn.addRule(RelativeLayout.BELOW, viewCad.getId());
        paramsBtn.setMargins(0, RequestUtil.changeDensity(ctx, 80), 0, 0);
        this.rootView.addView(btn, paramsBtn);

    }

    /**
     * Joins the local directory from FileUtils with the given name; returns null when the file is
     * absent or cannot be decoded, otherwise a copy scaled to scaleWidth.
     */
    private Bitmap getImgByPath(String fileEndName, int scaleWidth) {
        String fileDir = FileUtils.getLocatDirPath();
        File file = new File(fileDir + File.separator + fileEndName);
        Bitmap bm = null;
        if (file.exists()) {
            Bitmap sourceBitmap = BitmapFactory.decodeFile(file.getPath());
            if (sourceBitmap != null) {
                bm = resizeSubImage(sourceBitmap, scaleWidth);
            }
        }
        return bm;
    }

    /**
     * Uses the same keys that VideoView.showView passes to VideoAct; every value is read from
     * mVideoController, so it must already exist.
     */
    public Bundle getBundle() {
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
        return bundle;
    }

    /**
     * Tearing down goes through removeVideo, so the close status and "stk" event are sent.
     */
    public void onDestroy() {
        Logger.LogD(this.positionType, "销毁广告:onDestroy");
        removeVideo();
    }

    public void onPause() {
        Logger.LogD(this.positionType, "onPause");
        // The position is saved only when the video was playing, so a pause with nothing playing
        // keeps the earlier value.
        if ((this.mWidgetVideoView != null) && (this.mWidgetVideoView.isPlaying())) {
            this.mWidgetVideoView.pause();
            this.mSeekPosition = this.mWidgetVideoView.getCurrentPosition();
        }
    }

    public void onResume() {
        Logger.LogD(this.positionType, "onResume");
        // Resumes only when a nonzero position was saved and the video is not already playing.
        if ((this.mWidgetVideoView != null) && (this.mSeekPosition != 0) && (!this.mWidgetVideoView.isPlaying())) {
            this.mWidgetVideoView.seekTo(this.mSeekPosition);
            this.mWidgetVideoView.start();
        }
    }

    /**
     * Needs mVideoTrack from doVideo. The cached file is deleted only after a playback error, so a
     * video that played normally stays on disk.
     */
    public void removeVideo() {
        setAdStatus(AdStatus.CloseAPI);
        this.mVideoTrack.doVideoEvtTrack("stk");

        if (mPlayError && mVideoPath != null) {
            File file = new File(mVideoPath);
            VideoController.deleteFile(file);
        }
    }

    /**
     * The order matters: addData fills mVideoPath before addVideoView uses it, and BaseView's
     * showView runs last.
     */
    public void showView() {
        addData();
        addVideoView();
        super.showView();
    }
}
