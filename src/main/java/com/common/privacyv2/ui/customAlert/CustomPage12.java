/*
 * Builds the update dialog on CustomPage1 by joining the update HTML and the permission HTML into
 * one content string, and changes only how the confirm action is handled.
 */
package com.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.view.View;

import com.common.privacyv2.R;

import java.util.List;

/**
 * The privacy-update page: the update notice (HTML with the policy links) and the permissions.
 * Agreeing closes the page itself; refusing opens the confirm-quit step as on the first page.
 */
public class CustomPage12 extends CustomPage1 {

    /**
     * @param reserved always false from the provider; no behaviour of the page depends on it
     */
    public CustomPage12(Context context, boolean reserved, int ageLevel, String updateHtml, List<String> banhao, List<PermissionListBean> permissions, ItemClickListener listener) {
        // The content argument is evaluated before the super constructor runs, so permissionsHtml
        // can only be a static helper; the update text comes first and the permission list follows
        // it.
        super(context, ageLevel, banhao, context.getString(R.string.privacyv2_update_title),
                updateHtml + permissionsHtml(context, permissions), listener);
    }

    @Override
    void bindingClickWithView(View target, int actionId) {
        // Confirm notifies the listener first, then dismisses and returns, so the parent handler
        // never sees it; every other action goes to the parent unchanged.
        if (actionId == CLICK_ACTION_CONFIRM) {
            mItemClick.itemClick(target.getId(), actionId);
            dismiss();
            return;
        }
        super.bindingClickWithView(target, actionId);
    }
}
