/*
 * Shows an ad in a full-screen RelativeLayout overlay, either as a small icon at a given rect
 * (type 0) or at once as a centred large picture (type 1). loadAndShow must be called first: it
 * stores the ad data and rect that the click, picture and logging paths read later. Tapping the
 * icon opens the large picture. Tapping the picture either follows the ad's deeplinks or action
 * URL, or, when the ad carries a promo code, copies the code and shows a notice whose tap follows
 * the link. The showPicAds flag stops the picture from opening twice and makes the view swallow
 * touches while the picture is up.
 */
package com.common.game.ads.icon;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.common.game.R;
import com.common.game.feed.FeedAdsGameRect;

import java.io.File;
import java.util.List;

public class IconAdsView extends RelativeLayout {
    public static final int VIEW_ID_PIC = 1000;
    public static final String TAG = "ADV-IconAdsView";

    private Context ctx;
    private FeedAdsGameRect rect;
    /**
     * Set by loadAndShow; every click path reads it, so none of them may run before that call.
     */
    private IconAdsBeanInfo adsBeanInfo;
    /**
     * 0 places an icon at the rect, 1 shows the large picture at once; any other value makes
     * loadAndShow return false.
     */
    private int type;
    /**
     * True while the large picture is attached; set by drawPicAdsView, cleared by closePicView,
     * and read by the icon click and onTouchEvent.
     */
    private boolean showPicAds;
    private ImageView picView;
    private ImageView iconView;
    /**
     * Holds the picture's close button so closePicView can remove it; the button built in
     * showCodeView is a separate local.
     */
    private Button button;


    public IconAdsView(Context context, int type) {
        super(context);
        ctx = context;
        this.type = type;

        this.showPicAds = false;
    }

    /**
     * 点击到原生大图
     */
    private void clickAds() {
        //点击广告后不允许弹出插屏
        UserApp.setAllowShowInter(false);

        String adsKey = rect.name;
        this.adsBeanInfo.getTitle();
        this.adsBeanInfo.getUserTotal();

        // Deeplinks are tried in list order and the first one that starts an activity wins;
        // deeplinkResult keeps only the last attempt's result, so the log shows 0 or 2 when none
        // worked.
        boolean jumpUrl = false;
        int deeplinkResult = 0;
        // deeplink链接
        List<String> dpUrlList = this.adsBeanInfo.getDpUrl();
        if (dpUrlList != null && dpUrlList.size() > 0) {
            for (int i = 0; i < dpUrlList.size(); i++) {
                //deeplink url 统计
                String deeplinkUrl = dpUrlList.get(i);
                deeplinkResult = deepLink(ctx, deeplinkUrl);
                if (deeplinkResult == 1) {
                    trackAds(adsKey, "tiaozhuan_" + getDeeplinkUrlPerfix(deeplinkUrl));
                    jumpUrl = true;
                    break;
                }
            }
        }
        // The action URL is used only when no deeplink opened; if it is empty as well, the tap
        // opens nothing.
        if (!jumpUrl) {
            log("点击大图, deeplink打开结果" + deeplinkResult + "，即将判断是否使用内部浏览器打开");
            if (!TextUtils.isEmpty(this.adsBeanInfo.getActUrl())) {
                Activity activity = (Activity) ctx;
                trackAds(rect.name, "tiaozhuan0");

                Uri uri = Uri.parse(this.adsBeanInfo.getActUrl());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(it);
            }
        }
    }

    /**
     * 移除原生大图
     */
    private void closePicView() {
        // The flag is cleared even when no picture is attached, which lets the icon open the
        // picture again.
        showPicAds = false;
        if (picView != null && picView.getParent() != null) {
            removeView(picView);
            // The dim backdrop set by drawPicAdsView goes together with the picture.
            setBackgroundColor(Color.TRANSPARENT);
        }

        if (button != null && button.getParent() != null) {
            removeView(button);
        }
    }

