/*
 * Shows an announcement title and HTML body taken from the base class response; links in the body
 * open through an ACTION_VIEW intent. onCreate calls init, which sizes the window, fills the views
 * and then rewrites every link span via textHtmlClick. The response therefore has to be set before
 * the dialog is created. The close view leads to the base class close logic.
 */
package com.common.common.announcement.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.utils.CommonUtil;

public class AnnouncementTextDialog extends AnnouncementBaseDialog {

    public AnnouncementTextDialog(@NonNull Context context) {
        super(context);
    }

    public AnnouncementTextDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AnnouncementTextDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        // Views are found by resource name at runtime, so this layout and these ids must exist
        // under these names in the app package.
        int layout = resources.getIdentifier("layout_announcement_text_dialog", "layout", packageName);
        setContentView(layout);
        // Not cancelable, so only the click view closes the dialog.
        setCancelable(false);

        // The size doesn't depend on the text, so it can be set before the views are filled.
        resizeWindow(context);

        int mainContent_announcement_title = resources.getIdentifier("announcement_title", "id", packageName);
        int mainContent_announcement_content = resources.getIdentifier("announcement_content", "id", packageName);
        int mainContent_announcement_click = resources.getIdentifier("announcement_click", "id", packageName);

        TextView tv_title = findViewById(mainContent_announcement_title);
        TextView tv_content = findViewById(mainContent_announcement_content);

        // Empty defaults keep the fromHtml and setText calls working when no response was set.
        String title = "";
        String content = "";
        if (getDialogInfo() != null) {
            title = getDialogInfo().getData().getAnnouncementInfoDTO().getAnnouncementTitle();
            content = getDialogInfo().getData().getAnnouncementInfoDTO().getAnnouncementContent();
        }

        // fromHtml turns anchor tags into URLSpans; textHtmlClick replaces them later and must run
        // after setText, because it reads the spans back from the view.
        Spanned fromHtml = Html.fromHtml(content);
        tv_title.setText(title);
        tv_content.setText(fromHtml);

        textHtmlClick(context, tv_content);

        // 未给弹窗标题时隐藏标题部分
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        }

        //button click
        findViewById(mainContent_announcement_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDismissButton();
            }
        });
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

        // Screen width over height, used only in portrait, where the dialog height becomes
        // width*0.83 divided by this, i.e. 83% of the screen height; 1080x1920 gives 896x1592.
        float aspect = 1.0f * width / height;

        // 根据屏幕大小设置弹窗大小
        if (width <= height && width > 0) {
            dialogWidth = (int) (d.widthPixels * 0.83);
            dialogHeight = (int) (dialogWidth / aspect);
        } else if (height <= width && height > 0) {
            dialogHeight = (int) (d.heightPixels * 0.83);
            dialogWidth = (int) (dialogHeight * 1.27f);
        }

        // Each side is clamped to the screen separately, so the 1.27 shape can change on a narrow
        // landscape screen.
        dialogWidth = dialogWidth > width ? width : dialogWidth;
        dialogHeight = dialogHeight > height ? height : dialogHeight;
        lp.width = dialogWidth;
        lp.height = dialogHeight;

        lp.dimAmount= 0.8f;

        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * Sets LinkMovementMethod so spans receive taps, then copies the text, clears every span on
     * the copy and puts each URLSpan's range back as a MyURLSpan. Any other spans from the HTML
     * are lost by clearSpans.
     */
    public void textHtmlClick(Context context, TextView text) {
        text.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence charSequence = text.getText();
        if (charSequence instanceof Spannable) {
            int end = charSequence.length();
            Spannable spannable = (Spannable) charSequence;
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            // Span positions are read from the original spannable because clearSpans empties the
            // copy.
            SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);
            ssb.clearSpans();
            for (URLSpan span : urlSpans) {
                MyURLSpan myURLSpa = new MyURLSpan(span.getURL(), context);
                // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the span end become part of the
                // link.
                ssb.setSpan(myURLSpa, spannable.getSpanStart(span), spannable.getSpanEnd(span),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            }
            text.setText(ssb);
        }
    }
    /**
     * Clickable span that opens its URL and draws in the link color without an underline.
     */
    private static class MyURLSpan extends ClickableSpan {

        private Context mContext;
        private String mUrl;

        MyURLSpan(String url, Context context) {
            mContext = context;
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse(mUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starts the activity only when some app can handle the URI, which avoids
            // ActivityNotFoundException.
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
