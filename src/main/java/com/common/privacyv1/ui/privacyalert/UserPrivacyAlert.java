/*
 * Builds a privacy-consent card on top of CustomBPWindow: HTML text whose links are routed to an
 * AnchorTagClickListener, a confirm button and a decline text. onCreateContentView finds the views
 * and wires the buttons, the constructor fills the text, and resetContentViewSize sizes the card
 * from getDesireDialogSize, narrows the text to a fixed share of that width and scales padding and
 * font sizes by the card height. Button taps go through bindingClickWithView, where the
 * ItemClickListener's return value decides whether the dialog closes. The size is computed once
 * and cached in size.
 */
package com.common.privacyv1.ui.privacyalert;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.privacyv1.ui.CustomBPUtils;
import com.common.privacyv1.ui.CustomBPWindow;
import com.common.privacyv2.R;

public class UserPrivacyAlert extends CustomBPWindow {
    /**
     * 对话框宽高的最大值(dp)
     */
    static final int MAX_WIDTH_HEIGHT_DP = 350;

    /**
     * 竖屏时对话框的高宽比
     */
    static final float ALERT_BG_DEFAULT_RATIO = 1.505f;
    /**
     * Text view width as a share of the card width, applied in resetContentViewSize.
     */
    static final float TEXT_WIDTH_RATIO = 0.8416f;
    static final float CONFIRM_BTN_RATIO = 0.2056f;
    static final float CONFIRM_BTN_WIDTH_RATIO = 0.756f;


    /**
     * Top and bottom margin in dp kept free around the card in portrait.
     */
    static final int HEIGHT_MARGIN_VERTICAL = 100;
    /**
     * Side margin in dp used by UserPrivacyQuitAlert in landscape.
     */
    static final int HEIGHT_MARGIN_HORIZON_l = 70;
    /**
     * Side margin in dp on each side of the card; getDesireDialogSize here also uses it as the
     * vertical margin in landscape.
     */
    static final int HEIGHT_MARGIN_HORIZON = 20;
    static final String TAG = "UserPrivacyAlert";
    protected LinearLayout contentView;
    protected Button confirmBtn;
    protected TextView notAllowText;
    protected TextView mTextV;
    protected TextView mTitleTV;


    protected ScrollView scrollView;
    /**
     * Cached result of getDesireDialogSize; once set it is not recomputed, even if the orientation
     * later changes.
     */
    protected Size size;
    private AnchorTagClickListener anchorListener;
    // 适配
    private double scaleFactor;
    /**
     * Last card size in pixels, recorded by afterLayoutAlertContent.
     */
    protected int alertWidth;
    protected int alertHeight;

    public UserPrivacyAlert(Context context, ItemClickListener mListener, AnchorTagClickListener anchorListener, String content) {
        this(context, mListener, anchorListener, null, null, content, null);
    }

