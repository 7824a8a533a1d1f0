/*
 * Tracks whether the app's requested permission set has grown since the last run and builds
 * Chinese HTML text that describes sensitive permission categories. The last seen set is kept in
 * shared preferences as one "="-joined string. getIsPermissionUpdated compares
 * ReplaceManagerTemplate's current set with that stored string and rewrites the snapshot when
 * something was added. It reports true only when an added permission is in a sensitive category
 * and the denied-permission check returns non-null. The description methods collect requested
 * permissions (only those still denied on API 23 and above), turn each category found into a fixed
 * sentence, and wrap non-empty text with a lead-in and a closing line.
 */
package com.weltaria.common.permission;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.policy.PrivacyHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionAdapter {

    /**
     * Preference key under which the permission snapshot is stored.
     */
    private static String Latest_Permission_Key = "Latest_Permission_Key";
    /**
     * Separator used by both savePermissionToLocal and the split when reading back; as a regex "="
     * matches literally.
     */
    private static String Latest_Permission_Split_Key = "=";

    /**
     * True when at least one entry falls into a category listed below; a null array gives false.
     */
    private static Boolean checkHasUnsafePermissions(String[] permissionsArr) {
        if (permissionsArr != null) {
            boolean phoneState = false;
            boolean storage = false;
            boolean readConstact = false;
            boolean calendar = false;
            boolean sms = false;
            boolean camera = false;
            boolean location = false;
            for (String pi : permissionsArr) {
                if (Manifest.permission.READ_PHONE_STATE.equals(pi)) {
                    // 设备信息
                    phoneState = true;
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(pi)
                        || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(
                        pi)) {
                    // 读写外置存储器
                    storage = true;
                } else if (Manifest.permission.READ_CONTACTS.equals(pi) || Manifest.permission.WRITE_CONTACTS.equals(pi)) {
                    // 通讯录
                    readConstact = true;
                } else if (Manifest.permission.READ_CALENDAR.equals(pi) || Manifest.permission.WRITE_CALENDAR.equals(pi)) {
                    // 日历
                    calendar = true;
                } else if (Manifest.permission.SEND_SMS.equals(pi) || Manifest.permission.RECEIVE_SMS.equals(pi)
                        || Manifest.permission.READ_SMS.equals(pi)) {
                    // 短信
                    sms = true;
                } else if (Manifest.permission.CAMERA.equals(pi)) {
                    // 摄像头
                    camera = true;
                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(pi) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(pi)) {
                    // 位置信息
                    location = true;
                }
            }

            // Other permissions never make the result true, so an update made only of them is not
            // reported.
            if (phoneState || readConstact || calendar || sms || camera || location || storage) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * A true result also re-enables the permission alert in PrivacyHelper and clears its frequency
     * control.
     */
    public static boolean getIsPermissionUpdated(Activity activity) {
        boolean getResult = getIsPermissionUpdatedHard(activity);
        if (getResult) {
            PrivacyHelper.enablePermissionAlert();
            PrivacyHelper.emptyPermissionFrequencyControl();
        }
        return getResult;
    }

    private static boolean getIsPermissionUpdatedHard(Activity activity) {
        // A null value means no snapshot exists yet; the current set is then saved and false is
        // returned, so the first run never reports an update.
        String localPermissionInfo = UserAppHelper.getSharePrefParamValue(Latest_Permission_Key, null);
        if (localPermissionInfo != null) {
            Set<String> needSendSet = new HashSet<>();
            // Example: "a=b" becomes [a, b].
            List<String> originalSet = Arrays.asList(localPermissionInfo.split(Latest_Permission_Split_Key));
            Set<String> curSet = ReplaceManagerTemplate.getInstance().getPermissions();
            Iterator<String> t = curSet.iterator();
            while (t.hasNext()) {
                String permissionString = t.next();
                // Only additions count; permissions removed since the snapshot are ignored.
                if (!originalSet.contains(permissionString)) {
                    needSendSet.add(permissionString);
                }
            }

            // With no additions the stored snapshot is left untouched.
            if (needSendSet.size() > 0) {
                String[] needSendArrs = needSendSet.toArray(new String[needSendSet.size()]);
                String dbInfo = localPermissionInfo;
                dbInfo += "";
                Object[] savePermissionArrs = curSet.toArray();
                // Saved before the check below, so the same additions are not reported on a later
                // call even if this call returns false.
                savePermissionToLocal(savePermissionArrs);
                return checkHasUnsafePermissions(needSendArrs) && (PermissionUtil.getDeniedPermissions(activity, needSendArrs) != null);
            }
        } else {
            Set<String> curSet = ReplaceManagerTemplate.getInstance().getPermissions();
            Object[] savePermissionArrs = curSet.toArray();
            savePermissionToLocal(savePermissionArrs);
        }
        return false;
    }

    /**
     * An empty buffer is returned unchanged, letting callers test for "" to skip this section;
     * otherwise the text gets the "3." numbered lead-in.
     */
    public static String getUpdatePermissionsDesc(Activity activity) {
        String buffer = getUpdatePermissionsDescBuffer(activity);

        if (buffer.length() > 0) {
            String msg = "3.\t基于您的授权，我们会申请以下权限：";
            buffer = msg + buffer;

            String tail = "如不同意授权，以上服务有可能无法正常使用。";
            buffer = buffer + tail;
        }

        return buffer;
    }

    /**
     * Same as getUpdatePermissionsDesc but without the "3." numbering.
     */
    public static String getUpdatePermissionsDesc2(Activity activity) {
        String buffer = getUpdatePermissionsDescBuffer(activity);

        if (buffer.length() > 0) {
            String msg = "基于您的授权，我们会申请以下权限：";
            buffer = msg + buffer;

            String tail = "如不同意授权，以上服务有可能无法正常使用。";
            buffer = buffer + tail;
        }
        return buffer;
    }

    public static String getUpdatePermissionsDescBuffer(Activity activity) {
        String[] newAddPermissions = null;
        // Runtime permission grants exist only from API 23, so older devices describe every
        // requested permission.
        if (Build.VERSION.SDK_INT >= 23) {
            newAddPermissions = getUpdatedPermissions(activity);
        } else {
            newAddPermissions = Permissions.getPermissions();
        }

        String buffer = "";
        // A null array yields an empty string.
        if (newAddPermissions != null) {
            boolean phoneState = false;
            boolean storage = false;
            boolean readConstact = false;
            boolean calendar = false;
            boolean sms = false;
            boolean camera = false;
            boolean location = false;
            // Uses the same category matching as checkHasUnsafePermissions, so the two lists must
            // be changed together.
            for (String pi : newAddPermissions) {
                if (Manifest.permission.READ_PHONE_STATE.equals(pi)) {
                    // 设备信息
                    phoneState = true;
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(pi)
                        || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(
                        pi)) {
                    // 读写外置存储器
                    storage = true;
                } else if (Manifest.permission.READ_CONTACTS.equals(pi) || Manifest.permission.WRITE_CONTACTS.equals(pi)) {
                    // 通讯录
                    readConstact = true;
                } else if (Manifest.permission.READ_CALENDAR.equals(pi) || Manifest.permission.WRITE_CALENDAR.equals(pi)) {
                    // 日历
                    calendar = true;
                } else if (Manifest.permission.SEND_SMS.equals(pi) || Manifest.permission.RECEIVE_SMS.equals(pi)
                        || Manifest.permission.READ_SMS.equals(pi)) {
                    // 短信
                    sms = true;
                } else if (Manifest.permission.CAMERA.equals(pi)) {
                    // 摄像头
                    camera = true;
                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(pi) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(pi)) {
                    // 位置信息
                    location = true;
                }
            }

            // This flag only switches "game" wording to "app" wording for storage, contacts,
            // calendar and camera; the other sentences stay the same.
            boolean needDBTDetail = !ConstantReader.getAdsContantValueBool("HiddenYouxiBeian", false);

            // Sentences always come in this fixed order, each at most once. Example: [CAMERA,
            // READ_PHONE_STATE] gives the device sentence and then the camera sentence.
            if (phoneState) {
                buffer += "<strong>设备信息：</strong>确定设备信息，保证您账号登录的安全性。";
            }

            if (storage) {
                if (needDBTDetail) {
                    buffer += "<strong>读写外置存储器：</strong>以便保存玩家当前的游戏数据并存储。";
                } else {
                    buffer += "<strong>读写外置存储器：</strong>以便保存用户当前的应用数据并存储。";
                }
            }

            if (readConstact) {
                if (needDBTDetail) {
                    buffer += "<strong>通讯录信息：</strong>确保您游戏内支付以及账号的安全。";
                } else {
                    buffer += "<strong>通讯录信息：</strong>确保您应用内支付以及账号的安全。";
                }
            }

            if (calendar) {
                if (needDBTDetail) {
                    buffer += "<strong>日历信息：</strong>保证您当前游戏数据以及游戏活动送达。";
                } else {
                    buffer += "<strong>日历信息：</strong>保证您当前应用数据以及应用活动送达。";
                }
            }

            if (sms) {
                buffer += "<strong>短讯：</strong>发送短信，保证您能够正常使用运营商服务且在注册账户时收集验证码等服务。";
            }
            if (camera) {
                if (needDBTDetail) {
                    buffer += "<strong>获取相机权限：</strong>方便玩家进行反馈和具有更好的体验感。";
                } else {
                    buffer += "<strong>获取相机权限：</strong>方便用户进行反馈和具有更好的体验感。";
                }
            }

            if (location) {
                buffer += "我们还需要获取您的<strong>位置信息</strong>，以便向您提供更有用的相关的内容。";
            }
        }

        return buffer;
    }

    public static String[] getUpdatedPermissions(Activity activity) {
        String[] permissions = Permissions.getPermissions();
        return PermissionUtil.getDeniedPermissions(activity, permissions);
    }

    /**
     * Example: [a, b, c] is stored as "a=b=c". An empty array stores "", and a null array stores
     * nothing. Each element is cast to String.
     */
    private static void savePermissionToLocal(Object[] needSendArrs) {
        if (needSendArrs != null) {
            StringBuilder builder = new StringBuilder();
            for (int m = 0; m < needSendArrs.length; m++) {
                String str = (String) needSendArrs[m];
                if (m == 0) {
                    builder.append(str);
                } else {
                    builder.append(Latest_Permission_Split_Key);
                    builder.append(str);
                }
            }
            UserAppHelper.setSharePrefParamValue(Latest_Permission_Key, builder.toString());
        }
    }
}
