/*
 * Turns a view, or a given bitmap, into a PNG with a white footer that holds a QR code, the app
 * icon, the app name and a hint line, and writes it under a cache directory. The shotWithTimestamp
 * overloads fill in defaults and may scroll a RecyclerView or ScrollView back to the top. They
 * then wait 500 ms on a Handler before calling shot with a timestamped file name. shot draws the
 * view into a bitmap on the main thread. In the background, doMixAndWrite adds the footer through
 * mixAllBitmap, scales the result to at most 720 pixels wide and writes it. The written path, or
 * null when the write fails, goes to the optional ScreeshotResult callback, and each bitmap is
 * recycled once its stage is done with it.
 */
package com.common.common.screenshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.helper.QRCodeHelper;
import com.common.common.interior.R;
import com.common.common.utils.AESCrypt;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScreenshotUtil {
    /**
     * NAME is the default file-name prefix, PIC_FORMAT the extension appended after the timestamp,
     * and SCREENSHOT_BUG the log tag used for every progress message here.
     */
    public static String NAME = "Screenshot";
    public static String PIC_FORMAT = ".png";
    public static String SCREENSHOT_BUG = "screenshotBug";

    /**
     * Every bitmap created in this class uses this config, which takes four bytes per pixel.
     */
    public static Bitmap.Config BP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * 分享图片
     * @param context
     * @param path
     */
    public static void shareData(Context context, String path) {

    }

    /**
     * 截图
     * @param mContext
     * @param baseView 基础视图
     */
    public static void shotWithTimestamp(final Activity mContext, View baseView, int iconResId, int appNameResId){
        // Passes a null coordinate view, so the full height of baseView is captured, and passes no
        // callback.
        shotWithTimestamp(mContext, baseView, null, NAME, iconResId, appNameResId);
    }

    /**
     * 获取缓存目录路径
     * @param context
     * @return
     */
    public static String getImageCacheSDPath(Context context) {
        // External cache is used when external storage is mounted or is not removable; otherwise
        // the path is a Pictures folder beside the app's internal files directory, that is the
        // files directory's parent plus "/Pictures".
        String path = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalFile = context.getExternalCacheDir();
            path = externalFile.getPath();
        } else {
            File internalFile = context.getFilesDir();
            path = internalFile.getParent() + "/"
                    + Environment.DIRECTORY_PICTURES;
        }
        return path;
    }

    /**
     * 截图
     *
     * @param mContext
     * @param baseView
     * @param coodView
     * @param path
     */
    public static void shot(final Activity mContext, final View baseView, final View coodView, final String path, final String name, final ScreeshotResult result, final int iconResId, final int appNameResId) {
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                // Runs on the main thread when the task starts, so baseView must already be laid
                // out and is drawn as it is at that moment.
                baseBitmap = createBaseBitmap(mContext, baseView, coodView);
                Canvas canvas = new Canvas(baseBitmap);
                baseView.draw(canvas);
            }

            // Set in onPreExecute and read in doInBackground; AsyncTask runs onPreExecute first,
            // so the background step always gets a bitmap that has already been drawn.
            private Bitmap baseBitmap;

            @Override
            protected String doInBackground(String... params) {
                // Returns the full file path, or null when writing throws an IOException.
                return doMixAndWrite(mContext, path, name, baseBitmap, iconResId, appNameResId);
            }

            @Override
            protected void onPostExecute(String pngPath) {
                super.onPostExecute(pngPath);
                UserApp.LogD(SCREENSHOT_BUG, "开始分享,路径：" + pngPath);
                // A null or empty path means the write failed, so the callback's failed() is
                // invoked instead of success().
                if (!TextUtils.isEmpty(pngPath)) {
                    shareData(mContext, pngPath);
                    if (result != null)
                        result.success(pngPath);
                } else {
                    if (result != null)
                        result.failed();
                }
            }
        }.execute();
    }

    private static String addTimestamp(String name) {
        final long timestamp = System.currentTimeMillis();
        // The pattern yields a 14-digit stamp down to the second, giving names like NAME plus 14
        // digits plus ".png"; two shots with the same prefix in the same second get the same name,
        // and the later file replaces the earlier one.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(timestamp));
        name = new StringBuffer().append(name).append(time).append(PIC_FORMAT).toString();
        return name;
    }

    /**
     * 截图
     *
     * @param mContext
     * @param baseView
     */
    public static void shotWithTimestamp(final Activity mContext, View baseView, View coodView, ScreeshotResult result, int iconResId, int appNameResId) {
        // Uses the default cache directory and prefix and does not search for a scroll view.
        shotWithTimestamp(mContext, baseView, null, false, coodView, getImageCacheSDPath(mContext), ScreenshotUtil.NAME, result, iconResId, appNameResId);
    }

    /**
     * 截图
     *
     * @param mContext
     * @param baseView
     * @param coodView 坐标定位视图
     * @param name 名字。
     */
    public static void shotWithTimestamp(final Activity mContext, View baseView, View coodView, String name, int iconResId, int appNameResId) {
        shotWithTimestamp(mContext, baseView, null, false, coodView, getImageCacheSDPath(mContext), name, null, iconResId, appNameResId);
    }

    /**
     * 截图
     * @param mContext context.
     * @param baseView 基础视图.
     * @param scanWholePage 是否遍历。
     * @param coodView 坐标定位视图
     * @param name 名字。
     * @param iconResId 图片。
     */
    public static void shotWithTimestamp(final Activity mContext, View baseView, boolean scanWholePage, View coodView, String name, int iconResId, int appNameResId) {
        // Passes a null scroll view, so when scanWholePage is true one is looked up among
        // baseView's direct children.
        shotWithTimestamp(mContext, baseView, null, scanWholePage, coodView, getImageCacheSDPath(mContext), name, null, iconResId, appNameResId);
    }
    /**
     * 截图
     * @param mContext context
     * @param baseView 基础视图
     * @param scrollView 滚动视图
     * @param coodView 坐标定位视图
     * @param path 图片路径
     * @param name 图片名称
     */
    public static void shotWithTimestamp(final Activity mContext, final View baseView, View scrollView, View coodView, String path, String name, int iconResId, int appNameResId) {
        // scanWholePage is true here, but it only matters when the scrollView passed in is null.
        shotWithTimestamp(mContext, baseView, scrollView, true, coodView, path, name, null, iconResId, appNameResId);
    }

    /**
     * Checks only the direct children of baseView, in child order, and returns the first
     * RecyclerView or ScrollView; deeper descendants are not found, and null comes back when
     * baseView is not a ViewGroup or holds neither type.
     */
    private static View findScrollView(View baseView){
        if (baseView instanceof ViewGroup){
            ViewGroup vg = (ViewGroup)baseView;
            int count = vg.getChildCount();
            for (int i = 0; i < count; ++i){
                View v = vg.getChildAt(i);
                if (v instanceof RecyclerView){
                    return v;
                } else if (v instanceof ScrollView){
                    return v;
                }
            }
        }

        return null;
    }

    /**
     * 截图
     * @param mContext context
     * @param baseView 基础视图
     * @param scrollView 滚动视图
     * @param scanWholePage 是否遍历获取。
     * @param coodView 坐标定位视图
     * @param path 图片路径
     * @param name 图片名称
     */
    public static void shotWithTimestamp(final Activity mContext, final View baseView, View scrollView, boolean scanWholePage, View coodView, String path, String name, ScreeshotResult result, int iconResId, int appNameResId) {
        // The lookup runs only when the caller supplied no scroll view and asked for a whole-page
        // scan.
        if (scrollView == null && scanWholePage){
            scrollView = findScrollView(baseView);
        }

        if (scrollView != null) {
            // 滚动到顶部
            if (scrollView instanceof RecyclerView) {
                // canScrollVertically(-1) is true only when the content is not already at the top,
                // so a view already at the top is left alone.
                if (((RecyclerView) scrollView).canScrollVertically(-1)) {
                    ((RecyclerView) scrollView).smoothScrollToPosition(0);
                }
            } else if (scrollView instanceof ScrollView) {
                if (((ScrollView) scrollView).canScrollVertically(-1)) {
                    ((ScrollView) scrollView).smoothScrollTo(0, 0);
                }
            }
        }

        // The directory and callback are copied into final locals so the delayed Runnable can use
        // them.
        final String directory = path;
        final ScreeshotResult callback = result;
        // new Handler() binds to the calling thread's Looper, so this must be called on a Looper
        // thread, normally the main thread. The 500 ms delay lets the animated scroll above
        // progress before drawing. The timestamp is taken when the Runnable runs, after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shot(mContext, baseView, coodView, directory, addTimestamp(name), callback, iconResId, appNameResId);
            }
        }, 500);
    }

    /**
     * 创建基本图层
     *
     * @param mContext
     * @param baseView
     * @param coodView
     * @return
     */
    private static Bitmap createBaseBitmap(Activity mContext, View baseView, View coodView) {
        // Width always comes from baseView. Height is coodView's top edge measured from the window
        // content when coodView is given and that value is non-zero, otherwise baseView's height.
        // baseView.draw then paints only the rows that fit, so content below coodView is cut off.
        View coodinateView = coodView;
        int bmWidth = baseView.getWidth();
        int bmHeight = baseView.getHeight();
        int screenTopHeight = 0;
        if (coodinateView != null) {
            int[] location = new int[2];
            coodinateView.getLocationOnScreen(location);
            screenTopHeight = mathTopHeight(mContext, location[1]);
        }
        // 创建图片
        Bitmap baseBitmap = Bitmap.createBitmap(bmWidth, screenTopHeight != 0 ? screenTopHeight : bmHeight, BP_CONFIG);
        return baseBitmap;
    }

    /**
     * Converts a screen y into a y within the visible window frame.
     */
    private static int mathTopHeight(Activity mContext, int onScreenHeight) {
        WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
        if ((attrs.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            // With a translucent status bar the content starts at the screen top, so the screen y
            // is already correct. Otherwise the visible frame's top, such as a 60 px status bar,
            // is subtracted, turning a screen y of 300 into 240.
            return onScreenHeight;
        }
        Rect outRect = new Rect();
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return onScreenHeight - outRect.top;
    }

    private static String doMixAndWrite(Activity mContext, String path, String name, Bitmap baseBitmap, int iconResId, int appNameResId) {
        // The icon is decoded here on the background thread, and mixAllBitmap recycles it along
        // with baseBitmap because recycle is passed as true.
        Bitmap downloadLogo = BitmapFactory.decodeResource(mContext.getResources(), iconResId);
        Bitmap bitmap = mixAllBitmap(baseBitmap, downloadLogo, mContext, true, appNameResId);
        Bitmap scaledBitmap = createScaledBitmap(bitmap);
        // mixAllBitmap has already recycled the logo, so this check keeps it from being recycled
        // twice.
        if (!downloadLogo.isRecycled()) {
            downloadLogo.recycle();
        }
        // The guard avoids recycling the composed bitmap when scaling handed back that same
        // object, since it is still needed for writing.
        if (scaledBitmap != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        // Only IOException is caught; it turns into a null result that onPostExecute reports as
        // failure. The finally block frees the scaled bitmap whether the write succeeds or fails.
        try {
            UserApp.LogD(SCREENSHOT_BUG, "合成图片成功开始写存储卡");
            writeBitmapToPath(scaledBitmap, path, name);
            UserApp.LogD(SCREENSHOT_BUG, "写存储卡成功");
        } catch (IOException e) {
            e.printStackTrace();
            UserApp.LogD(SCREENSHOT_BUG, "写存储卡失败");
            e.printStackTrace();
            return null;
        } finally {
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
        }
        // Rebuilds the same path that writeBitmapToPath wrote to, so the caller receives the real
        // file location.
        return appendPathAndName(path, name);

    }

    /**
     * 写入文件
     *
     * @param mBitmap
     * @param path
     * @param name
     * @throws IOException
     */
    private static void writeBitmapToPath(Bitmap mBitmap, String path, String name) throws IOException {
        File file = new File(path);
        // mkdirs creates any missing parents. Its result is not checked, so a directory that
        // cannot be made shows up as a FileNotFoundException, an IOException, when the stream is
        // opened.
        if (!file.exists()) {
            file.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(appendPathAndName(path, name));
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * 路径+名称
     *
     * @param path
     * @param name
     * @return
     */
    private static String appendPathAndName(String path, String name) {
        // For example "/cache" and "Screenshot….png" give "/cache/Screenshot….png"; a path ending
        // in "/" would produce a double slash.
        return new StringBuffer().append(path).append("/").append(name).toString();
    }

    /**
     * 比例缩放
     *
     * @param bitmap
     * @return
     */
    private static Bitmap createScaledBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Only images wider than 720 px are shrunk, keeping the aspect ratio. A 1080 by 2000 image
        // gets ratio 0.667 and becomes 720 by 1333, with the fraction dropped. Narrower images are
        // copied at their own size, and filter false means nearest-neighbour sampling.
        if (width > 720) {
            int defaultWidth = 720;
            float ratio = 1.0f * defaultWidth / (width * 1.0f);
            width = defaultWidth;
            // 等比缩放
            height = (int) (ratio * height);
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        return scaledBitmap;
    }

    /**
     * 混合图片
     *
     * @param baseBitmap
     * @param downloadLogo
     * @param context
     * @param recycle
     * @return
     */
    private static Bitmap mixAllBitmap(Bitmap baseBitmap, Bitmap downloadLogo, Context context, boolean recycle, int appNameResId) {
        // The footer is 180 dp tall and is appended below the captured image, so the output is
        // baseHeight plus that many pixels high.
        int bottomHeight = CommonUtil.dip2px(context, 180);
        int baseWidth = baseBitmap.getWidth();
        int baseHeight = baseBitmap.getHeight();

        // 混合后的图片的总高
        int allHeight = baseHeight + bottomHeight;
        // 创建图片的画布
        Bitmap bitmap = Bitmap.createBitmap(baseWidth, allHeight, BP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        // 画原图
        canvas.drawBitmap(baseBitmap, 0, 0, null);
        // 画背景
        Bitmap anotherBitmap = Bitmap.createBitmap(baseWidth, bottomHeight,
                BP_CONFIG);
        Canvas anotherCanvas = new Canvas(anotherBitmap);
        anotherCanvas.drawColor(Color.WHITE);
        canvas.drawBitmap(anotherBitmap, 0, baseHeight, null);

        // 在背景上画logo和二维码
        String shareurl_all = "";
        // The decoded constant is the default share URL prefix; if decoding throws, the prefix
        // stays empty and the default URL is just the package name.
        try {
            shareurl_all = new String(
                    AESCrypt.base64Decode("aHR0cDovL3NqLnFxLmNvbS9teWFwcC9kZXRhaWwuaHRtP2Fwa05hbWU9"));

            Logger.LogD("ScreenshotUtil", "shareurl_base is " + shareurl_all);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 在线参数优先，否则使用默认地址+包名
        String defaultUrl = shareurl_all + UserApp.getAppPkgName(context);
        String onlineUrl = BaseActivityHelper.getOnlineConfigParams("ShareUrl");
        // A non-empty online "ShareUrl" parameter takes priority over the default URL built from
        // the prefix and package name.
        String screenshotUrl = onlineUrl != null && !onlineUrl.isEmpty() ? onlineUrl : defaultUrl;
        // startTop is the footer's vertical centre, and centerX splits the footer into a left half
        // for the QR code and a right half for the logo and texts.
        int startTop = baseHeight + (bottomHeight / 2);
        int centerX = baseWidth / 2;
        int qrDefaultwidthHeight = CommonUtil.dip2px(context, 150);
        Bitmap qr = QRCodeHelper.Create2DCode(screenshotUrl, qrDefaultwidthHeight, "#000000", "#eeeeee", null);
        if (qr != null) {
            // 左边二维码(有margin边距效果）
            RectF qrRectF = new RectF();
            // Centres the QR code in the left half: with baseWidth 1080 and a 450 px code, left is
            // (540 - 450) / 2 = 45 and right is 495, spanning startTop ± 225 vertically. When the
            // half is narrower than the code, left goes negative and the code is clipped.
            qrRectF.set((centerX - qrDefaultwidthHeight) / 2f, startTop
                            - qrDefaultwidthHeight / 2f,
                    (centerX - qrDefaultwidthHeight) / 2f
                            + qrDefaultwidthHeight, startTop
                            + qrDefaultwidthHeight / 2f);
            canvas.drawBitmap(qr, null, qrRectF, null);
        }

        // 右边：上面图标+文字 下面 文字
        // 中间分割线
        Paint linePaint = new Paint();// 画线的画笔
        linePaint.setStrokeWidth(1f); // 线宽
        linePaint.setColor(Color.parseColor("#dedede")); // 线颜色
        // The divider runs from 50 px below the footer's top to 50 px above the image bottom;
        // these are raw pixels, not dp.
        canvas.drawLine(centerX, baseHeight + 50, centerX, allHeight - 50, linePaint);

        // logo
        int logoEdge = CommonUtil.dip2px(context, 50);
        int padding = CommonUtil.dip2px(context, 20);
        // The logo is a logoEdge square that starts padding to the right of the divider and is
        // centred on startTop.
        int logoRight = centerX + padding + logoEdge;
        int logoTop = startTop - logoEdge / 2;
        int logoBottom = logoTop + logoEdge;
        RectF logoF = new RectF(centerX + padding, logoTop, logoRight, logoBottom);
        canvas.drawBitmap(downloadLogo, null, logoF, null);

        TextPaint textPaint = new TextPaint();// 此处绘制文字，不会换行

        // 字体圆滑
        textPaint.setAntiAlias(true);
        // 文字颜色
        textPaint.setColor(Color.parseColor("#333333"));
        // 文字大小
        textPaint.setTextSize(40);

        // 文本
        canvas.drawText(context.getResources().getString(appNameResId), logoRight + padding / 2f, logoTop
                + (logoEdge / 2f) + 18, textPaint);
        final String downloadText = UserApp.curApp().getString(R.string.screenshot_hint);// 自定义短文案
        textPaint.setTextSize(32);
        textPaint.setColor(Color.parseColor("#7a7a7a"));
        // The hint's baseline sits one padding below the logo's bottom and lines up with the
        // logo's left edge.
        canvas.drawText(downloadText, centerX + padding, logoBottom + padding,
                textPaint);

        canvas.save();
        canvas.restore();
        // When recycle is true the caller's source bitmap becomes unusable after this call; the
        // logo is always recycled, which is why doMixAndWrite checks isRecycled before freeing it.
        if (recycle) {
            baseBitmap.recycle();// 原图回收
        }
        downloadLogo.recycle();// logo回收
        if (qr != null) {
            qr.recycle();
        }

        return bitmap;
    }

    /**
     * 截图
     * @param mContext context.
     * @param bitmap 原图。
     * @param path 路径。
     * @param name 名字。
     */
    public static void shot(final Activity mContext, final Bitmap bitmap, final String path, final String name, final int iconResId, final int appNameResId) {
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;
                // Scales the given bitmap to the screen width while keeping its aspect ratio,
                // using integer math; a 540 by 960 bitmap on a 1080 px wide screen becomes 1080 by
                // 1920.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, width * bitmap.getHeight() / bitmap.getWidth(), false);
                return doMixAndWrite(mContext, path, name, scaledBitmap, iconResId, appNameResId);
            }

            @Override
            protected void onPostExecute(String pngPath) {
                super.onPostExecute(pngPath);
                UserApp.LogD(SCREENSHOT_BUG, "开始分享,路径：" + pngPath);
                // This variant takes no callback, so a failed write results only in the null path
                // being logged.
                if (!TextUtils.isEmpty(pngPath)) {
                    shareData(mContext, pngPath);
                }
            }
        }.execute();
    }

    /**
     * 截图
     * @param mContext context.
     * @param bitmap 原图。
     */
    public static void shotWithTimestamp(final Activity mContext, final Bitmap bitmap, int iconResId, int appNameResId) {
        // Writes to the default cache directory with the default prefix.
        shotWithTimestamp(mContext, bitmap, getImageCacheSDPath(mContext), NAME, iconResId, appNameResId);
    }
    /**
     * 截图
     * @param mContext context.
     * @param bitmap 原图。
     * @param path 路径。
     * @param name 名字。
     */
    public static void shotWithTimestamp(final Activity mContext, final Bitmap bitmap, String path, String name, int iconResId, int appNameResId) {
        final String directory = path;
        // Like the view-based overload this needs a Looper thread and waits 500 ms, but no
        // scrolling happens on this path.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shot(mContext, bitmap, directory, addTimestamp(name), iconResId, appNameResId);
            }
        }, 500);
    }
}
