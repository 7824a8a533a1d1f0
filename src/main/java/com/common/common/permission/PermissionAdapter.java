/*
 * Detects sensitive permissions newly added to the app's permission set, and builds the text that
 * describes permissions for a consent prompt. The last known set is kept in shared preferences as
 * one "="-joined string. getIsPermissionUpdated compares it with the current set from
 * ReplaceManagerTemplate and rewrites it. The description methods work from the permissions
 * PermissionUtil reports as not granted, grouped into the same seven categories the sensitivity
 * check uses.
 */
package com.common.common.permission;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.common.common.ConstantReader;
import com.common.common.UserAppHelper;
import com.common.common.policy.PrivacyHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 权限适配类
 */
public class PermissionAdapter {
    /**
     * Shared-preferences key of the stored permission set, whose entries are joined by the
     * separator below.
     */
    private static String Latest_Permission_Key = "Latest_Permission_Key";
    private static String Latest_Permission_Split_Key = "=";

    // 检查权限里有没有敏感权限
    private static Boolean checkHasUnsafePermissions(String[] permissions) {
        boolean hasReadPhoneState = false;
        boolean hasReadExternalStorage = false;
        boolean hasReadContacts = false;
        boolean hasReadCalendar = false;
        boolean hasReadSms = false;
        boolean hasCamera = false;
        boolean hasFineLocation = false;
        if (permissions != null) {
            for (String per : permissions) {
                if (Manifest.permission.READ_PHONE_STATE.equals(per)) {
                    hasReadPhoneState = true;
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(per) ||
                        Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(per)) {
                    hasReadExternalStorage = true;
                } else if (Manifest.permission.READ_CONTACTS.equals(per) ||
                        Manifest.permission.WRITE_CONTACTS.equals(per)) {
                    hasReadContacts = true;
                } else if (Manifest.permission.READ_CALENDAR.equals(per) ||
                        Manifest.permission.WRITE_CALENDAR.equals(per)) {
                    hasReadCalendar = true;
                } else if (Manifest.permission.SEND_SMS.equals(per) ||
                        Manifest.permission.RECEIVE_SMS.equals(per) ||
                        Manifest.permission.READ_SMS.equals(per)) {
                    hasReadSms = true;
                } else if (Manifest.permission.CAMERA.equals(per)) {
                    hasCamera = true;
                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(per) ||
                        Manifest.permission.ACCESS_COARSE_LOCATION.equals(per)) {
                    hasFineLocation = true;
                }
            }
        }
        return hasReadPhoneState || hasReadExternalStorage || hasReadContacts || hasReadCalendar || hasReadSms || hasCamera || hasFineLocation;
    }

    public static boolean getIsPermissionUpdated(Activity _gameActivity) {
        boolean bPermissionUpdated = getIsPermissionUpdatedHard(_gameActivity);
        // On a detected update it also calls PrivacyHelper.enablePermissionAlert and
        // emptyPermissionFrequencyControl before returning true.
        if (bPermissionUpdated) {
            PrivacyHelper.enablePermissionAlert();
            PrivacyHelper.emptyPermissionFrequencyControl();
        }
        return bPermissionUpdated;
    }

    private static boolean getIsPermissionUpdatedHard(Activity _gameActivity) {
        String _localPermission = UserAppHelper.getSharePrefParamValue(Latest_Permission_Key, null);


        // The first call only saves the current set and returns false, so a first run never counts
        // as an update.
        if (_localPermission == null) {
            // 保存当前權限列表：
            String[] _permissions = ReplaceManagerTemplate.getInstance().getPermissions().toArray(new String[0]);
            savePermissionToLocal(_permissions);
            return false;
        }

        HashSet<String> _updatePermission = new HashSet<>();
        List _localList = Arrays.asList(_localPermission.split(Latest_Permission_Split_Key));
        Set<String> _latestPermissions = ReplaceManagerTemplate.getInstance().getPermissions();
        // Only permissions added to the set count; removing one never reports an update.
        for (String _permission : _latestPermissions) {
            if (!_localList.contains(_permission)) {
                _updatePermission.add(_permission);
            }
        }

        if (_updatePermission.size() > 0) {
            boolean hasUnsafePermission = false;
            boolean hasNonGrantPermission = false;

            String[] _update = _updatePermission.toArray(new String[_updatePermission.size()]);
            String[] _latest = _latestPermissions.toArray(new String[]{});
            // 保存最新的权限列表，后续无需再次处理
            savePermissionToLocal(_latest);

            hasUnsafePermission = checkHasUnsafePermissions(_update);
            // PermissionUtil is queried only when a sensitive permission was added. Example:
            // stored "A=B" and current {A, B, CAMERA} give {CAMERA}; the string becomes
            // "A=B=CAMERA", and the result is true when PermissionUtil returns non-null for
            // CAMERA.
            hasNonGrantPermission = hasUnsafePermission && PermissionUtil.getDeniedPermissions(_gameActivity, _update) != null;

            return hasUnsafePermission && hasNonGrantPermission;
        }

        return false;
    }

    /**
     * Wraps the text in a title numbered "3." and a closing warning; with no text it returns ""
     * without either.
     */
    public static String getUpdatePermissionsDesc(Activity _gameActivity) {
        String title = "3.\t基于您的授权，我们会申请以下权限：";
        String description = "如不同意授权，以上服务有可能无法正常使用。";

        String permissionDesc = getUpdatePermissionsDescBuffer(_gameActivity);

        if (permissionDesc.length() > 0) {
            return title + permissionDesc + description;
        }

        return permissionDesc;
    }

