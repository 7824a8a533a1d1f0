/*
 * Shows an announcement image loaded from a PNG in the app's external files directory and sizes
 * the window to that image's shape. The name must be set before the dialog is created, because
 * onCreate calls init. init decodes the file, stores the width-to-height ratio in aspectRatio and
 * only then calls resizeWindow, which reads that ratio. Tapping the click view hands control to
 * the base class close logic.
 */
package com.common.common.announcement.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.utils.Arith;
import com.common.common.utils.CommonUtil;

import java.io.File;

public class AnnouncementImageDialog extends AnnouncementBaseDialog {

    private String name;
    /**
     * Image width divided by height, computed by Arith.div with scale 2; stays 0 until init runs.
     */
    private float aspectRatio;

    public AnnouncementImageDialog(@NonNull Context context) {
        super(context);
    }

    public AnnouncementImageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AnnouncementImageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init(Context context){
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        // Layout and view ids are looked up by name at runtime, so resources with these exact
        // names must exist in the app package.
        int layout = resources.getIdentifier("layout_announcement_image_dialog", "layout", packageName);
        setContentView(layout);
        // Not cancelable, so back presses and outside taps don't close it; only the click view
        // does.
        setCancelable(false);

        File album_file = new File(context.getExternalFilesDir(null), name + ".png");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with default options also fills outWidth and outHeight, which give the ratio.
        Bitmap bmp = BitmapFactory.decodeFile(album_file.getPath(), options);
        float i = Double.valueOf(Arith.div(options.outWidth, options.outHeight, 2)).floatValue();
        aspectRatio = i;

        // Must come after the ratio is computed, since resizeWindow reads aspectRatio.
        resizeWindow(context);

        int mainContent_announcement_image = resources.getIdentifier("announcement_image", "id", packageName);
        int mainContent_announcement_click = resources.getIdentifier("announcement_click", "id", packageName);

        ImageView imageView = (ImageView)findViewById(mainContent_announcement_image);
        imageView.setImageBitmap(bmp);

        //button click
        findViewById(mainContent_announcement_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDismissButton();
            }
        });
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }

    @Override
    public void resizeWindow(Context context) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();

        int width = d.widthPixels;
        int height = d.heightPixels;

        int dialogWidth = CommonUtil.dip2px(context, 300);
        int dialogHeight = CommonUtil.dip2px(context, 400);
        int otherHeight = CommonUtil.dip2px(context, 60);

        // Portrait: the width is 83% of the screen and the height follows the image ratio plus a
        // fixed 60dp (otherHeight). For example, a 1080x1920 screen and a ratio of 0.75 give a
        // width of 896 and a height of 1194 plus otherHeight.
        if (width <= height && width > 0) {
            dialogWidth = (int) (width * 0.83);
            dialogHeight = (int) (dialogWidth / aspectRatio) + otherHeight;
        } else if (height <= width && height > 0) {
            dialogHeight = (int) (height * 0.83);
            dialogWidth = (int) ((dialogHeight - otherHeight) * aspectRatio);
        }

        //如果宽度大于屏幕宽度，就以屏幕宽度*0.83作为基准
        //计算出dialogHeight与整体比例
        if (dialogWidth > width) {
            // Both sides are scaled by the same factor, so the width becomes 83% of the screen and
            // the shape is kept; a width of 1200 on a 1000 screen gives a factor of about 0.69.
            float mAspect = (float) width * 0.83f / (float) dialogWidth;
            dialogHeight = (int) (dialogHeight * mAspect);
            dialogWidth = (int) ((float) width * 0.83f);
        }
        // Runs after the width clamp, so a dialog that is still too tall is shrunk again by the
        // same rule applied to the height.
        if (dialogHeight > height) {
            float mAspect = (float) height * 0.83f / (float) dialogHeight;
            dialogWidth = (int) (dialogWidth * mAspect);
            dialogHeight = (int) ((float) height * 0.83f);
        }

        log("width:" + width + ",height:" + height + ",dialogWidth:" + dialogWidth + ",dialogHeight:" + dialogHeight + ",otherHeight:" + otherHeight);

        lp.width = dialogWidth;
        lp.height = dialogHeight;

        // Dims the content behind the dialog at 0.8.
        lp.dimAmount= 0.8f;

        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }
}
