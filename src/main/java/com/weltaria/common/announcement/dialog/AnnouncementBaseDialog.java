/*
 * Common base for the announcement dialogs. It holds the announcement response, reports a show
 * event each time the dialog is shown, and handles the close control according to the response's
 * click behavior. Subclasses expect setDialogInfo to be called before show, so that their onCreate
 * and clickDismissButton can read the data.
 */
package com.weltaria.common.announcement.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.announcement.event.AnnouncementEventUtil;
import com.weltaria.common.announcement.net.AnnouncementGetInfoResponse;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.game.MainGameAct;

public class AnnouncementBaseDialog extends Dialog {
    private static String TAG = "AnnouncementBaseDialog";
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

    public void setDialogInfo(AnnouncementGetInfoResponse response) {
        this.response = response;
    }

    public AnnouncementGetInfoResponse getDialogInfo() {
        return response;
    }

    public void log(String msg) {
        DBTLogger.LogD("COM-AnnouncementManager", TAG + "-" + msg);
    }

    @Override
    public void show() {
        // The show event is reported after super.show, so it fires once the dialog is on screen,
        // on every call.
        super.show();
        AnnouncementEventUtil.onShow();
    }

    /**
     * Returns 0 when no response has been set; otherwise it returns the click behavior from the
     * announcement info.
     */
    public int getClickBehavior() {
        log("getClickBehavior");
        int result = 0;
        if (null != response) {
            result = response.getData().getAnnouncementInfoDTO().getClickBehavior();
        }
        log("getClickBehavior---result:" + result);
        return result;
    }

    /**
     * The close event is reported with the behavior before anything else happens. Behavior 1
     * dismisses the dialog and, when the main activity is a MainGameAct, finishes that activity;
     * behavior 2 only dismisses. Any other value leaves the dialog open, and because the
     * subclasses make it non-cancelable, it stays on screen.
     */
    public void clickDismissButton() {
        if (null == response) return;
        int clickBehavior = getClickBehavior();
        AnnouncementEventUtil.onClose(clickBehavior);
        if (clickBehavior == 1) {
            dismiss();
            Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
            if (activity instanceof MainGameAct) {
                ((MainGameAct) activity).finishAct();
            }
        } else if (clickBehavior == 2) {
            dismiss();
        }
    }
}
