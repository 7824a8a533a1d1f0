/*
 * A variant of the privacy card that replaces the text with a fixed notice linking the privacy
 * policy and the user agreement, lets both Back and outside taps close it, and uses its own
 * layout. Its size rule keeps a fixed aspect ratio in both orientations. Its content view plays a
 * scale-up animation and is sized during creation through resetContentViewSize.
 */
package com.common.privacyv1.ui.privacyalert;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.privacyv2.R;

public class UserPrivacyQuitAlert extends UserPrivacyAlert {
    /**
     * Card height divided by width in landscape; the next constant is the portrait value.
     */
    static final float QuitALERT_BG_DEFAULT_RATIO_l = 0.576f;
    static final float QuitALERT_BG_DEFAULT_RATIO = 0.727f;

    public UserPrivacyQuitAlert(Context context, ItemClickListener mListener, AnchorTagClickListener anchorListener, String content) {
        super(context, mListener, anchorListener, content);
        // Overwrites the text the parent constructor set, so the content argument is replaced;
        // link taps still reach anchorListener with each href.
        setTextContent("<font color= #8b8f96>根据相关规定需同意<a href=\\\"http://privacy.html\\\">《隐私政策》</a>和<a href=\\\"http://xieyi.html\\\">《用户协议》</a>我们才能为您服务，我们会保障您的隐私安全；<br/>若您仍然不同意本隐私和协议，很遗憾我们将无法继续为您提供服务。");
    }

    @Override
    protected boolean allowBackPress() {
        return true;
    }

    /**
     * Enables closing by tapping outside the card, through the backdrop click listener set up in
     * UserPrivacyAlert.
     */
    @Override
    protected boolean clickBackgroundDismiss() {
        return true;
    }

    /**
     * 计算对话框大小（只计算一次，之后返回缓存结果）
     */
    @Override
    protected Size getDesireDialogSize() {
        if (size == null) {
            // Portrait uses the 20 dp side margin and ratio 0.727, landscape the 70 dp margin and
            // ratio 0.576.
            float horizontal_value = isPortrait() ? HEIGHT_MARGIN_HORIZON : HEIGHT_MARGIN_HORIZON_l;
            float bg_ratio = isPortrait() ? QuitALERT_BG_DEFAULT_RATIO : QuitALERT_BG_DEFAULT_RATIO_l;
            int maxPx = dip2px(getContext(), MAX_WIDTH_HEIGHT_DP);
            int width = Math.min((getScreenWidth_static(getContext()) - dip2px(getContext(), horizontal_value) * 2), maxPx);
            //计算高度
            int height;
            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                // Example at density 3.0 on a 1080 x 2340 px portrait screen: width is 960 and
                // height is min(1740, (int)(960 x 0.727)) = min(1740, 697) = 697.
                height = Math.min(getScreenHeight_static(getContext()) - 2 * dip2px(getContext(), HEIGHT_MARGIN_VERTICAL), (int) (width * bg_ratio));
            } else {
                height = Math.min(getScreenHeight_static(getContext()) - 2 * dip2px(getContext(), horizontal_value), maxPx);
                // Landscape derives width from height: on a 2340 x 1080 px screen at density 3.0,
                // height is min(1080 - 420, 1050) = 660, and width becomes (int)(660 / 0.576) =
                // 1145.
                width = (int) (height / bg_ratio);
            }
            size = new Size(width, height);
        }
        return size;
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.privacyv2_userprivacyquit_l;
    }

    protected boolean isPortrait() {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public View onCreateContentView(Context context) {
        View view = super.onCreateContentView(context);
        contentView = (LinearLayout) view.findViewById(R.id.alertBackground);
        mTextV = (TextView) view.findViewById(R.id.contentT);
        confirmBtn = view.findViewById(R.id.alert_confirm);
        notAllowText = view.findViewById(R.id.alert_notAllow);
        scrollView = view.findViewById(R.id.scrollV);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.privacyv2_dialog_scale_big);
        // Keeps the scaled-up end state after the animation finishes instead of snapping back.
        anim.setFillAfter(true);
        contentView.startAnimation(anim);
        //增加返回功能
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binds the same positions as the parent: 0 for confirm, 1 for decline.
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
        // Sizing happens here, at view creation, so the cached size reflects the orientation at
        // that moment.
        resetContentViewSize();
        return view;
    }
}
