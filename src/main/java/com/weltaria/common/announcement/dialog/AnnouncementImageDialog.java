/*
 * Shows a downloaded announcement picture in a window sized to keep the picture's aspect ratio on
 * the current screen. The name set through setName before show selects a PNG in the app's external
 * files directory. onCreate decodes that file, takes the picture's width-to-height ratio, sizes
 * and centers the window, and sends clicks on the click view to the shared close handling.
 */
package com.weltaria.common.announcement.dialog;

import android.content.Context;
import android.content.DialogInterface;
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

import com.weltaria.common.utils.Arith;
import com.weltaria.common.utils.CommonUtil;

import java.io.File;

public class AnnouncementImageDialog extends AnnouncementBaseDialog {
    /**
     * Must be set before the dialog is first shown, because onCreate reads it once to build the
     * file path.
     */
    private String name;

    public AnnouncementImageDialog(@NonNull Context context) {
        super(context);
    }

    public AnnouncementImageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    protected AnnouncementImageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        init(context);
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = context.getResources().getIdentifier("layout_announcement_image_dialog", "layout", context.getPackageName());
        setContentView(layoutId);
        setCancelable(false);

        File filesDir = context.getExternalFilesDir(null);

        // The file is "<name>.png" at the root of the app's external files directory; for example,
        // name "42" gives 42.png there.
        File file = new File(filesDir, name + ".png");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding fills options.outWidth and options.outHeight with the picture's pixel size, and
        // these feed the ratio below.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);

        float ratio = Double.valueOf(Arith.div(
                options.outWidth,
                options.outHeight,
                2)).floatValue();

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int defaultWidth = CommonUtil.dip2px(context, 300);
        int defaultHeight = CommonUtil.dip2px(context, 400);
        // This much height is kept for content outside the picture, so only the remaining height
        // scales with the ratio.
        int heightExcludeImage = CommonUtil.dip2px(context, 60);
        int w = defaultWidth;
        int h = defaultHeight;
        // Call the reserve R. On a portrait screen of 1080×2340 with ratio 0.8, w = 896 and h =
        // 896 / 0.8 + R = 1120 + R. On a landscape screen of 2340×1080, h = 896 and w = (896 − R)
        // × 0.8. Square screens take the first branch, and zero sizes keep the 300×400dp defaults.
        if (width <= height && width > 0) {
            w = (int) (width * 0.83);
            h = (int) (w / ratio) + heightExcludeImage;
        } else if (height <= width && height > 0) {
            h = (int) (height * 0.83);
            w = (int) ((h - heightExcludeImage) * ratio);
        }
        // Clamping keeps the window within the screen in each direction; after clamping, the
        // picture ratio is no longer preserved.
        if (w > width) {
            w = width;
        }
        if (h > height) {
            h = height;
        }
        log("width:" + width + ",height:" + height + ",dialogWidth:" + w + ",dialogHeight:" + h + ",otherHeight:" + heightExcludeImage);
        params.width = w;
        params.height = h;
        params.dimAmount = 0.8f;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);

        int announcement_image = context.getResources().getIdentifier("announcement_image", "id", context.getPackageName());
        int announcement_click = context.getResources().getIdentifier("announcement_click", "id", context.getPackageName());

        ImageView image = findViewById(announcement_image);
        image.setImageBitmap(bitmap);

        // Because setCancelable(false) stops back presses and outside touches from closing the
        // dialog, closing goes through clickDismissButton.
        findViewById(announcement_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDismissButton();
            }
        });
    }
}
