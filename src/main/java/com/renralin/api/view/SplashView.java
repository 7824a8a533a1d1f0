/*
 * Shows a splash ad from a bitmap, with a layout that depends on data.getDbtApiResponse(). When it
 * is true, a full-screen image is laid out with an optional sub image scaled and centered over it;
 * otherwise a full-screen image gets a logo. Both layouts add the ads label, a close button and
 * the shared touch listener, then call the base addImages with null. Image-text and text-only ads
 * are refused with RequestFail, and the GIF and HTML layout parameters are always full screen.
 */
package com.renralin.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renralin.api.base.BaseView;
import com.renralin.api.utils.AdvDelegate;
import com.renralin.api.utils.Logger;
import com.common.common.BaseActivityHelper;

public class SplashView extends BaseView {
    /**
     * Passed to BaseView as the position type and used as the log tag.
     */
    private static final String ADAPTERTYPE = "splash";

    public SplashView(Context context, int apiId, String appId,
                      String posId, AdvDelegate delegate) {
        super(context, ADAPTERTYPE, apiId, appId, posId, delegate);
    }

    /**
     * Fits the bitmap inside the screen using the smaller of the two axis ratios, then shrinks it
     * to 90%. A 1000x500 image on a 1080x1920 screen gives ratios 1.08 and 3.84; 1.08 wins, times
     * 0.9 is 0.972, so the result is 972x486. The bitmap must not be null.
     */
    private Bitmap resizeSubImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Logger.LogD(ADAPTERTYPE, "resizeSubImage width : " + width + " height : " + height);
        int screenWidth = BaseActivityHelper.getScreenWidth(this.ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(this.ctx);
        float scaleWidth = (float) screenWidth / width;
        float scaleHeight = (float) screenHeight / height;
        // Taking the smaller ratio keeps both sides within the screen.
        if (scaleWidth < scaleHeight) {
            scaleHeight = scaleWidth;
        }
        scaleHeight = (float) (scaleHeight * 0.9D);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleHeight, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        Logger.LogD(ADAPTERTYPE, "resizeSubImage getWidth : " + bitmap.getWidth() + " getHeight : " + bitmap.getHeight());
        return bitmap;
    }

    /**
     * Added after the full-screen image, so it draws on top of it, centered.
     */
    private void addAdvSubImg(Bitmap bitmap) {
        Logger.LogD(ADAPTERTYPE, " addSubImg");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(13, -1);
        ImageView imageView = new ImageView(this.ctx);
        imageView.setImageBitmap(resizeSubImage(bitmap));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setOnTouchListener(this.onTouchListener);
        this.rootView.addView(imageView, params);
    }

    /**
     * The id 100 and the MATCH_PARENT size let the close button be anchored to this image.
     */
    private void addAdvImages(Bitmap bitmap) {
        Logger.LogD(ADAPTERTYPE, " addImages");
        ImageView imageView = new ImageView(this.ctx);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setId(100);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setOnTouchListener(this.onTouchListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.rootView.addView(imageView, params);
        addCloseButton(imageView);
    }

    /**
     * The parameter is reused for the sub image; when the data holds no sub image, only the main
     * image and the label are added.
     */
    private void addAdvView(Bitmap bitmap) {
        addAdvImages(bitmap);
        bitmap = this.data.getsubImgView();
        if (bitmap != null) {
            addAdvSubImg(bitmap);
        }
        addAdsFont();
    }

    protected void addImages(Bitmap bitmap) {
        Logger.LogD(ADAPTERTYPE, "图片广告获取成功,开始填充图片广告");
        if (this.data.getDbtApiResponse()) {
            addAdvView(bitmap);
            super.addImages(null);
        } else {
            // Unlike the other branch, this one adds a logo and has no sub image; the touch
            // listener is attached last.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            params.addRule(13, -1);
            params.setMargins(0, 0, 0, 0);
            ImageView imageView = new ImageView(this.ctx);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setId(100);
            imageView.setPadding(0, 0, 0, 0);
            this.rootView.addView(imageView, params);
            addLogo(imageView);
            addAdsFont();
            addCloseButton(imageView);
            imageView.setOnTouchListener(this.onTouchListener);
            super.addImages(null);
        }
    }

    /**
     * The layout argument is not used; rootView fills this view and gets a fixed colour int as its
     * background.
     */
    protected void addRootView(RelativeLayout layout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.rootView.setBackgroundColor(-1342177280);
        addView(this.rootView, params);
    }

    /**
     * Image-text ads are refused at once with RequestFail and a message.
     */
    protected void doImageTxt(Bitmap bitmap) {
        setAdStatus(AdStatus.RequestFail, "开屏暂不支持使用图文拼装广告");
    }

    /**
     * Text-only ads are refused the same way.
     */
    protected void doTxt() {
        setAdStatus(AdStatus.RequestFail, "开屏暂不支持使用文本拼装广告");
    }

    /**
     * The GIF bytes are ignored; the GIF always fills the view, centered, with no margins.
     */
    protected RelativeLayout.LayoutParams getGifParams(byte[] bytes) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(13, -1);
        params.setMargins(0, 0, 0, 0);
        return params;
    }

    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(13, -1);
        params.setMargins(0, 0, 0, 0);
        return params;
    }
}
