/*
 * Handles the system share types by building a title, text and URL and passing them to the
 * platform share helpers on the main activity's UI thread. init starts a fetch of server share
 * settings, and each share method reads those stored settings, using its own arguments only as
 * defaults. It then fills "%s" placeholders from the args and appends the URL when the text lacks
 * it. On API 22 and above each share also gets a PendingIntent whose broadcast reaches a
 * single-use ShareComponentBroadcastReceiver, which reports the chosen target. The friend-room
 * path also Base64-encodes the JSON tail of the last arg into its URL.
 */
package com.common.share.system;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Base64;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.Logger;
import com.common.game.GameActHelper;
import com.common.game.UserGameHelper;
import com.common.share.ShareAdapterProvider;
import com.common.share.ShareConstants;

import java.util.HashMap;

public class SystemShareAdapter implements ShareAdapterProvider {
    @Override
    public void init() {
        SystemShareUtil.getShareConfig();
    }

    @Override
    public boolean matchShareType(int type) {
        // Accepts the four system codes 0, 1, 2 and 4; TYPE_SHARE_WECHAT (3) returns false.
        if (type == ShareConstants.TYPE_SHARE_SYSTEM_TEXT
                || type == ShareConstants.TYPE_SHARE_SYSTEM_PICTURE
                || type == ShareConstants.TYPE_SHARE_SYSTEM_FRIEND
                || type == ShareConstants.TYPE_SHARE_SYSTEM_VIDEO) {
            return true;
        }
        return false;
    }