    public UserPrivacyAlert(Context context, ItemClickListener mClickListener, AnchorTagClickListener onAnchorTagClickListener, String head, String prefixContent, String content, String suffixContent) {

        // mTextV is assigned in onCreateContentView, which must have run by the time
        // setTextContent is reached below.
        super(context, mClickListener);
        if (head == null) {
            head = getHeader();
        }
        if (prefixContent == null) {
            prefixContent = getPrefixContent();
        }
        if (content == null) {
            content = getContent();
        }
        if (suffixContent == null) {
            suffixContent = getSuffixContent();
        }

        anchorListener = onAnchorTagClickListener;

        setTextContent(content);

        // Replaces the entry and exit animation style set by the base popup.
        mAlertDialogue.getWindow().setWindowAnimations(R.style.DialogNoAnimation);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: 301 px at
        // density 2.0 gives 150.5 + 0.5 = 151 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 350 dp at density 2.75 gives 962.5 + 0.5 = 963 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth_static(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight_static(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private CharSequence getClickableHtml(String html) {
        CharSequence spannedText;
        // From Android N on, these flags separate headings, paragraphs, divs, blockquotes and list
        // items with a single line break; older versions use the one-argument parser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannedText = Html.fromHtml(html,
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                            | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST
                            | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH);
        } else {
            spannedText = Html.fromHtml(html);
        }
        // A mutable copy is needed because the spans are swapped below.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannedText);
        // Each anchor's URLSpan is replaced by a ClickableSpan over the same range and flags.
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spannedText.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            setLinkClickable(spannableStringBuilder, urlSpan);
        }
        return spannableStringBuilder;
    }

    private String getComposedString() {
        return getHeader() + getPrefixContent() + getContent() + getSuffixContent();
    }

    private String getContent() {
        return "";
    }

    private String getHeader() {
        return "<h4 style=\"text-align:center;color:red\">温馨提示</h4>";
    }

    private String getPrefixContent() {
        return "";
    }

    private String getSuffixContent() {
        return "";
    }

    /**
     * Swaps one URLSpan for a ClickableSpan on the same text range and flags, so a tap reports the
     * link's href to anchorListener instead of opening it; with no listener set, the link does
     * nothing.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        // Range and flags are read before removeSpan, after which the span no longer has a
        // position in the text.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                if (anchorListener != null) {
                    anchorListener.tagClick(urlSpan.getURL());
                }
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        clickableHtmlBuilder.removeSpan(urlSpan);
    }

    // 横版需要增加比例常数
    private void setScaleFactor(int height) {
        int height_standard ;
        // The baseline height is 254 dp in portrait and 271 dp in landscape; for example, a 450 px
        // card at density 2.0 is 225 dp, giving 225 / 254 ≈ 0.886 in portrait.
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            height_standard = 254;
        } else {
            height_standard = 254+17;
        }

        int screenHeight = height;
        scaleFactor = (double) px2dip(getContext(), screenHeight) * 1.0 / height_standard;
        afterLayoutWithScaleFactor((float) scaleFactor);
    }

    protected void afterLayoutAlertContent(int width, int height) {
        // Hook run just before scaling; this version only records the card size for subclasses.
        alertWidth = width;
        alertHeight = height;
    }

    /**
     * 适配缩放比例
     *
     * @param scaleFactor 缩放系数
     */
    protected void afterLayoutWithScaleFactor(float scaleFactor) {

        // 对字体大小增加按比例尺
        int padding_start = contentView.getPaddingLeft();
        int padding_end = contentView.getPaddingRight();
        int padding_top = contentView.getPaddingTop();
        int padding_bot = contentView.getPaddingBottom();
        // Each side is multiplied and truncated; because current values are read, a second call
        // scales the already scaled padding again.
        contentView.setPadding((int) (padding_start * scaleFactor), (int) (padding_top * scaleFactor), (int) (padding_end * scaleFactor), (int) (padding_bot * scaleFactor));
        float minTextSize = mTextV.getTextSize();
        // getTextSize returns pixels, so the result is set in px units; for example, 42 px with
        // factor 0.886 becomes about 37.2 px.
        mTextV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (minTextSize * scaleFactor));
        float minTitleTextSize = mTitleTV.getTextSize();
        mTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (minTitleTextSize * scaleFactor));
        //如果需要更进一步的适配，请重写本函数
    }

    /**
     * 按下Back键是否取消本窗口
     *
     * @return True为取消，默认False
     */
    @Override
    protected boolean allowBackPress() {
        return false;
    }

    void bindingClickWithView(final View view, final int position) {
        // When the utility reports pressed-state animator support, the view is disabled and the
        // action runs 60 ms later on the current thread's looper, which also blocks repeat taps in
        // that window.
        if (CustomBPUtils.getSupportStateListAnimator()) {
            view.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // itemClick decides the outcome: true calls viewDismiss and closes the dialog,
                    // false re-enables the view so it can be tapped again.
                    if (mItemClick.itemClick(view.getId(), position)) {
                        mItemClick.viewDismiss();
                        dismiss();
                    } else {
                        view.setEnabled(true);
                    }
                }
            }, 60);
        } else {
            // Without animator support the same decision runs at once, and the view is not
            // disabled.
            if (mItemClick.itemClick(view.getId(), position)) {
                mItemClick.viewDismiss();
                dismiss();
            }
        }

    }

    @Override
    protected void configuration() {
        super.configuration();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 计算对话框大小（只计算一次，之后返回缓存结果）
     *
     * @return 对话框大小
     */
    @Override
    protected Size getDesireDialogSize() {
        // Example at density 3.0 on a 1080 x 2340 px portrait screen: maxPx is 1050, width is
        // min(1080 - 2 x 60, 1050) = 960, and height is min(2340 - 2 x 300, (int)(960 x 1.505)) =
        // min(1740, 1444) = 1444.
        if (size == null) {
            int maxPx = dip2px(getContext(), MAX_WIDTH_HEIGHT_DP);
            int width = Math.min((getScreenWidth_static(getContext()) - dip2px(getContext(), HEIGHT_MARGIN_HORIZON) * 2), maxPx);
            //计算高度
            int height;
            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                height = Math.min(getScreenHeight_static(getContext()) - 2 * dip2px(getContext(), HEIGHT_MARGIN_VERTICAL), (int) (width * ALERT_BG_DEFAULT_RATIO));
            } else {
                // In landscape the height uses the 20 dp margin and the same cap, and the width
                // does not depend on it.
                height = Math.min(getScreenHeight_static(getContext()) - 2 * dip2px(getContext(), HEIGHT_MARGIN_HORIZON), maxPx);
            }
            size = new Size(width, height);
        }
        return size;
    }

    @Override
    protected int getMainLayoutId() {
        return 0;
    }

    @Override
    public View onCreateContentView(Context context) {
        View view = super.onCreateContentView(context);
        // Taps on the backdrop close the dialog only when clickBackgroundDismiss allows it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickBackgroundDismiss()) {
                    dismiss();
                }
            }
        });
        contentView = (LinearLayout) view.findViewById(R.id.alertBackground);
        // This empty listener makes the card consume its own taps, so taps on the card do not
        // reach the backdrop listener above.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mTextV = (TextView) view.findViewById(R.id.contentT);
        mTitleTV = (TextView) view.findViewById(R.id.titleT);
        confirmBtn = view.findViewById(R.id.alert_confirm);
        notAllowText = view.findViewById(R.id.alert_notAllow);
        scrollView = view.findViewById(R.id.scrollV);

        //增加返回功能
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 marks the confirm button; the decline text below uses 1.
                if (mItemClick != null) {
                    bindingClickWithView(v, 0);
                }
            }
        });

        //增加返回功能
        notAllowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    bindingClickWithView(v, 1);
                }
            }
        });

        CustomBPUtils.addPressedAnimator(context, confirmBtn, notAllowText);
        return view;
    }

    /**
     * 重新设置大小适配
     */
    protected void resetContentViewSize() {
        // Skips resizing once the activity is gone, because every size here is derived from it.
        if (getContext() != null) {
            // The cast requires the card's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams alertLayoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            alertLayoutParams.width = getDesireDialogSize().getWidth();
            alertLayoutParams.height = getDesireDialogSize().getHeight();
            contentView.setLayoutParams(alertLayoutParams);
            ViewGroup.LayoutParams textLayoutParams = mTextV.getLayoutParams();
            // For example, a 960 px card gives a text width of (int)(960 x 0.8416) = 807 px.
            textLayoutParams.width = (int) (alertLayoutParams.width * TEXT_WIDTH_RATIO);
            mTextV.setLayoutParams(textLayoutParams);
            // 适配需要重新布置大小
            afterLayoutAlertContent(alertLayoutParams.width, alertLayoutParams.height);
            // The factor comes from the card height, after the recording step above.
            setScaleFactor(alertLayoutParams.height);
        }
    }

    /**
     * 初始化内容，可以由相关的函数进行修改
     *
     * @param content 可点击的文本信息
     */
    void setTextContent(String content) {
        // Links become callbacks to anchorListener; LinkMovementMethod is what lets the TextView
        // deliver taps to those spans.
        mTextV.setText(getClickableHtml(content));
        mTextV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface AnchorTagClickListener {
        /**
         * Receives the href value of the tapped link as written in the HTML.
         */
        void tagClick(String tag);
    }
}
