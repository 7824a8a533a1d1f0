/*
 * Turns an announcement response into a dialog on the main activity, and keeps the last dialog
 * shown so it can be refitted when the configuration changes. showAnnouncementDialog first records
 * the showing through AnnouncementCacheUtil. It then chooses by announcement type: type 1 builds a
 * text dialog at once, and type 2 downloads the picture that matches the screen orientation and
 * builds an image dialog in the download's success callback. Both dialogs use the
 * "policy_dialog_style" theme, which is looked up by name at run time.
 */
package com.common.common.announcement.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.common.common.UserAppHelper;
import com.common.common.announcement.cache.AnnouncementCacheUtil;
import com.common.common.announcement.event.AnnouncementEventUtil;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.announcement.net.AnnouncementNetUtil;
import com.common.common.announcement.net.NetCallback;
import com.common.common.utils.Logger;

public class AnnouncementDialogUtil {
    private static volatile AnnouncementDialogUtil instance;
    String TAG = "COM-AnnouncementDialogUtil";
    /**
     * Holds the last dialog shown. It is replaced on each new show and is not cleared on dismiss,
     * which is why onConfigChanged checks isShowing before using it.
     */
    private AnnouncementBaseDialog showing;

    private AnnouncementDialogUtil() {

    }

    public static AnnouncementDialogUtil getInstance() {
        if (null == instance) {
            synchronized (AnnouncementDialogUtil.class) {
                if (null == instance) {
                    instance = new AnnouncementDialogUtil();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        Logger.LogD("COM-AnnouncementManager", TAG + "-" + msg);
    }

    public void showAnnouncementDialog(final AnnouncementGetInfoResponse responseBean) {
        log("showAnnouncementDialog---response:" + responseBean);
        if (null == responseBean
                || null == responseBean.getData()
                || null == responseBean.getData().getAnnouncementInfoDTO()) {
            return;
        }

        // The showing is saved before any dialog exists, so it is recorded even if the image
        // download later fails or the type is neither 1 nor 2.
        AnnouncementCacheUtil.getInstance().saveAnnouncementInfo(responseBean);

        int type = responseBean.getData().getAnnouncementInfoDTO().getAnnouncementType();
        final Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
        // The style is resolved by name through getIdentifier, so it comes from the resources of
        // the package that hosts the main activity.
        int resId = activity.getResources().getIdentifier("policy_dialog_style", "style", activity.getPackageName());
        if (type == 1) {
            AnnouncementEventUtil.onReady();
            AnnouncementBaseDialog pd = new AnnouncementTextDialog(activity, resId);
            pd.setDialogInfo(responseBean);
            pd.show();
            showing = pd;
        } else if (type == 2) {
            String imgUrl = getImagePath(activity, responseBean);
            // The download is identified by the announcement id, and the name passed to onSuccess
            // is handed to the image dialog, which loads its file from that name.
            AnnouncementNetUtil.downloadImage(activity, imgUrl, responseBean.getData().getAnnouncementInfoDTO().getId() + "", new NetCallback<String>() {
                @Override
                public void onFailed(String code, String errorMsg) {
                    // On failure no dialog is built and onReady is not reported, even though the
                    // showing has already been saved.
                    log("onFailed---code:" + code + ",errorMsg:" + errorMsg);
                }

                @Override
                public void onSuccess(String name) {
                    log("onSuccess:" + name);
                    AnnouncementEventUtil.onReady();
                    AnnouncementBaseDialog pd = new AnnouncementImageDialog(activity, resId);
                    pd.setDialogInfo(responseBean);
                    ((AnnouncementImageDialog) pd).setName(name);
                    pd.show();
                    showing = pd;
                }
            });
        }
    }

    /**
     * Portrait or square screens (width ≤ height) take the vertical picture and landscape screens
     * take the horizontal one; for example, 1080×2340 gives the vertical picture. The current
     * display metrics decide, so the choice follows the orientation at call time.
     */
    private String getImagePath(Activity activity, AnnouncementGetInfoResponse responseBean) {
        log("getImagePath");
        String path;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (width <= height) {
            path = responseBean.getData().getAnnouncementInfoDTO().getAnnouncementImgDTO().getVerticalScreenPicture();
        } else {
            path = responseBean.getData().getAnnouncementInfoDTO().getAnnouncementImgDTO().getHorizontalScreenPicture();
        }
        log("getImagePath---result:" + path);
        return path;
    }

    /** The showing announcement fits its window to the new configuration. */
    public void onConfigChanged() {
        if (showing != null && showing.isShowing()) {
            showing.resizeWindow(showing.getContext());
        }
    }
}
