/*
 * Builds a popup on top of CustomBPWindow that shows a title, scrollable text and a close button.
 * The constructors store the title and content. onCreateContentView binds the layout views and
 * copies that text into them, while getDesireDialogSize and the scroll view's height cap size the
 * window from the screen. A back press, a background tap or the close icon each dismiss it.
 */
package com.weltaria.common.eligibleage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.common.eligibleage.MaxHeightScrollerView;
import com.weltaria.common.R;

public class EligibleAgeAlert extends CustomBPWindow {
    private TextView contentTv;
    private ImageView closeIv;
    private TextView titleTv;
    private String curTitle;
    private String curContent;
    private MaxHeightScrollerView contentSv;
    static final float ALERT_WIDTH_RATIO = 0.892f;
    private static final float MAX_SCROLL_HEIGHT_RATIO = 0.59f;
    protected Size size;

    /**
     * Computed once and cached in size. Width is 0.892 of the screen width, so a 1080 px screen
     * gives 963 px (963.36 truncated), and height is passed as 0.
     */
    @Override
    protected Size getDesireDialogSize() {
        if (size == null) {
            int width = (int) (BasePopUpAlert.getScreenWidth_static(getContext()) * ALERT_WIDTH_RATIO);
            int height = 0;
            size = new Size(width, height);
        }
        return size;
    }

    @Override
    protected boolean clickBackgroundDismiss() {
        return true;
    }

    public EligibleAgeAlert(Context context, ItemClickListener itemClickListener) {
        super(context, itemClickListener);

    }


    @Override
    protected int getMainLayoutId() {
        return R.layout.eligible_age_alert_layout;
    }

    @Override
    protected boolean allowBackPress() {
        return true;
    }

    /**
     * A null or empty title or content leaves the layout's own text in place. The scroll area is
     * capped at 0.59 of screen height, so a 1920 px screen gives 1132 px and long content scrolls
     * instead of growing the window.
     */
    @Override
    public View onCreateContentView(Context context) {
        View contentView = super.onCreateContentView(context);
        closeIv = (ImageView) contentView.findViewById(R.id.eligible_close_iv);
        titleTv = (TextView) contentView.findViewById(R.id.eligible_title_tv);
        contentTv = (TextView) contentView.findViewById(R.id.eligible_content_tv);
        contentSv = (MaxHeightScrollerView) contentView.findViewById(R.id.eligible_sv);


        if (!TextUtils.isEmpty(curTitle)) {
            titleTv.setText(curTitle);
        }

        if (!TextUtils.isEmpty(curContent)) {
            contentTv.setText(curContent);
        }
        int maxScrollHeight = (int) (BasePopUpAlert.getScreenHeight_static(getContext()) * MAX_SCROLL_HEIGHT_RATIO);
        contentSv.setMaxHeight(maxScrollHeight);

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return contentView;
    }

    /**
     * Text is applied here only if the views already exist, and again in onCreateContentView when
     * they are built later, so it reaches the views whichever runs last.
     */
    public EligibleAgeAlert(Context context, String title, String content, ItemClickListener itemClickListener) {
        super(context, itemClickListener);
        curTitle = title;
        // Turns literal backslash-n sequences into real line breaks. A null content stays null.
        curContent = content == null ? null : content.replace("\\n", "\n");
        if(titleTv!=null && !TextUtils.isEmpty(curTitle)) {
            titleTv.setText(curTitle);
        }
        if(contentTv!=null && !TextUtils.isEmpty(curContent)) {
            contentTv.setText(curContent);
        }
    }

    /**
     * Callback that EligibleAgeHelper fires once, when its alert goes away or when there is no
     * text to show.
     */
    public interface OnEligibleDismissListener {
        void onEligibleDismiss();
    }

}