    /**
     * 分享
     *
     * @param type        分享类型
     * @param title       app名字
     * @param content     app描述
     * @param shareImgUrl 分享的图片或视频文件
     */
    @Override
    public void shareApp(final int type, final String title, final String content, final String shareImgUrl, final String[] args) {
         Logger.LogD("IProvider", "shareApp---type:" + type + ",title:" + title
                + ",content:" + content + ",imgFile:" + shareImgUrl);
        // The "share" event is sent before any checks, so it is reported even when no activity is
        // available and nothing is shown.
        HashMap<String, Object> loginMap = new HashMap<>();
        loginMap.put("type", "system");
        loginMap.put("share_type", type + "");
        BaseActivityHelper.onNewEvent("share", loginMap);
        final String[] finalArgs;
        // A null args array becomes an empty array, so the share methods below can read
        // params.length without a null check.
        if (args == null) {
            finalArgs = new String[]{};
        } else {
            finalArgs = args;
        }
        for (int i = 0; i < finalArgs.length; i++) {

            Logger.LogD("IProvider", "args[" + i + "]:" + finalArgs[i]);
        }

        // Sharing needs a live main activity; if it is null or finishing, the switch never runs,
        // but the event above and afterShareApp below still happen.
        final Activity act = (Activity) UserAppHelper.getInstance().getMainAct();
        if (act != null && !act.isFinishing()) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A type not listed here does nothing; GameActHelper.getMarketShareUrl
                    // supplies the fallback URL that applies when no server URL is stored.
                    switch (type) {
                        case ShareConstants.TYPE_SHARE_SYSTEM_TEXT:
                            shareApp(act, title, content, GameActHelper.getMarketShareUrl(), finalArgs);
                            break;
                        case ShareConstants.TYPE_SHARE_SYSTEM_PICTURE:
                            shareImage(act, title, content, GameActHelper.getMarketShareUrl(), shareImgUrl, finalArgs);
                            break;
                        case ShareConstants.TYPE_SHARE_SYSTEM_FRIEND:
                            //分享进入好友开房界面
                            shareFriendRoom(act, title, content, GameActHelper.getMarketShareUrl(), finalArgs);
                            break;
                        case ShareConstants.TYPE_SHARE_SYSTEM_VIDEO:
                            shareFile(act, title, content, GameActHelper.getMarketShareUrl(), shareImgUrl, finalArgs);
                            break;
                    }
                }
            });
        }

        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so this call can come before the chooser opens, and it is made even when no
        // share was started.
        UserGameHelper.afterShareApp(0);
    }

    /**
     * 创建接收分享目标组件的回调，低于API 22时返回null
     */
    private PendingIntent getPendingIntent(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) return null;
        // The action string must match the IntentFilter registered below, or the receiver never
        // gets the chooser's callback.
        Intent intent = new Intent("com.common.remover.SHARE_ACTION");
        //SHARE_ACTION 为调起分享时携带的ACTION，自定义PENDINGINTENT的识别方式
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(new ShareComponentBroadcastReceiver(), new IntentFilter("com.common.remover.SHARE_ACTION"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new ShareComponentBroadcastReceiver(), new IntentFilter("com.common.remover.SHARE_ACTION"));
        }

        PendingIntent pendingIntent;
        // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
        // added there; request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
        // shares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    /**
     * 替换指定分隔符之间的信息 shareContent 需要处理的字符串 params 替换内容
     */
    private String getResultAfterReplace(String shareContent, String[] params) {

        // Starts filling at params[0].
        return getResultAfterReplace(shareContent, params, 0);
    }

    /**
     * Fills each "%s" in order with params[index], one per recursion level. For "a%sb%s" with
     * {"X"}, the result is "aXb%s", because leftover placeholders are kept. Any other "%" in the
     * text is kept as it is.
     */
    private String getResultAfterReplace(String shareContent, String[] params, int index) {
        // Precondition: shareContent and params are non-null; the recursion stops once no "%s"
        // remains or the params are used up.
        if (shareContent.contains("%s") && params.length > index) {
            String firstS = shareContent.substring(0, shareContent.indexOf("%s") + 2);
            String secondS = shareContent.substring(shareContent.indexOf("%s") + 2);
            String second = firstS.substring(0, firstS.length() - 2) + params[index];
            String afterSecond = getResultAfterReplace(secondS, params, index + 1);
            shareContent = second + afterSecond;
        }

        return shareContent;
    }

    /*

     * 调用原生分享文本和链接 activity:activity params:分享文本内容 ，将app名字和简介替换。
     */
    public void shareApp(Context context, String title, String content, String defaultUrl,
                         String[] params) {
        if (context == null) {
            context = UserApp.curApp();
        }

        // Stored server values win over the arguments, which are only used as defaults.
        String shareTextTite = SystemShareUtil.getShareContent(title);
        String shareText = SystemShareUtil.getShareContent(content);
        String shareUrl = SystemShareUtil.getShareUrl(defaultUrl);

        shareTextTite = getResultAfterReplace(shareTextTite, params);
        shareText = getResultAfterReplace(shareText, params);
        // The URL is appended once, separated by a space: text "Play now" with URL "u" becomes
        // "Play now u", while a text that already holds "u" is left unchanged.
        if (shareText != null && !shareText.contains(shareUrl)) {
            shareText += " " + shareUrl;
        }

        // The PendingIntent may be null below API 22, and then no chosen-target event is reported.
        BaseActivityHelper.shareAppBySys(context, shareTextTite, shareText, shareUrl, getPendingIntent(context));
    }


    /*

     * 调用原生分享图片和链接 activity:activity params:分享文本内容 ，将app名字和简介替换。
     */
    public void shareImage(Context context, String title, String content, String defaultUrl, String shareImgUrl, String[] params) {
        if (context == null) {
            context = UserApp.curApp();
        }

        // Same steps as the text share, but also passes the image location to the system image
        // share.
        String shareTextTite = SystemShareUtil.getShareContent(title);
        String shareText = SystemShareUtil.getShareContent(content);
        String shareUrl = SystemShareUtil.getShareUrl(defaultUrl);

        shareTextTite = getResultAfterReplace(shareTextTite, params);
        shareText = getResultAfterReplace(shareText, params);
        if (shareText != null && !shareText.contains(shareUrl)) {
            shareText += " " + shareUrl;
        }

        BaseActivityHelper.shareImageBySys(context, shareTextTite, shareText, shareUrl, shareImgUrl, getPendingIntent(context));
    }


    /*

     * 调用原生分享文本视频文件 activity:activity params:分享文本内容 ，将app名字和简介替换。
     */
    public void shareFile(Context context, String title, String content, String defaultUrl, String shareImgUrl, String[] params) {
        if (context == null) {
            context = UserApp.curApp();
        }

        // Same steps as the text share, with the video file location passed to the system file
        // share.
        String shareTextTite = SystemShareUtil.getShareContent(title);
        String shareText = SystemShareUtil.getShareContent(content);
        String shareUrl = SystemShareUtil.getShareUrl(defaultUrl);

        shareTextTite = getResultAfterReplace(shareTextTite, params);
        shareText = getResultAfterReplace(shareText, params);
        if (shareText != null && !shareText.contains(shareUrl)) {
            shareText += " " + shareUrl;
        }

        BaseActivityHelper.shareFileBySys(context, shareTextTite, shareText, shareUrl, shareImgUrl, getPendingIntent(context));
    }

    /*

     * 分享进入好友开房界面
     */
    public void shareFriendRoom(Context context, String title, String content, String defaultUrl, String[] params) {
        if (context == null) {
            context = UserApp.curApp();
        }

        // Uses the separate friend-room keys, so the room text and URL can differ from the normal
        // share.
        String shareTextTite = SystemShareUtil.getFriendRoomShareContent(title);
        String shareText = SystemShareUtil.getFriendRoomShareContent(content);
        String shareUrl = SystemShareUtil.getFriendRoomShareUrl(defaultUrl);
        //对信息进行base64编码
        String params0 = params.length > 0 ? params[params.length - 1] : "";
        int index = params0.indexOf("{");
        if (index < 0) {
            index = params0.length();
        }
        String beforeParams = params0.substring(0, index);
        String needParams = params0.substring(index);

        String base64EncodeStr = new String(Base64.encode(needParams.getBytes(), Base64.DEFAULT));
        String endUrl = shareUrl + beforeParams + base64EncodeStr;

        // The same params, including the last one, also fill the "%s" placeholders in the title
        // and text.
        shareTextTite = getResultAfterReplace(shareTextTite, params);
        shareText = getResultAfterReplace(shareText, params);
        if (shareText != null && !shareText.contains(endUrl)) {
            shareText += " " + endUrl;
        }

        BaseActivityHelper.shareAppBySys(context, shareTextTite, shareText, endUrl, getPendingIntent(context));
    }

}
