/*
 * Builds the first-start consent page in its constructor. It sets the title, turns the content
 * HTML into clickable links and fills up to seven licence-number lines. It shows the age icon only
 * for the known levels. Every click passes through bindingClickWithView, which holds back the
 * refusal to show the confirm-quit popup. That popup's answers come back as confirm or quit.
 */
package com.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.common.privacyv1.ui.privacyalert.UserPrivacyQuitAlert;
import com.common.privacyv2.R;

import java.util.List;

/**
 * The consent page of the first start: the privacy text with its policy links, the permissions the
 * app uses, the licence-number lines and the age icon. Refusing opens the confirm-quit step, whose
 * final refusal reports CLICK_ACTION_QUIT.
 */
public class CustomPage1 extends CustomBasePage {

    /**
     * Describes one permission line: its name is shown in bold, followed by its description.
     */
    public static class PermissionListBean {
        public String name;
        public String desc;

        public PermissionListBean(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }
    }

    /**
     * @param reserved always false from the provider; no behaviour of the page depends on it
     */
    public CustomPage1(Context context, boolean reserved, int ageLevel, List<String> banhao, List<PermissionListBean> permissions, ItemClickListener listener) {
        // The permission lines are added to the end of the content HTML, so they appear after the
        // privacy text and its links.
        this(context, ageLevel, banhao, context.getString(R.string.privacyv2_page_title),
                context.getString(R.string.privacyv2_page_content) + permissionsHtml(context, permissions), listener);
    }

    protected CustomPage1(Context context, int ageLevel, List<String> banhao, String title, String html, ItemClickListener listener) {
        super(context, listener);
        titleTV.setText(title);
        subTitleTV.setText(clickableHtml(html));
        subTitleTV.setMovementMethod(LinkMovementMethod.getInstance());
        // Lines beyond seven are dropped, and a null list hides all seven.
        setBanhao(banhao);
        // Only 8, 12 and 16 show the icon; any other level leaves its visibility as the base set
        // it.
        if (ageLevel == 8 || ageLevel == 12 || ageLevel == 16) {
            shiLingArea.setImageResource(ageLevel == 8 ? R.drawable.privacyv2_age_8 : ageLevel == 12 ? R.drawable.privacyv2_age_12 : R.drawable.privacyv2_age_16);
            shiLingArea.setVisibility(View.VISIBLE);
            shiLingArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the icon reports action id 999.
                    bindingClickWithView(v, 999);
                }
            });
        }
    }

    /**
     * Returns "" for a null or empty list, so the content stays as it is.
     */
    static String permissionsHtml(Context context, List<PermissionListBean> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(context.getString(R.string.privacyv2_page_permissions));
        for (PermissionListBean bean : permissions) {
            // Each entry adds "<br><b>name</b>：desc" with a full-width colon. An empty description
            // leaves nothing after the colon, and a null name is appended as "null".
            sb.append("<br><b>").append(bean.name).append("</b>：").append(TextUtils.isEmpty(bean.desc) ? "" : bean.desc);
        }
        return sb.toString();
    }

    /** Links to http://privacy.html report CLICK_ACTION_PRIVACY, all others CLICK_ACTION_LICENSE. */
    private CharSequence clickableHtml(String html) {
        Spanned spanned = Html.fromHtml(html);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // Each URLSpan is swapped for a ClickableSpan over the same range with the same flags.
        // Removing the URLSpan means a tap runs only linkClick and does not open the address.
        for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    linkClick(view, span.getURL());
                }
            }, builder.getSpanStart(span), builder.getSpanEnd(span), builder.getSpanFlags(span));
            builder.removeSpan(span);
        }
        return builder;
    }

    void linkClick(View view, String url) {
        bindingClickWithView(view, url != null && url.contains("privacy") ? CLICK_ACTION_PRIVACY : CLICK_ACTION_LICENSE);
    }

    private void setBanhao(List<String> banhao) {
        TextView[] items = {banhao_desc_item1, banhao_desc_item2, banhao_desc_item3, banhao_desc_item4,
                banhao_desc_item5, banhao_desc_item6, banhao_desc_item7};
        for (int i = 0; i < items.length; i++) {
            // For example, with three entries, items 0 to 2 get the texts and are shown, and items
            // 3 to 6 are hidden.
            if (banhao != null && i < banhao.size()) {
                items[i].setText(banhao.get(i));
                items[i].setVisibility(View.VISIBLE);
            } else {
                items[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    void bindingClickWithView(View target, int actionId) {
        // A refusal never reaches the base listener directly; it first opens the quit step.
        if (actionId == CLICK_ACTION_REFUSE) {
            showQuitStep();
            return;
        }
        super.bindingClickWithView(target, actionId);
    }

    /** The confirm-quit step: agree goes on as the page's agree, the final refusal quits. */
    private void showQuitStep() {
        new UserPrivacyQuitAlert(getContext(), new com.common.privacyv1.ui.CustomBPWindow.ItemClickListener() {
            @Override
            public void viewDismiss() {
            }

            @Override
            public boolean itemClick(int viewId, int position) {
                if (position == 0) {
                    // These calls come back into this method, and since they are not refusals they
                    // go on to the base. Position 0 counts as the page's agree button, any other
                    // position as the final quit.
                    bindingClickWithView(confirmBtn, CLICK_ACTION_CONFIRM);
                } else {
                    bindingClickWithView(cancelBtn, CLICK_ACTION_QUIT);
                }
                // Returning true tells the popup the click was handled.
                return true;
            }
        }, new UserPrivacyQuitAlert.AnchorTagClickListener() {
            @Override
            public void tagClick(String tag) {
                // Links in the quit popup are reported as if they were tapped in the page's own
                // text, using the same privacy-or-licence rule.
                linkClick(subTitleTV, tag);
            }
        }, null).showPopupWindow();
    }
}
