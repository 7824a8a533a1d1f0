/*
 * Base announcement dialog that keeps the fetched announcement response and turns its click
 * behavior into the close action. Subclasses set the response with setDialogInfo before the dialog
 * is shown and route their close view to clickDismissButton. show also records a show event.
 */
package com.common.common.announcement.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.act.v2.ActManager;
import com.common.common.announcement.event.AnnouncementEventUtil;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.utils.Logger;

public class AnnouncementBaseDialog extends Dialog {

    private static String TAG = "AnnouncementBaseDialog";

    /**
     * Null until setDialogInfo is called; while it is null, clickDismissButton does nothing and
     * getClickBehavior returns 0.
     */
    private AnnouncementGetInfoResponse response;

    public AnnouncementBaseDialog(@NonNull Context context) {
        super(context);
    }

    public AnnouncementBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AnnouncementBaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Any behavior other than 1 or 2 still records the close event but leaves the dialog open.
     */
    public void clickDismissButton() {
        if (response != null) {
            int clickBehavior = getClickBehavior();
            AnnouncementEventUtil.onClose(clickBehavior);
            // 1: stop the game after closing, 2: just close
            if (clickBehavior == 1) {
                dismiss();
                // The dialog is dismissed first, then the act is finished; the null check skips
                // finishing when there is no game template.
                if (ActManager.getInstance().getGameTemplate() != null) {
                    ActManager.getInstance().getGameTemplate().finishAct();
                }
            }else if (clickBehavior == 2) {
                dismiss();
            }
        }
    }
    /**
     * Empty hook that subclasses override to size their window.
     */
    public void resizeWindow(Context context) {}

    public AnnouncementGetInfoResponse getDialogInfo() {
        return response;
    }

    public int getClickBehavior(){
        log("getClickBehavior");
        int result = 0;
        if (response != null) {
            // Assumes getData and getAnnouncementInfoDTO are non-null once a response is set.
            result = response.getData().getAnnouncementInfoDTO().getClickBehavior();
        }
        log("getClickBehavior---result:" + result);

        return result;
    }

    public void setDialogInfo(AnnouncementGetInfoResponse response) {
        this.response = response;
    }

    @Override
    public void show() {
        super.show();
        AnnouncementEventUtil.onShow();
    }

    public void log(String msg) {
        Logger.LogD(TAG, TAG + "-" + msg);
    }
}