    /**
     * 添加大图
     */
    private boolean drawPicAdsView(String downDirPath) {
        if (showPicAds) {
            log("大图已经展示,不能重复展示");
            return false;
        }

        picView = new ImageView(ctx);
        Bitmap bitmap = getLoacalBitmap(this.adsBeanInfo.getDownloadFileName(downDirPath, this.adsBeanInfo.getPic()));
        // A missing or undecodable file ends here before anything is added, leaving showPicAds
        // false, so the icon click in loadAndShow falls back to clickAds.
        if (bitmap == null) {
            return false;
        }

        picView.setImageBitmap(bitmap);
        picView.setAdjustViewBounds(true);
        // The fixed id lets addCloseButton align the close button with the picture's top-right
        // corner.
        picView.setId(VIEW_ID_PIC);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams picP;
        int vW, vH, maxW, maxH;
        vW = bitmap.getWidth();
        vH = bitmap.getHeight();

        float gPicScale;
        // Fits the picture into 80% of the screen and keeps its aspect ratio. Example: a 1000x2000
        // screen gives max 800x1600; a 400x300 image scales by 2 to 800x600; a 400x1000 image
        // would reach 2000 high, so the scale becomes 1.6, giving 640x1600.
        maxW = (int) (BaseActivityHelper.getScreenWidth(ctx) * 0.8);
        maxH = (int) (BaseActivityHelper.getScreenHeight(ctx) * 0.8);
        // 按宽度缩放后超出最大高度时，改为按高度缩放
        gPicScale = (float) maxW / (float) vW;
        if (!(gPicScale * (float) vH < (float) maxH)) {
            gPicScale = (float) maxH / (float) vH;
        }

        picP = new RelativeLayout.LayoutParams((int) (vW * gPicScale), (int) (vH * gPicScale));
        picP.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        picP.setMargins(0, 0, 0, 0);
        picView.setLayoutParams(picP);
        picView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log("点击大图");
                String code = IconAdsView.this.adsBeanInfo.getCode();
                // Without a code, the tap follows the link and closes the picture; with a code,
                // the picture stays under the notice until that notice is tapped.
                if (TextUtils.isEmpty(code)) {
                    clickAds();
                    closePicView();
                } else {
                    setClipboard();
                    showCodeView();
                }

            }
        });
        addView(picView);

        // A semi-transparent black over the whole view dims the game behind the picture.
        setBackgroundColor(Color.parseColor("#B0000000"));

        addCloseButton(picView);

        showPicAds = true;
        return true;
    }

    private String getDeeplinkUrlPerfix(String deeplinkUrl) {
        String s = deeplinkUrl.substring(0, Math.min(10, deeplinkUrl.length()));
        if (deeplinkUrl.contains(":")) {
            s = deeplinkUrl.split(":")[0];
        }

        if (s.contains(".")) {
            s = s.replace(".", "_");
        }

        if (s.contains(":")) {
            s = s.replace(":", "");
        }

        if (s.contains("/")) {
            s = s.replace("/", "");
        }
        return s;
    }

    /**
     * Turns the path into a content Uri and decodes it through the ContentResolver; any exception,
     * such as a missing file, is logged and gives null.
     */
    private Bitmap getLoacalBitmap(String url) {
        Uri contentUri = BaseActivityHelper.getFileUri(ctx, new File(url));
        ContentResolver cr = ctx.getContentResolver();
        try {
            return BitmapFactory.decodeStream(cr.openInputStream(contentUri));
        } catch (Exception e) {
            log("Exception");
            e.printStackTrace();
        }
        return null;
    }

    private void log(String msg) {
        // Before loadAndShow sets rect, the position prefix is empty.
        UserApp.LogD(TAG, (rect != null ? rect.name : "") + "位置, " + msg);
    }

    private void setClipboard() {
        BaseActivityHelper.copyMsgToClipboard(ctx, adsBeanInfo.getCode());
    }

    /**
     * Adds a transparent full-size layer over the picture so that a tap anywhere reaches its
     * listener, which follows the ad link, removes the layer and closes the picture.
     */
    private void showCodeView() {
        RelativeLayout relativeLayout = new RelativeLayout(ctx);
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        relativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                log("showCodeView onClick");
                clickAds();
                removeView(relativeLayout);
                closePicView();
            }
        });

        Button button = new Button(ctx);
        // Not clickable, so a tap on the message is left to the surrounding layer's listener.
        button.setClickable(false);
        button.setGravity(Gravity.CENTER);
        button.getPaint().setFakeBoldText(true);
        button.setTextColor(Color.parseColor("#7A7B7B"));

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(CommonUtil.dip2px(ctx, 10));
        shape.setStroke(CommonUtil.dip2px(ctx, 2), Color.parseColor("#7A7B7B"));
        shape.setColor(Color.BLACK);

        button.setBackgroundDrawable(shape);
        button.setPadding(CommonUtil.dip2px(ctx, 12), CommonUtil.dip2px(ctx, 8), CommonUtil.dip2px(ctx, 12), CommonUtil.dip2px(ctx, 8));

        log("showCodeView scale : " + ctx.getResources().getDisplayMetrics().density);
        log("showCodeView CommonUtil.dip2px(ctx, 11) : " + CommonUtil.dip2px(ctx, 11));

        SpannableString ss = new SpannableString("Your promo code has been copied.\nPlease use it and take your exclusive discount.\n\nTap anywhere to continue");
        // The last 24 characters are exactly "Tap anywhere to continue": everything before them is
        // 11dp white, and that hint is 9dp in the button's grey text colour.
        ss.setSpan(new AbsoluteSizeSpan(CommonUtil.dip2px(ctx, 11)), 0, ss.length() - 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss.length() - 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(CommonUtil.dip2px(ctx, 9)), ss.length() - 24, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        button.setText(ss);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT, -1);
        relativeLayout.addView(button, params);

        addView(relativeLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 加入关闭按钮
     */
    protected void addCloseButton(View dstView) {
        // The close button only hides the picture and does not follow the link; it is kept in the
        // button field so closePicView can remove it.
        Drawable drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        button = new Button(ctx);
        button.setBackgroundDrawable(drawable);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log("点击关闭按钮");
                closePicView();
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligns with dstView's top and right edges, inset by 4dp, so dstView needs an id;
        // drawPicAdsView passes the picture with VIEW_ID_PIC.
        lp.addRule(ALIGN_TOP, dstView.getId());
        lp.addRule(ALIGN_RIGHT, dstView.getId());
        int closeMargin = CommonUtil.dip2px(ctx, 4);
        lp.setMargins(0, closeMargin, closeMargin, 0);
        addView(button, lp);
    }

    /**
     * 返回是否跳转成功
     *
     * @return 0：不是deeplink，未跳转；1：跳转成功；2：抛出异常
     */
    public int deepLink(Context context, String deepLinkUrl) {
        // Empty strings and anything starting with "http" (https too) or "ftp" are not treated as
        // deeplinks and return 0, so clickAds moves on to the next one.
        if (deepLinkUrl == null || deepLinkUrl.length() == 0 || deepLinkUrl.startsWith("http") || deepLinkUrl.startsWith("ftp")) {
            return 0;
        }

        try {
            log("使用Deeplink:" + deepLinkUrl);
            Intent deepinit = null;

            // create intent to start the deep link
            deepinit = Intent.parseUri(deepLinkUrl, Intent.URI_INTENT_SCHEME);

            deepinit.addCategory(Intent.CATEGORY_BROWSABLE);
            deepinit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            deepinit.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Clearing the component and selector means an explicit target named in the string is
            // ignored, and the action, data and browsable category decide which activity opens.
            deepinit.setComponent(null);
            deepinit.setSelector(null);
            // If no activity handles the intent, startActivity throws and the result is 2.
            context.startActivity(deepinit);
            return 1;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 2;
        }
    }

    /**
     * 加载并展示信息
     */
    public boolean loadAndShow(IconAdsBeanInfo adsBeanInfo, FeedAdsGameRect rect, String downDir) {
        // Fields are stored before the null check, so log can already use the rect.
        this.adsBeanInfo = adsBeanInfo;
        this.rect = rect;

        if (adsBeanInfo == null || rect == null) {
            return false;
        }

        log("开始展示" + rect.name + "广告位，" + adsBeanInfo.toString());
        // Icon mode places the icon at the rect's left/top margins, sized to the rect's width and
        // height, inside this full-screen view.
        if (0 == this.type) {
            iconView = new ImageView(ctx);
            Bitmap bitmap = getLoacalBitmap(this.adsBeanInfo.getDownloadFileName(downDir, this.adsBeanInfo.getIcon()));
            // A missing icon file stops here without adding a view or tracking a show.
            if (bitmap == null) {
                return false;
            }

            iconView.setAdjustViewBounds(true);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setImageBitmap(bitmap);

            //设置图片的坐标
            RelativeLayout.LayoutParams iconP = new RelativeLayout.LayoutParams(rect.width, rect.height);
            iconP.leftMargin = rect.left;
            iconP.topMargin = rect.top;
            iconView.setLayoutParams(iconP);

            //添加到主布局
            addView(iconView);

            //图片加入点击响应
            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    log("点击ICON");
                    if (showPicAds) {
                        log("大图已展示，不在响应");
                        return;
                    }

                    // If the picture cannot be drawn, the tap goes straight to the ad link; only a
                    // picture that was shown is tracked as "dianji".
                    if (!drawPicAdsView(downDir)) {
                        clickAds();
                    } else {
                        trackAds(rect.name, "dianji");
                    }
                }
            });

            trackAds(rect.name, "zhanshi");
            return true;

        } else if (1 == this.type) {
            // Picture mode tracks "zhanshi" whether or not the picture could be drawn, and returns
            // the draw result.
            boolean res = this.drawPicAdsView(downDir);
            trackAds(rect.name, "zhanshi");
            return res;
        }
        return false;
    }

    /**
     * The body is empty, so every tracking call in this class ends here unless a subclass
     * overrides it.
     */
    public void trackAds(String adsKey, String event) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as handled; other keys are left unhandled.
        if (KeyEvent.KEYCODE_BACK == keyCode)
            return true;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the picture is shown, touches on the dim backdrop are consumed so they do not
        // reach views under this full-screen overlay; otherwise they pass through to the game.
        if (showPicAds) {
            return true;
        }

        return false;
    }
}
