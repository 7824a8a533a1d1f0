/*
 * Shows an announcement's title and HTML content in a window of fixed proportions, with links
 * opened by another app. onCreate sizes and centers the window and fills in the title and content
 * from the response set through setDialogInfo before show. It then turns the content's links into
 * custom clickable spans and sends clicks on the click view to the shared close handling.
 */
package com.weltaria.common.announcement.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.weltaria.common.utils.CommonUtil;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        init(context);
    }

    private void init(Context context) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = context.getResources().getIdentifier("layout_announcement_text_dialog", "layout", context.getPackageName());
        setContentView(layoutId);

        // Back presses and outside touches do not close the dialog, so it closes only through the
        // click behavior handled in clickDismissButton.
        setCancelable(false);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int defaultWidth = CommonUtil.dip2px(context, 300);
        int defaultHeight = CommonUtil.dip2px(context, 400);
        int w = defaultWidth;
        int h = defaultHeight;
        // On a portrait or square screen, the width is 83% of the screen width and the height is
        // width / 0.75; for example, 1080 wide gives w 896 and h 1194. On a landscape screen, the
        // height is 83% of the screen height and the width is 1.27 times that; for example, 1080
        // tall gives h 896 and w 1137. Zero sizes keep the 300×400dp defaults.
        if (width <= height && width > 0) {
            w = (int) (dm.widthPixels * 0.83);
            h = (int) (w / 0.75f);
        } else if (height <= width && height > 0) {
            h = (int) (dm.heightPixels * 0.83);
            w = (int) (h * 1.27f);
        }
        // Clamping keeps the window within the screen; for example, a 1080×1100 portrait screen
        // gives h 1194, which is cut to 1100.
        if (w > width) {
            w = width;
        }
        if (h > height) {
            h = height;
        }
        params.width = w;
        params.height = h;
        params.dimAmount = 0.8f;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);

        int tId = context.getResources().getIdentifier("announcement_title", "id", context.getPackageName());
        int cId = context.getResources().getIdentifier("announcement_content", "id", context.getPackageName());
        int btnId = context.getResources().getIdentifier("announcement_click", "id", context.getPackageName());

        TextView tTv = findViewById(tId);
        TextView cTv = findViewById(cId);
        String content = "";
        String title = "";
        // Without a response both strings stay empty, so the content is blank and the title is
        // hidden below.
        if(getDialogInfo() != null){
            title = getDialogInfo().getData().getAnnouncementInfoDTO().getAnnouncementTitle();
            content = getDialogInfo().getData().getAnnouncementInfoDTO().getAnnouncementContent();
        }
        // Html.fromHtml turns the markup into styled text, and anchor tags become URLSpans that
        // textHtmlClick then replaces.
        Spanned spanner = Html.fromHtml(content);
        tTv.setText(title);
        cTv.setText(spanner);
        // This must run after the content text is set, because textHtmlClick rebuilds from
        // whatever text the view holds at that moment.
        textHtmlClick(context, cTv);
        if (TextUtils.isEmpty(title)) {
            tTv.setVisibility(View.GONE);
        }

        findViewById(btnId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDismissButton();
            }
        });
    }

    /**
     * Makes the links in the view's text tappable. It sets LinkMovementMethod so that touches
     * reach clickable spans. Then, if the text is Spannable, it copies the text, removes every
     * span from the copy and puts a MyURLSpan over each original URLSpan's range. Because all
     * spans are removed, other HTML styling on the text is not carried into the copy.
     */
    public void textHtmlClick(Context context, TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        // Text that is not Spannable is left as it is; only the movement method changes.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            for (URLSpan urlSpan : urlSpans) {
                MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL(), context);
                // Each new span covers the same start and end as the original anchor.
                // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end becomes part of
                // the link.
                style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(style);
        }
    }

    /**
     * Handles a link tap by opening the URL with an ACTION_VIEW intent, and starts it only when
     * some activity resolves the intent, so a tap with no handling activity does nothing.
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
