/*
 * Turns one ad response into an on-screen creative and drives its life cycle. load() resets the
 * view and asks BaseData for an ad; on success it keeps the ResponseData, makes a TrackUtils and
 * calls fill(), which picks a builder by ad type. Every builder adds to rootView and ends in
 * setAdStatus, the single place that updates mLoaded and calls the delegate. Touches on the
 * creative fill mPosition and reach onClickAd, which hands a Bundle of click data to a lazily made
 * VideoEvent. Once onDestroy sets mDestroyed, later status reports (such as late network answers)
 * do nothing.
 */
package com.renralin.api.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.ct.CtUrlHelper;
import com.renralin.api.utils.AdvDelegate;
import com.renralin.api.utils.BaseDataDelegate;
import com.renralin.api.utils.Constant;
import com.renralin.api.utils.H5Utils;
import com.renralin.api.utils.Logger;
import com.renralin.api.utils.Position;
import com.renralin.api.utils.RequestUtil;
import com.renralin.api.utils.ResponseData;
import com.renralin.api.utils.TrackUtils;
import com.renralin.api.video.VideoController;
import com.renralin.api.video.VideoEvent;

import java.io.File;
import java.util.HashMap;

/**
 * Base of the house-ad views: load() gets one ad for the position (stored or from the API), builds
 * its creative by ad type into rootView and reports through the AdvDelegate; show, click and close
 * send the ad's tracking URLs.
 */
public class BaseView extends RelativeLayout {
    /**
     * States passed to setAdStatus; each one leads to one delegate callback.
     */
    public enum AdStatus {
        RequestSuccess, RequestFail, ClickAPI, CloseAPI, Complete
    }

    protected Context ctx;
    protected String positionType;
    protected int mApiID;
    protected String mAppId;
    protected String mPosId;
    /**
     * The current ad; null until the first successful request, and clicks are ignored while it is
     * null.
     */
    protected ResponseData data;
    /**
     * Made fresh by each load(); creatives, the close button, the logo and the ad mark are added
     * to it, never directly to this view.
     */
    protected RelativeLayout rootView;
    protected AdvDelegate mDelegate;
    private final BaseData mBaseData;
    private TrackUtils mTrackUtils;
    private VideoEvent mClickEvent;
    /**
     * True from a successful fill until the next failure, close, destroy or load(); show() acts
     * only while it is set.
     */
    private boolean mLoaded;
    /**
     * Set by onDestroy and never cleared, so this instance cannot report again.
     */
    private boolean mDestroyed;
    /**
     * When false, rotate() hands creatives back unturned.
     */
    private boolean mRotate = true;
    private boolean mShowClose = true;
    /**
     * Corner code for the close button; the default 0 and any value other than 1, 3 or 4 give top
     * right.
     */
    private int mClsBtnPos;
    /**
     * Close button size in px; 0 or less means the 24dp default.
     */
    private int mClsBtnWidth;
    /**
     * One object reused for every touch, so a click carries the latest press and release pair.
     */
    private final Position mPosition = new Position();

