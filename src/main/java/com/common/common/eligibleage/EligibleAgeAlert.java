/*
 * Shows a popup with a title, a scrollable content area and a close button, sized to 89.2% of the
 * screen width, with the scroll area capped at 59% of the screen height. Title and content passed
 * to the constructor are kept in fields and are also set directly if the views already exist.
 * onCreateContentView applies the kept text after looking up its views, so the text reaches the
 * views whichever of the two runs first. Tapping the close icon dismisses the window.
 */
package com.common.common.eligibleage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.common.R;

public class EligibleAgeAlert extends CustomBPWindow {

    static final float ALERT_WIDTH_RATIO = 0.892f;
    private static final float MAX_SCROLL_HEIGHT_RATIO = 0.59f;

    private TextView titleTv;
    private TextView contentTv;
    private ImageView closeIv;
    private MaxHeightScrollerView contentSv;
    protected Size size;

    private String curTitle;
    private String curContent;


    public interface OnEligibleDismissListener {
        void onEligibleDismiss();
    }

    @Override
    protected Size getDesireDialogSize() {
        // Computed once and cached. For a 1080 px wide screen the width is (int)(1080 * 0.892) =
        // 963, and the height is passed as 0.
        if (size == null) {
            int width = (int) (BasePopUpAlert.getScreenWidth_static(getContext()) * ALERT_WIDTH_RATIO);
            size = new Size(width, 0);
        }
        return size;
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.eligible_age_alert_layout;
    }

    @Override
    protected boolean allowBackPress() {
        return true;
    }

    @Override
    protected boolean clickBackgroundDismiss() {
        return true;
    }

    @Override
    public View onCreateContentView(Context ctx) {
        View content = super.onCreateContentView(ctx);
        closeIv = content.findViewById(R.id.eligible_close_iv);
        titleTv = content.findViewById(R.id.eligible_title_tv);
        contentTv = content.findViewById(R.id.eligible_content_tv);
        contentSv = content.findViewById(R.id.eligible_sv);

        // Empty or null stored text leaves the layout's own text in place.
        if (!TextUtils.isEmpty(curTitle)) {
            titleTv.setText(curTitle);
        }
        if (!TextUtils.isEmpty(curContent)) {
            contentTv.setText(curContent);
        }

        //限制最大高度ScrollerView
        int maxHeight = (int) (BasePopUpAlert.getScreenHeight_static(getContext()) * MAX_SCROLL_HEIGHT_RATIO);

        // For a 1920 px tall screen the cap is (int)(1920 * 0.59) = 1132; taller content scrolls
        // inside it.
        contentSv.setMaxHeight(maxHeight);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return content;
    }

    public EligibleAgeAlert(Context context, CustomBPWindow.ItemClickListener itemClickListener) {
        super(context, itemClickListener);
    }

    public EligibleAgeAlert(Context context, String title, String content, CustomBPWindow.ItemClickListener itemClickListener) {
        super(context, itemClickListener);
        // Turns literal backslash-n sequences from configured text into real line breaks; a null
        // content stays null.
        content = content == null ? null : content.replace("\\n","\n");
        curTitle = title;
        curContent = content;

        // The views are non-null only if the content view was created before the fields above were
        // assigned, when onCreateContentView saw no stored text, so the text is set here as well.
        if (titleTv != null && !TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        if (contentTv != null && !TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
    }
}