    /**
     * Same as getUpdatePermissionsDesc, but the title has no number prefix.
     */
    public static String getUpdatePermissionsDesc2(Activity _gameActivity) {
        String title = "基于您的授权，我们会申请以下权限：";
        String description = "如不同意授权，以上服务有可能无法正常使用。";

        String permissionDesc = getUpdatePermissionsDescBuffer(_gameActivity);

        if (permissionDesc.length() > 0) {
            return title + permissionDesc + description;
        }

        return permissionDesc;
    }

    public static String getUpdatePermissionsDescBuffer(Activity _gameActivity) {
        String permissionDesc = "";
        String[] perList = null;

        //此行为判断是否支持6.0的动态权限问题
        boolean bIsMatchNewPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // Below API 23 permissions are granted at install, so the full list from
        // Permissions.getPermissions is described instead of the denied ones.
        if (bIsMatchNewPermission) {
            perList = getUpdatedPermissions(_gameActivity);
        } else {
            //这里读取固定的权限列表
            perList = Permissions.getPermissions();
        }
        if (null != perList) {
            boolean hasReadPhoneState = false;
            boolean hasReadExternalStorage = false;
            boolean hasReadContacts = false;
            boolean hasReadCalendar = false;
            boolean hasReadSms = false;
            boolean hasCamera = false;
            boolean hasFineLocation = false;

            // Only flags are set here, so each group is described once however many of its
            // permissions appear.
            for (String per : perList) {
                if (Manifest.permission.READ_PHONE_STATE.equals(per)) {
                    hasReadPhoneState = true;
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(per) ||
                        Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(per)) {
                    hasReadExternalStorage = true;
                } else if (Manifest.permission.READ_CONTACTS.equals(per) ||
                        Manifest.permission.WRITE_CONTACTS.equals(per)) {
                    hasReadContacts = true;
                } else if (Manifest.permission.READ_CALENDAR.equals(per) ||
                        Manifest.permission.WRITE_CALENDAR.equals(per)) {
                    hasReadCalendar = true;
                } else if (Manifest.permission.SEND_SMS.equals(per) ||
                        Manifest.permission.RECEIVE_SMS.equals(per) ||
                        Manifest.permission.READ_SMS.equals(per)) {
                    hasReadSms = true;
                } else if (Manifest.permission.CAMERA.equals(per)) {
                    hasCamera = true;
                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(per) ||
                        Manifest.permission.ACCESS_COARSE_LOCATION.equals(per)) {
                    hasFineLocation = true;
                }
            }

            // HiddenYouxiBeian (default false) switches the storage, contacts, calendar and camera
            // texts from game wording to app wording; phone state, SMS and location texts are the
            // same either way.
            boolean hiddenYouxiBeian = ConstantReader.getAdsContantValueBool("HiddenYouxiBeian", false);

            // Segments are appended in this fixed order, with strong tags for HTML display and
            // nothing between them but their own punctuation.
            if (hasReadPhoneState) {
                permissionDesc += "<strong>设备信息：</strong>确定设备信息，保证您账号登录的安全性。";
            }
            if (hasReadExternalStorage) {
                if (!hiddenYouxiBeian) {
                    permissionDesc += "<strong>读写外置存储器：</strong>以便保存玩家当前的游戏数据并存储。";
                } else {
                    permissionDesc += "<strong>读写外置存储器：</strong>以便保存用户当前的应用数据并存储。";
                }
            }
            if (hasReadContacts) {
                if (!hiddenYouxiBeian) {
                    permissionDesc += "<strong>通讯录信息：</strong>确保您游戏内支付以及账号的安全。";
                } else {
                    permissionDesc += "<strong>通讯录信息：</strong>确保您应用内支付以及账号的安全。";
                }
            }
            if (hasReadCalendar) {
                if (!hiddenYouxiBeian) {
                    permissionDesc += "<strong>日历信息：</strong>保证您当前游戏数据以及游戏活动送达。";
                } else {
                    permissionDesc += "<strong>日历信息：</strong>保证您当前应用数据以及应用活动送达。";
                }
            }
            if (hasReadSms) {
                permissionDesc += "<strong>短讯：</strong>发送短信，保证您能够正常使用运营商服务且在注册账户时收集验证码等服务。";
            }
            if (hasCamera) {
                if (!hiddenYouxiBeian) {
                    permissionDesc += "<strong>获取相机权限：</strong>方便玩家进行反馈和具有更好的体验感。";
                } else {
                    permissionDesc += "<strong>获取相机权限：</strong>方便用户进行反馈和具有更好的体验感。";
                }
            }
            if (hasFineLocation) {
                permissionDesc += "我们还需要获取您的<strong>位置信息</strong>，以便向您提供更有用的相关的内容。";
            }
        }

        return permissionDesc;
    }

    // 获取更新的权限列表
    public static String[] getUpdatedPermissions(Activity _gameActivity) {
        // Returns whatever PermissionUtil.getDeniedPermissions gives for
        // Permissions.getPermissions, null included; the stored set plays no part.
        String[] updatedPer = null;
        String[] _appPermissions = Permissions.getPermissions();
        updatedPer = PermissionUtil.getDeniedPermissions(_gameActivity, _appPermissions);
        return updatedPer;
    }

    /**
     * Each entry is cast to String. Example: {A, B, C} is stored as "A=B=C"; a null array leaves
     * the stored value untouched.
     */
    private static void savePermissionToLocal(Object[] _permissions) {
        if (_permissions != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < _permissions.length; i++) {
                String _permission = (String) _permissions[i];
                if (i == 0) {
                    stringBuilder.append(_permission);
                } else {
                    stringBuilder.append(Latest_Permission_Split_Key);
                    stringBuilder.append(_permission);
                }
            }
            UserAppHelper.setSharePrefParamValue(Latest_Permission_Key, stringBuilder.toString());
        }
    }
}