    /** Touch on the creative: keeps the press and release points and clicks on release. */
    protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Coordinates are relative to the touched view and truncated to int.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPosition.down_x = (int) event.getX();
                mPosition.down_y = (int) event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mPosition.up_x = (int) event.getX();
                mPosition.up_y = (int) event.getY();
                // Guards the division; on a zero-sized view the relative fields keep their earlier
                // values.
                if (v.getWidth() > 0 && v.getHeight() > 0) {
                    // Relative points are in thousandths of the view size: a press at x=150 on a
                    // 300px wide view gives 150*1000/300 = 500.
                    mPosition.down_r_x = mPosition.down_x * 1000 / v.getWidth();
                    mPosition.down_r_y = mPosition.down_y * 1000 / v.getHeight();
                    mPosition.up_r_x = mPosition.up_x * 1000 / v.getWidth();
                    mPosition.up_r_y = mPosition.up_y * 1000 / v.getHeight();
                }
                // Any release triggers the click; the press and release points are not compared.
                onClickAd(mPosition);
            }
            // Returning true consumes the event, so the view's own click handling never runs.
            return true;
        }
    };

    /**
     * Only stores the arguments and creates the BaseData for this position type; nothing is
     * requested until load().
     */
    public BaseView(Context context, String positionType, int apiId, String appId, String posId, AdvDelegate delegate) {
        super(context);
        this.ctx = context;
        this.positionType = positionType;
        this.mApiID = apiId;
        this.mAppId = appId;
        this.mPosId = posId;
        this.mDelegate = delegate;
        this.mBaseData = new BaseData(context, positionType);
    }

    /** Gets one ad for the position and builds it; the outcome goes to the delegate. */
    public void load() {
        // Cleared first so isLoadAds() is false while a new request is in flight.
        mLoaded = false;
        // Drops the previous creative before a fresh rootView is made.
        removeAllViews();
        rootView = new RelativeLayout(ctx);
        mBaseData.request(mApiID, mPosId, mAppId, null, new BaseDataDelegate() {
            @Override
            public void onRecieveFailed(String err) {
                setAdStatus(AdStatus.RequestFail, err);
            }

            @Override
            public void onRecieveSuccess(ResponseData responseData) {
                data = responseData;
                // Tracking is built per response, so show and close tracking exist only after a
                // success; close() checks for it.
                mTrackUtils = new TrackUtils(ctx, mBaseData.volleySingleton, mApiID, positionType);
                // A new ad needs a new click handler, since the old one holds the previous ad's
                // Bundle.
                mClickEvent = null;
                fill();
            }
        });
    }

    /**
     * rootView is attached before building, so builders only add to it. In this class each branch
     * ends in exactly one RequestSuccess or RequestFail; the image branches do so later, once the
     * bitmap arrives.
     */
    private void fill() {
        String adType = data.getAdType();
        Logger.LogD(positionType, "fill adType : " + adType);
        addRootView(rootView);
        if (Constant.AdsDataType.VIDEO.equals(adType)) {
            doVideo();
        } else if (Constant.AdsDataType.TXT.equals(adType)) {
            doTxt();
        } else if (Constant.AdsDataType.HTML.equals(adType)) {
            doHtml();
        } else if (Constant.AdsDataType.IMAGE.equals(adType) || Constant.AdsDataType.IMAGE_TXT.equals(adType)) {
            // IMAGE is shown alone and may be rotated; IMAGE_TXT goes unrotated into the text
            // card.
            final boolean imageOnly = Constant.AdsDataType.IMAGE.equals(adType);
            loadBitmap(data.getUrl(), new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (bitmap == null) {
                        setAdStatus(AdStatus.RequestFail, "图片加载失败");
                    } else if (imageOnly) {
                        addImages(rotate(bitmap));
                    } else {
                        doImageTxt(bitmap);
                    }
                }
            });
        } else {
            setAdStatus(AdStatus.RequestFail, "不支持的广告类型 " + adType);
        }
    }

    /** A local file path is read directly; an address is fetched (null on failure). */
    private void loadBitmap(String url, final Response.Listener<Bitmap> listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onResponse(null);
        } else if (!url.startsWith("http")) {
            listener.onResponse(new File(url).exists() ? BitmapFactory.decodeFile(url) : null);
        } else {
            // Maximum width and height of 0 ask Volley for the image at its full size.
            mBaseData.volleySingleton.addToRequestQueue(new ImageRequest(url, listener, 0, 0, ImageView.ScaleType.FIT_XY,
                    Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onResponse(null);
                }
            }));
        }
    }

    /** With rotation on, a creative whose orientation differs from the screen's is turned by 90°. */
    private Bitmap rotate(Bitmap bitmap) {
        // Example: a 1080x1920 image on a landscape screen gives landscape true and width>height
        // false, so it is turned to 1920x1080. A square image counts as portrait, so it is turned
        // on a landscape screen.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (!mRotate || landscape == (bitmap.getWidth() > bitmap.getHeight())) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Fills this whole view; subclasses can override it to attach the root with other layout
     * params.
     */
    protected void addRootView(RelativeLayout layout) {
        addView(layout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts the image in the middle of the view with the close button and the ad mark, then reports
     * the request success; subclasses that lay out the image themselves pass null.
     */
    protected void addImages(Bitmap bitmap) {
        // With null only the success report happens, so a caller passing null has already built
        // its own creative.
        if (bitmap != null) {
            ImageView imageView = new ImageView(ctx);
            // The close button and the logo align to this id, so it is set before addCloseButton
            // runs.
            imageView.setId(Constant.VIEEWID_IMAGE);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnTouchListener(onTouchListener);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rootView.addView(imageView, params);
            // Later children draw on top, so the close button and the mark sit above the image.
            addCloseButton(imageView);
            addAdsFont();
        }
        setAdStatus(AdStatus.RequestSuccess);
    }

    /** Image with the title and text beside it. */
    protected void doImageTxt(Bitmap bitmap) {
        // The icon goes in at index 0, left of the text, as a 48dp square, e.g. 144px at density 3
        // (48*3+0.5 truncated).
        LinearLayout card = textCard();
        ImageView icon = new ImageView(ctx);
        icon.setImageBitmap(bitmap);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = RequestUtil.changeDensity(ctx, 48);
        card.addView(icon, 0, new LinearLayout.LayoutParams(size, size));
        showCard(card);
    }

    /** Title and text on a plain card. */
    protected void doTxt() {
        showCard(textCard());
    }

    /**
     * White horizontal card with one black TextView; callers add any icon and attach the card.
     */
    private LinearLayout textCard() {
        LinearLayout card = new LinearLayout(ctx);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setBackgroundColor(Color.WHITE);
        int padding = RequestUtil.changeDensity(ctx, 8);
        card.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(ctx);
        text.setTextColor(Color.BLACK);
        // optString gives "" for a missing title or text, so a missing field leaves an empty line
        // rather than the word null.
        text.setText(data.getTitle() + "\n" + data.getText());
        text.setPadding(padding, 0, padding, 0);
        card.addView(text);
        return card;
    }

    private void showCard(View card) {
        // Takes the same id as the image so the close button aligns to the card; the card wraps
        // its height and is centred.
        card.setId(Constant.VIEEWID_IMAGE);
        card.setOnTouchListener(onTouchListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootView.addView(card, params);
        addCloseButton(card);
        addAdsFont();
        setAdStatus(AdStatus.RequestSuccess);
    }

    /** The ad's markup (h5data) or page (url) in a web view. */
    private void doHtml() {
        WebView webView = new WebView(ctx);
        webView.setId(Constant.VIEEWID_WEBVIEW);
        webView.setOnTouchListener(onTouchListener);
        // Inline markup wins over the page address and is passed through H5Utils.getHtmlData,
        // loaded with no base URL.
        if (!TextUtils.isEmpty(data.getH5Data())) {
            webView.loadDataWithBaseURL(null, H5Utils.getHtmlData(data.getH5Data()), "text/html", "utf-8", null);
        } else {
            webView.loadUrl(data.getUrl());
        }
        rootView.addView(webView, getHtmlLayoutParams());
        addCloseButton(webView);
        addAdsFont();
        // Success is reported at once, before the page has finished loading.
        setAdStatus(AdStatus.RequestSuccess);
    }

    /**
     * Full size here; subclasses override it to give the web view another size.
     */
    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        return new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Video ads are played by the video views; other positions do not take them. */
    public void doVideo() {
        // Fails at once, so fill() never leaves a video ad pending in this class.
        setAdStatus(AdStatus.RequestFail, positionType + " 不支持视频广告");
    }

    /**
     * Close button over the creative: top right unless setClsBtn chose another corner
     * (1 top left, 2 top right, 3 bottom left, 4 bottom right) and width.
     */
    protected void addCloseButton(View view) {
        // Read when the creative is built, so showClose must be called before load() to take
        // effect.
        if (!mShowClose) {
            return;
        }
        ImageView close = new ImageView(ctx);
        close.setId(Constant.VIEEWID_CLOSE_IN_VIEW);
        close.setImageResource(CtUrlHelper.getIdByName("drawable", "ic_ad_close"));
        // Default is 24dp, e.g. 72px at density 3 (24*3+0.5 truncated).
        int size = mClsBtnWidth > 0 ? mClsBtnWidth : RequestUtil.changeDensity(ctx, 24);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // Codes 3 and 4 align to the creative's bottom edge, and 1 and 3 to its left edge; e.g.
        // code 3 gives ALIGN_BOTTOM with ALIGN_LEFT, the bottom left corner.
        params.addRule(mClsBtnPos == 3 || mClsBtnPos == 4 ? RelativeLayout.ALIGN_BOTTOM : RelativeLayout.ALIGN_TOP, view.getId());
        params.addRule(mClsBtnPos == 1 || mClsBtnPos == 3 ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT, view.getId());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        rootView.addView(close, params);
    }

    /** The advertiser's logo (LogoUrl) in the bottom right corner of the creative. */
    protected void addLogo(final View view) {
        loadBitmap(data.getLogoUrl(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // No logo when the image failed; the view must already carry an id for the
                // alignment rules.
                if (bitmap == null || rootView == null) {
                    return;
                }
                ImageView logo = new ImageView(ctx);
                logo.setImageBitmap(bitmap);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, view.getId());
                params.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());
                rootView.addView(logo, params);
            }
        });
    }

    /** The "广告" (ad) mark in the bottom left corner. */
    protected void addAdsFont() {
        TextView font = new TextView(ctx);
        font.setText("广告");
        font.setTextSize(10);
        font.setTextColor(Color.WHITE);
        // Black with alpha 0x66 (102 of 255, about 40% opaque), so the mark stays readable over
        // any creative.
        font.setBackgroundColor(0x66000000);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rootView.addView(font, params);
    }

    /**
     * Shorthand that reports with an empty message.
     */
    public void setAdStatus(AdStatus status) {
        setAdStatus(status, "");
    }

    /**
     * Reports a state to the delegate. Splash and banner views are attached by their adapters when
     * requested and no show call follows, so they count as shown once filled. A view destroyed
     * before its answer came (its request was dropped) reports nothing and shows nothing.
     */
    public void setAdStatus(AdStatus status, String msg) {
        // Logged before the destroyed check, so late reports still show in the log.
        Logger.LogD(positionType, "setAdStatus " + status + " " + msg);
        if (mDestroyed) {
            return;
        }
        switch (status) {
            case RequestSuccess:
                // mLoaded is set before the delegate call, so show() called from onRecieveSuccess
                // works.
                mLoaded = true;
                mDelegate.onRecieveSuccess(this);
                // For these two types showView runs after the delegate callback, so onDisplayed
                // follows onRecieveSuccess.
                if (Constant.PostionType.SPLASH.equals(positionType) || Constant.PostionType.BANNER.equals(positionType)) {
                    showView();
                }
                break;
            case RequestFail:
                mLoaded = false;
                mDelegate.onRecieveFailed(this, msg);
                break;
            // Click and Complete leave mLoaded alone, so the ad can still be shown or clicked
            // again.
            case ClickAPI:
                mDelegate.onClicked(this);
                break;
            case CloseAPI:
                // After a close, show() does nothing until a new load succeeds.
                mLoaded = false;
                mDelegate.onClosedAd(this);
                break;
            case Complete:
                mDelegate.onCompleted(this);
                break;
            default:
                break;
        }
    }

    public boolean isLoadAds() {
        return mLoaded;
    }

    /**
     * Calls before a successful fill are dropped, not queued; each call that passes sends the show
     * tracking again.
     */
    public void show() {
        if (mLoaded) {
            showView();
        }
    }

    /** The ad is on screen: show tracking and onDisplayed. */
    public void showView() {
        // mTrackUtils exists here whenever mLoaded is true, because it is made on every successful
        // response.
        setVisibility(View.VISIBLE);
        mTrackUtils.doTrack(data.getTracking(), Constant.TrackType.SHOW, null);
        mDelegate.onDisplayed(this);
    }

    /**
     * Click without a touch: the position is null, so no coordinates go with it.
     */
    public void click() {
        onClickAd(null);
    }

    /** Follows the ad's action (deep link, page, download or store) and reports the click. */
    private void onClickAd(Position position) {
        // Clicks before any ad has arrived are ignored.
        if (data == null) {
            return;
        }
        // The VideoEvent and its Bundle are built on the first click of each ad and reused for
        // later clicks.
        if (mClickEvent == null) {
            mClickEvent = new VideoEvent(ctx);
            mClickEvent.setBundle(getBundle());
        }
        // The action runs before ClickAPI is reported, so onClicked comes after the link or
        // download has been started.
        mClickEvent.onClickAction(ctx, position);
        setAdStatus(AdStatus.ClickAPI);
    }

    /** The ad's click data in the keys VideoEvent reads (no video tracks). */
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoPgtMap", VideoController.getSerializableMap(new HashMap<String, Object>()));
        bundle.putSerializable("videoEvtMap", VideoController.getSerializableMap(new HashMap<String, Object>()));
        bundle.putString("dpUrl", data.getAdDeepLink());
        // Null when the deep link is a single string rather than a list.
        bundle.putSerializable("dpUrlList", (java.io.Serializable) data.getAdDeepLinkList());
        // getActionType gives "0" when the ad has no att, so a missing action type becomes 0 here.
        bundle.putInt("urlAtt", Integer.parseInt(data.getActionType()));
        // atu is read straight from the action map and is null when absent.
        bundle.putString("urlAtu", (String) data.getUrlAction().get("atu"));
        bundle.putInt("clickPosType", data.getClickPositionType());
        bundle.putSerializable("trackMap", VideoController.getSerializableMap(data.getTracking()));
        bundle.putString("positionType", positionType);
        bundle.putInt("apiId", mApiID);
        bundle.putString("dlpkg", data.getDownloadPackageName());
        return bundle;
    }

    /** The user closed the ad: close tracking, the view leaves the screen, onClosedAd. */
    public void close() {
        // mTrackUtils is null when no ad has been received; closing then sends no tracking but
        // still removes the view and reports CloseAPI.
        if (mTrackUtils != null) {
            mTrackUtils.doTrack(data.getTracking(), Constant.TrackType.CLOSE, null);
        }
        removeFromParent();
        // After onDestroy this report is dropped by setAdStatus.
        setAdStatus(AdStatus.CloseAPI);
    }

    private void removeFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Read when an IMAGE creative is built, so set it before load().
     */
    public void setRotate(boolean rotate) {
        mRotate = rotate;
    }

    public void showClose(boolean show) {
        mShowClose = show;
    }

    /**
     * pos takes the corner codes of addCloseButton; widthPx is in pixels, 0 for the default size.
     */
    public void setClsBtn(int pos, int widthPx) {
        mClsBtnPos = pos;
        mClsBtnWidth = widthPx;
    }

    /** Video views free their player here. */
    public void removeVideo() {
    }

    public void onDestroy() {
        // Marked destroyed first so any callback arriving during teardown reports nothing; then
        // subclasses free their video, then views are cleared and detached.
        mDestroyed = true;
        removeVideo();
        removeAllViews();
        removeFromParent();
        mLoaded = false;
    }

    /**
     * Lifecycle hooks, empty here, for subclasses to override.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
