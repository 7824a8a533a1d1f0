/*
 * Plays a full-screen video ad from a local path, counts its duration down on screen, then
 * replaces the player with an end card built from local image files, title text and an action
 * button. Launch extras read in onCreate set the durations, click handling and which buttons
 * appear. A VideoEvent receives the playback, timer, mute, skip and close events. A one-second
 * Timer drives the countdown on the UI thread; reaching zero, tapping the skip button and a
 * playback error each run doTrackClose, stopVideo and showCadView in that order. Touches on the
 * root view are forwarded as click positions, and the close button returns a result intent saying
 * whether the video completed and whether it was clicked.
 */
package com.renralin.api.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.renralin.api.utils.FileUtils;
import com.renralin.api.utils.Logger;
import com.renralin.api.utils.Position;
import com.renralin.api.utils.RequestUtil;
import com.renralin.api.video.VideoController;
import com.renralin.api.video.VideoEvent;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;

import java.io.File;
import java.util.Timer;

public class VideoAct extends Activity {
    /**
     * Serves as the log tag and the placement type; initBundle replaces the default with the
     * "positionType" extra, and showSkipBtn attaches the skip button only when it equals "itst".
     */
    private String ADAPTERTYPE = "video";

    private VideoView mWidgetVideoView;
    private RelativeLayout rootView;
    private String mVideoPath;
    private String mCadStartFile;
    private String mCadEndFile;
    private String mIconFile;
    private String mTitle;
    private String mSubTitle;
    private VideoEvent mVideoTrack;
    private Timer mTimer;
    private int mClickPosType; //点击坐标类型
    private int mUrlAtt;       //广告行为
    private int mApiID;
    /**
     * Set in onPause; 0 means playback has not yet been paused, which onInfo uses to tell the
     * first render from a resumed one.
     */
    private int mSeekPosition = 0;    // 记录播放过程中的进度
    /**
     * Seconds the countdown runs from; initBundle sets it from "videoDura" (5 in debug builds),
     * and doTrackClose later overwrites it with the seconds left.
     */
    private int mVideoDura;
    /**
     * addTimerView resets this to mVideoDura before any tick, so the default is never shown.
     */
    private int mCountDowntime = 15;  // 默认值
    /**
     * Seconds of playback before the skip button appears, counted down from mVideoDura.
     */
    private int mKeep = 5;
    private Button mSkipView;
    private TextView mTimeText;
    /**
     * Set only by the error listener; the close button then reports the video as not complete and
     * deletes the video file.
     */
    private boolean mPlayError;
    private boolean mMoreEndCar;
    private MediaPlayer mMediaPlayer;
    /**
     * The background of mMuteView is compared by reference against these two to read its state:
     * mDrawableUnmute showing means the sound is off.
     */
    private Drawable mDrawableMute, mDrawableUnmute;//静音图标
    private ImageView mMuteView;

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog of its own;
     * the remaining seconds are reported and the end card replaces the player.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.LogD(ADAPTERTYPE, "showView onError");
            mPlayError = true;
            doTrackClose();
            stopVideo();
            showCadView();
            return true;
        }
    };

    /**
     * Starts playback as soon as the video is prepared and records "pbtk"; the info listener then
     * waits for the first rendered frame.
     */
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.LogD(ADAPTERTYPE, "showView onPrepared");
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Logger.LogD(ADAPTERTYPE, "showView what : " + what);
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        // mMediaPlayer is only set here; the mute icon ignores taps until the
                        // first frame has rendered.
                        mMediaPlayer = mp;
                        Logger.LogD(ADAPTERTYPE, "showView mSeekPosition : " + mSeekPosition);
                        // On the first render the black placeholder background is cleared and the
                        // countdown starts; after a resume onResume restarts the timer itself, and
                        // only the mute state is reapplied here.
                        if (mSeekPosition == 0) {
                            mWidgetVideoView.setBackgroundColor(Color.TRANSPARENT);
                            mVideoTrack.doVideoEvtTrack("fstk");
                            startTimer();
                        } else if (mSeekPosition > 0) {
                            if (null != mMuteView) {
                                // Reapplies to the player the mute choice shown by the icon.
                                if (mMuteView.getBackground() == mDrawableUnmute) {
                                    mMediaPlayer.setVolume(0, 0);
                                } else {
                                    mMediaPlayer.setVolume(1, 1);
                                }
                            }
                        }
                    }
                    return true;
                }
            });
            mWidgetVideoView.start();
            mVideoTrack.doVideoEvtTrack("pbtk");

        }
    };

    /**
     * Forwards a tap on the root view to VideoEvent as a Position holding the down and up
     * coordinates.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        // Shared across events, so the ACTION_UP branch sends the down coordinates stored by the
        // preceding ACTION_DOWN.
        Position position = new Position();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Logger.LogD(ADAPTERTYPE, "onTouch ");
            // With api id 23, taps are ignored while the video is still shown; once stopVideo
            // nulls the player they are handled.
            if (mApiID == 23 && null != mWidgetVideoView) {
                return true;
            }
            Logger.LogD(ADAPTERTYPE, "onTouch 1");
            // Taps count only once the end card is shown (player nulled), or also during playback
            // when mUrlAtt is 2.
            if (null == mWidgetVideoView || mUrlAtt == 2) {
                Logger.LogD(ADAPTERTYPE, "onTouch 2");
                int location[] = new int[2];
                v.getLocationOnScreen(location);
                int size[] = new int[2];
                size[0] = v.getWidth();
                size[1] = v.getHeight();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Type 1 sends absolute screen coordinates (view origin plus touch
                        // offset); other types send view-local pixels plus per-mille ratios, e.g.
                        // x 540 in a 1080-wide view gives down_r_x 500.
                        if (mClickPosType == 1) {
                            position.down_x = (int) (location[0] + event.getX());
                            position.down_y = (int) (location[1] + event.getY());
                        } else {
                            position.down_x = (int) event.getX();
                            position.down_y = (int) event.getY();
                            position.down_r_x = (int) ((event.getX() / size[0]) * 1000);
                            position.down_r_y = (int) ((event.getY() / size[1]) * 1000);
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        if (mClickPosType == 1) {
                            position.up_x = (int) (location[0] + event.getX());
                            position.up_y = (int) (location[1] + event.getY());
                        } else {
                            position.up_x = (int) event.getX();
                            position.up_y = (int) event.getY();
                            position.up_r_x = (int) ((event.getX() / size[0]) * 1000);
                            position.up_r_y = (int) ((event.getY() / size[1]) * 1000);
                        }

                        mVideoTrack.onClickAction(VideoAct.this, position);
                        break;
                    default:
                        break;
                }
            }
            // Always consumes the event; without consuming ACTION_DOWN the view would not receive
            // the matching ACTION_UP.
            return true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayout must set rootView before initView adds every view to it, and initBundle must
        // run first since it supplies the video path, duration and ids those views use.
        initBundle();
        initTrack();
        initLayout();
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are swallowed so the ad can be left only through its close buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Only a playing video is paused; the saved position makes onResume seek back and start a
        // new timer.
        if (null != mWidgetVideoView && mWidgetVideoView.isPlaying()) {
            mWidgetVideoView.pause();
            mSeekPosition = mWidgetVideoView.getCurrentPosition();
            mVideoTrack.doVideoEvtTrack("ptk");
            // Stops the countdown while the activity is not in the foreground.
            cancelTimer();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resumes only after a pause has saved a position and while the player still exists; after
        // stopVideo the end card is showing and nothing restarts.
        if(null != mWidgetVideoView && mSeekPosition!=0&&!mWidgetVideoView.isPlaying()){
            mWidgetVideoView.seekTo(mSeekPosition);
            mWidgetVideoView.start();
            mVideoTrack.doVideoEvtTrack("rstk");
            startTimer();
        }
        super.onResume();
    }

    private void initBundle() {
        Bundle extras = getIntent().getExtras();
        ADAPTERTYPE = extras.getString("positionType");
        mVideoPath = extras.getString("videoPath");
        mCadStartFile = extras.getString("cadStart");
        mCadEndFile = extras.getString("cadEnd");
        mClickPosType = extras.getInt("clickPosType");
        mUrlAtt = extras.getInt("urlAtt");
        mApiID = extras.getInt("apiId");
        mVideoDura = extras.getInt("videoDura");
        // Missing int extras read as 0; for example, a missing "keep" makes the skip point equal
        // the full duration, which the countdown never matches because its first tick already
        // subtracts one.
        mKeep = extras.getInt("keep");
        mIconFile = extras.getString("icon");
        mTitle = extras.getString("title");
        mSubTitle = extras.getString("subtitle");
        // Debug builds shorten the countdown to 5 seconds.
        if (UserAppHelper.isDebugVersion()) {
            mVideoDura = 5;
        }
    }

    private void initLayout() {
        // Layout and view ids are looked up by name at run time through CtUrlHelper.
        setContentView(CtUrlHelper.getIdByName("layout", "video_act_main"));
        rootView = (RelativeLayout) findViewById(CtUrlHelper.getIdByName("id", "act_main"));
        // The end card views are added to this same root, so touches reach onTouchListener both
        // during playback and on the end card.
        rootView.setOnTouchListener(onTouchListener);

    }

    private void initTrack() {
        mVideoTrack = new VideoEvent(this);
        mVideoTrack.setBundle(getIntent().getExtras());
    }

    private void initView() {
        addVideoView();

        addTimerView();

        addMuteView();
        if (UserAppHelper.isDebugVersion()) {
            addDebugModeCloseView();
        }
    }

    private void addVideoView() {
        mWidgetVideoView = new VideoView(this);
        // Stays black until the first frame renders, when onInfo makes it transparent.
        mWidgetVideoView.setBackgroundColor(Color.BLACK);
        mWidgetVideoView.setVideoPath(mVideoPath);
        mWidgetVideoView.setOnPreparedListener(mPreparedListener);
        mWidgetVideoView.setOnErrorListener(mOnErrorListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootView.addView(mWidgetVideoView, layoutParams);
    }

    private void addTimerView() {
        // The countdown label starts at the full duration.
        mCountDowntime = mVideoDura;
        mTimeText = new TextView(this);
        mTimeText.setText(Integer.toString(mCountDowntime));
        mTimeText.setTextSize(16);
        RelativeLayout.LayoutParams LayoutKipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LayoutKipParams.setMargins(40, 30, 0, 0);
        rootView.addView(mTimeText, LayoutKipParams);
    }

    private void addMuteView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.setMargins(40, 0, 0, 30);
        mDrawableMute = getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_video_mute"));
        mDrawableUnmute = getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_video_unmute"));
        mMuteView = new ImageView(this);
        // Starts with the sound-on icon.
        mMuteView.setBackgroundDrawable(mDrawableMute);

        mMuteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mMediaPlayer) {
                    return;
                }
                // Toggles by swapping the background: the sound-on icon becomes muted (volume 0,
                // "mtk"), and the reverse restores full volume ("umtk").
                if (v.getBackground() == mDrawableMute) {
                    v.setBackgroundDrawable(mDrawableUnmute);
                    mMediaPlayer.setVolume(0, 0);
                    mVideoTrack.doVideoEvtTrack("mtk");
                } else {
                    v.setBackgroundDrawable(mDrawableMute);
                    mMediaPlayer.setVolume(1, 1);
                    mVideoTrack.doVideoEvtTrack("umtk");
                }
            }
        });
        // With api id 25 the icon is never attached, but mMuteView stays set, so onInfo still
        // reads its initial sound-on background.
        if (mApiID != 25) {
            rootView.addView(mMuteView, layoutParams);
        }
    }

    /**
     * Debug-only exit that ends playback at once and reports the video as not complete.
     */
    private void addDebugModeCloseView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.setMargins(0, 0, 40, 30);

        Button mDebugViewButton = new Button(this);
        mDebugViewButton.setText("关闭");
        mDebugViewButton.setTextSize(14);
        mDebugViewButton.setTextColor(Color.BLACK);

        mDebugViewButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.LogD(ADAPTERTYPE, "DebugCloseButton onClick");
                        mVideoTrack.doVideoEvtTrack("efstk");
                        doTrackClose();

                        stopVideo();
                        // Returns the launch intent itself with added extras, so the caller also
                        // gets back the original extras.
                        Intent intent = getIntent();
                        intent.putExtra("api_id", mApiID);
                        intent.putExtra("position_type", ADAPTERTYPE);
                        // user skipped video
                        intent.putExtra("video_complete", false);
                        if (mVideoTrack.hasClicked()) {
                            intent.putExtra("video_click", true);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        rootView.addView(mDebugViewButton, layoutParams);
    }

    /**
     * Tears down playback by cancelling the timer, hiding the countdown and removing the
     * VideoView; the touch listener and onResume read the null mWidgetVideoView as the sign that
     * the end card phase has begun.
     */
    private void stopVideo() {
        if (null != mTimer) {
            mTimer.cancel();
        }
        if (null != mTimeText) {
            mTimeText.setVisibility(View.GONE);
        }
        if (null != mWidgetVideoView) {
            mWidgetVideoView.stopPlayback();
            mWidgetVideoView.setVisibility(View.GONE);
            rootView.removeView(mWidgetVideoView);
            mWidgetVideoView = null;
        }
    }

    /**
     * Ticks every second, starting one second from now; TimerTask runs on the timer's own thread,
     * so the count and the views are changed on the UI thread.
     */
    private void startTimer() {
        mTimer = new Timer();
        mTimer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                runOnUiThread(new Runnable() {
                    public void run() {
                        mCountDowntime--;
                        String time = String.valueOf(mCountDowntime);
                        mTimeText.setText(time);
                        mVideoTrack.doVideoTimeTrack(time);
                        // Example with mVideoDura 15 and mKeep 5: the ticks show 14, 13 and so on,
                        // the skip button appears when 10 remains, and at 0 the video ends and the
                        // end card shows.
                        if (0 == mCountDowntime) {
                            doTrackClose();
                            stopVideo();
                            showCadView();
                        } else if (mCountDowntime == mVideoDura - mKeep) {
                            showSkipBtn();
                        }
                    }
                });
            }
        }, 1000, 1 * 1000);
    }

    /**
     * The button is created on every call but attached only for the "itst" type; mSkipView is set
     * either way, and showCadView removes it.
     */
    private void showSkipBtn() {
        Drawable drawable = this.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_video_close"));
        mSkipView = new Button(this);
        mSkipView.setBackgroundDrawable(drawable);
        mSkipView.setPadding(0, 0, 0, 0);
        mSkipView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.LogD(ADAPTERTYPE, "SkipBtn onClick");
                        mVideoTrack.doVideoEvtTrack("stk");
                        doTrackClose();
                        stopVideo();
                        showCadView();
                    }
                });
        RelativeLayout.LayoutParams LayoutKipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LayoutKipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        LayoutKipParams.setMargins(0, 30, 40,
                0);
        if (TextUtils.equals("itst", ADAPTERTYPE)) {
            rootView.addView(mSkipView, LayoutKipParams);
        }
    }

    /**
     * Reports "petk" only when the countdown ran out, then reports the seconds left with "pbktk";
     * e.g. skipping with 8 left sends 8.
     */
    private void doTrackClose() {
        if (mCountDowntime == 0) {
            mVideoTrack.doVideoEvtTrack("petk");
        }
        mVideoDura = mCountDowntime;
        mVideoTrack.doVideoEvtTrack("pbktk", mVideoDura);
    }

    /**
     * Replaces the playing UI with the end card: drops the skip and mute buttons, adds the close
     * button, and lays out a square image area at 90% of screen width, with subtitle, icon and
     * title above it and an action button below.
     */
    private void showCadView() {
        Logger.LogD(ADAPTERTYPE, "showCadView "
                + "mSubTitle ： " + mSubTitle + " mTitle ： " + mTitle + " mUrlAtt ： "
                + mUrlAtt + " mIconFile ： " + mIconFile);

        if (null != mSkipView) {
            rootView.removeView(mSkipView);
        }

        if (null != mMuteView) {
            rootView.removeView(mMuteView);
        }

        addCloseButton(rootView);

        // A show event is recorded for api id 23, and for api id 22 unless mUrlAtt is 2.
        if (mApiID == 23 || (mApiID == 22 && mUrlAtt != 2)) {
            Logger.LogD(ADAPTERTYPE, "showCadView track show");
            mVideoTrack.doVideoShowTrack("Track_Show", null);
        }

        rootView.setBackgroundColor(Color.WHITE);

        int width = BaseActivityHelper.getScreenWidth(this);

        RelativeLayout  cadZoneView = new RelativeLayout(this);
        // Fixed ids let the sibling views be placed ABOVE and BELOW this area with RelativeLayout
        // rules.
        cadZoneView.setId(1000);
        cadZoneView.setBackgroundColor(Color.GRAY);
        RelativeLayout.LayoutParams layoutZone = new RelativeLayout.LayoutParams((int) (width * 0.9), (int) (width * 0.9));
        layoutZone.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        rootView.addView(cadZoneView, layoutZone);
        ImageView view = new ImageView(this);
        // The image is scaled to the full screen width and then shown inside the 90% area; at 1080
        // px wide, for example, the area is 972 px square.
        view.setImageBitmap(getImgByPath(mCadEndFile, width));
        cadZoneView.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // 显示描述信息
        TextView subTitleView = new TextView(this);
        subTitleView.setId(1002);
        subTitleView.setText(mSubTitle);
        subTitleView.setTextSize(16);
        subTitleView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams subTitleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        subTitleLayoutParams.addRule(RelativeLayout.ABOVE, cadZoneView.getId());
        // A left margin of 5% of screen width lines the text up with the left edge of the centred
        // 90% area when the root spans the screen.
        subTitleLayoutParams.setMargins((int) (width * 0.05), 0, 0, RequestUtil.changeDensity(this, 10));
        rootView.addView(subTitleView, subTitleLayoutParams);

        ImageView iconView = new ImageView(this);
        iconView.setId(1003);
        iconView.setImageBitmap(getImgByPath(mIconFile, RequestUtil.changeDensity(this, 100)));
        RelativeLayout.LayoutParams layoutIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutIcon.addRule(RelativeLayout.ABOVE, cadZoneView.getId());
        // The 80 dp bottom margin lifts the icon above the subtitle, which sits 10 dp above the
        // card.
        layoutIcon.setMargins((int) (width * 0.05), 0, 0, RequestUtil.changeDensity(this, 80));
        rootView.addView(iconView, layoutIcon);

        TextView titleView = new TextView(this);
        titleView.setId(1004);
        titleView.setText(mTitle);
        titleView.setTextSize(24);
        titleView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayout.addRule(RelativeLayout.ABOVE, cadZoneView.getId());

        // Without an icon file the title is centred; otherwise it sits to the right of the icon
        // and is top-aligned with it.
        if (TextUtils.isEmpty(mIconFile)) {
            titleLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            titleLayout.setMargins(0, 0, 0, RequestUtil.changeDensity(this, 80));
        } else {
            titleLayout.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            titleLayout.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
            titleLayout.setMargins(RequestUtil.changeDensity(this, 10), 0, 0, RequestUtil.changeDensity(this, 80));
        }

        rootView.addView(titleView, titleLayout);
        int drawable = CtUrlHelper.getIdByName("drawable", "btn_action");
        // show install btn
        if (mUrlAtt == 2) {
            drawable = CtUrlHelper.getIdByName("drawable", "install_bn_normal_bg_img");
        }

        // The action image has no listener of its own, so taps on it reach the root touch
        // listener.
        ImageView installView = new ImageView(this);
        installView.setBackgroundDrawable(getResources().getDrawable(drawable));

        RelativeLayout.LayoutParams installBtnLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        installBtnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        installBtnLayoutParams.addRule(RelativeLayout.BELOW, cadZoneView.getId());
        installBtnLayoutParams.setMargins(0, RequestUtil.changeDensity(this, 80), 0, 0);
        rootView.addView(installView, installBtnLayoutParams);
    }


    /**
     * Scales both axes by destWidth / width so the height keeps the aspect ratio, e.g. 540×300
     * scaled to 1080 becomes 1080×600; a null bitmap in gives null out.
     */
    private Bitmap resizeSubImage(Bitmap bitmap, int destWidth) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Logger.LogD(ADAPTERTYPE, "resizeSubImage scaleWidth : " + destWidth);
        Logger.LogD(ADAPTERTYPE, "resizeSubImage width : " + width + " height : " + height);
        // 计算缩放比例
        float scaleWidth = (float) destWidth / width;
        float scaleHeight = (float) destWidth / width;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        Logger.LogD(ADAPTERTYPE, "resizeSubImage getWidth : " + resizedBitmap.getWidth()
                + " getHeight : " + resizedBitmap.getHeight());
        return resizedBitmap;
    }

    private Bitmap getImgByPath(String imgPath, int destWidth) {
        // Image names are resolved under FileUtils.getLocatDirPath(); a missing file or an
        // undecodable image yields null, which leaves the ImageView empty.
        File file = new File(FileUtils.getLocatDirPath() + File.separator + imgPath);
        if (file.exists()) {
            Bitmap tempBitmap = BitmapFactory.decodeFile(file.getPath());
            return resizeSubImage(tempBitmap, destWidth);
        }
        return null;
    }

    /**
     * The only exit from the end card; it records "lpcltk" and returns RESULT_OK with the api id,
     * the position type, the completion flag and the click flag.
     */
    private void addCloseButton(RelativeLayout relativeLayout) {

        Drawable drawable = this.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_ad_close"));

        Button closeButton = new Button(this);
        closeButton.setBackgroundDrawable(drawable);
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setId(103);

        closeButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Logger.LogD(ADAPTERTYPE, "CloseButton onClick");
                        mVideoTrack.doVideoEvtTrack("lpcltk");
                        Intent intent = getIntent();
                        intent.putExtra("api_id", mApiID);
                        intent.putExtra("position_type", ADAPTERTYPE);
                        // After a playback error the video file is deleted and the video is
                        // reported as not complete; otherwise it counts as complete, including
                        // when the user skipped.
                        if (mPlayError) {
                            if (null != mVideoPath) {
                                VideoController.deleteFile(new File(mVideoPath));
                            }
                            intent.putExtra("video_complete", false);
                        } else {
                            intent.putExtra("video_complete", true);
                        }
                        // "video_click" is only ever put as true, so it is absent when no click
                        // happened.
                        if (mVideoTrack.hasClicked()) {
                            intent.putExtra("video_click", true);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.setMargins(0, 30, 40, 0);
        rootView.addView(closeButton, params);

    }

    /**
     * Unlike stopVideo, this also clears mTimer; onPause uses it so that onResume can start a
     * fresh Timer.
     */
    private void cancelTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
