/*
 * Requests an activity's not-yet-granted permissions one prompt at a time, then reports the
 * permissions that ended up denied through the interface's deniedPermissionsCallback.
 * requestPermissions filters the list and merges storage read/write and fine/coarse location into
 * single prompts, then starts the first request. The activity must forward each
 * onRequestPermissionsResult to requestPermissionsResult, which starts the next prompt until the
 * queue is used up. A per-permission prompt counter in shared preferences persists across runs and
 * lets later runs skip permissions the system will no longer show.
 */
package com.common.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.common.common.utils.Logger;
import com.common.common.utils.PreVersionHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatisticUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 逐个申请被拒绝的权限，并记录每个权限的弹框次数
 * <p>
 * 全部申请结束后回调被拒绝的权限列表
 */
public class CommonPermissionHelper {
    public static final String TAG = "COM-CommonPermissionHelper";

    private final Activity mActivity;
    private final CommonPermissionInterface mPermissionInterface;
    /**
     * Results with any other request code are ignored by requestPermissionsResult, which returns
     * false for them.
     */
    private static final int REQUEST_PERMISSION_CODE = 2433;

    /**
     * Prefix of the shared-preferences key that holds each permission's prompt count; the full key
     * is this prefix followed by the permission name.
     */
    public static String SP_KEY_PERMISSIONS_DIALOG_NUM = "showNum_";
    /**
     * Permissions reported as denied at the end of a run: those skipped by getDeniedPermissions
     * plus each denied result.
     */
    private final List<String> deniedPermissionList = new ArrayList<>();//拒绝的权限列表

    public CommonPermissionHelper(@NonNull Activity activity, CommonPermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    /**
     * Set by requestPermissions from the queue before any merge, so doRequestItemPermission can
     * rebuild the merged storage and location groups.
     */
    private boolean isContainWrite;
    private boolean isContainRead;
    private boolean isContainFine;
    private boolean isContainCoarse;
    private String curRequestPermission;
    /**
     * Index into deniedPermissions of the prompt whose result is awaited.
     */
    private int curPermissionIndex = 0;
    /**
     * Queue of permissions to prompt for, in order; after merging it holds one entry per storage
     * or location group.
     */
    private final ArrayList<String> deniedPermissions = new ArrayList<>();

    /**
     * 权限申请开始
     */
    private void doRequestItemPermission(String permis) {
        // Kept so getCurPermissionName reports the queued entry, which for a merged group is
        // READ_EXTERNAL_STORAGE or ACCESS_FINE_LOCATION rather than every permission sent.
        curRequestPermission = permis;
        String[] permissions;
        // A storage entry sends both storage permissions when both were queued, WRITE alone when
        // only WRITE was, and otherwise READ.
        if (permis.contains("_EXTERNAL_STORAGE")) { //存储权限读取和写入合并
            if (isContainWrite && isContainRead) {
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else {
                if (isContainWrite) {
                    permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                } else {
                    permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                }
            }
        } else if (permis.equals(Manifest.permission.ACCESS_FINE_LOCATION) || permis.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (isContainCoarse && isContainFine) {
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            } else {
                if (isContainCoarse) {
                    permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
                } else {
                    permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                }
            }
        } else {
            permissions = new String[]{permis};
        }
        // Every prompt shares one request code, so all results come back to
        // requestPermissionsResult.
        PermissionUtil.requestPermissions(mActivity, permissions, REQUEST_PERMISSION_CODE);

    }

    /**
     * 回调通知权限情况
     *
     * @param permissions  申请的权限列表
     * @param grantResults 授权情况
     * @return 是否要继续申请后面的权限
     */
    private boolean doRequestPermis(@NonNull String permissions[], @NonNull int[] grantResults) {
        log("开始 doRequestPermis：" + curPermissionIndex + "<deniedPermissions.size>" + deniedPermissions.size());
        // Pre-incrementing moves to the next entry; if one remains, its prompt starts before the
        // finished prompt's results are recorded, and true tells the caller not to report yet.
        // Example with the queue [READ_EXTERNAL_STORAGE, CAMERA]: the first result makes the index
        // 1, below 2, so CAMERA is requested; the second makes it 2, so the results are only
        // recorded and false ends the run.
        if (++curPermissionIndex < deniedPermissions.size()) {
            log("开始申请：" + deniedPermissions.get(curPermissionIndex));
            doRequestItemPermission(deniedPermissions.get(curPermissionIndex));
            // Every result, granted or denied, raises its permission's prompt count; denied ones
            // also join the reported list.
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    deniedPermissionList.add(permissions[i]);//记录拒绝
                }
                onEventPermissionResult(permissions[i], grantResult);
            }
            return true;
        } else {
            // If the index has already passed the queue size, as when a result arrives after the
            // run ended, nothing is recorded but false is still returned.
            if (curPermissionIndex == deniedPermissions.size()) {
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        deniedPermissionList.add(permissions[i]);//记录拒绝
                    }
                    onEventPermissionResult(permissions[i], grantResult);
                }
            }
        }
        return false;
    }

    /**
     * 获取最新获取的权限信息
     *
     * @return 最新请求的权限
     */
    public String getCurPermissionName() {
        // Returns "" when no prompt has been started since the last reset.
        if (this.curRequestPermission != null && !TextUtils.isEmpty(this.curRequestPermission)) {
            return this.curRequestPermission;
        } else {
            return "";
        }
    }

    /**
     * 获取已拒绝的权限列表
     *
     * @return 已拒绝权限
     */
    private String[] getDeniedPermissionList() {
        // Copies into a new array, which is empty rather than null when nothing was denied.
        return deniedPermissionList.toArray(new String[0]);
    }

    private int getPermissionDialogNum(String permission) {
        // A missing key reads as 0, meaning the permission has never been prompted.
        return SharedPreferencesUtil.getInstance().getInt(SP_KEY_PERMISSIONS_DIALOG_NUM + permission, 0);
    }

    private void log(String msg) {
        Logger.LogD(TAG, msg);
    }

    private void onEventPermissionResult(String permission, int grantResult) {
        // A prompt is counted for every result, so a denial still raises the count that
        // getDeniedPermissions checks on later runs.
        int count = getPermissionDialogNum(permission) + 1;
        setPermissionDialogNum(permission, count);
        if (grantResult == PackageManager.PERMISSION_GRANTED) {//同意
            log("触发了app_permission_agree 权限：" + permission + " dialog次数：" + count);
            HashMap<String, Object> extMap = new HashMap<>();
            extMap.put("name", permission);
            extMap.put("count", count);
            // Only grants send an event, carrying the permission and the number of prompts it
            // took, including this one.
            StatisticUtils.onNewEvent("app_permission_agree", extMap);
        }
    }

    private void setPermissionDialogNum(String permission, int n) {
        log("记录权限弹框次数  权限：" + permission + " 次数：" + n);
        SharedPreferencesUtil.getInstance().setInt(SP_KEY_PERMISSIONS_DIALOG_NUM + permission, n);
    }


    /**
     * 过滤权限列表
     *
     * @return 返回需要申请的权限
     */
    public String[] getDeniedPermissions() {
        // A null list from PermissionUtil is passed straight back; requestPermissions treats it
        // like an empty one.
        final String[] permissionsList = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        if (permissionsList == null) {
            return null;
        }
        List<String> denied = new ArrayList<>(Arrays.asList(permissionsList));
        List<String> haveTry = new ArrayList<>();
        // Each call appends the skipped permissions to deniedPermissionList, and only
        // requestPermissions clears that list first, so other callers add them again on every
        // call.
        for (int i = 0; i < denied.size(); i++) {
            String permission = denied.get(i);
            boolean canShow = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);//6.0 是否拒绝还能弹权限
            int n = getPermissionDialogNum(permission);
            log("canRepeatLast..>" + permission + "<..>" + canShow + "<>" + n);
            // A permission that has already been shown at least once and no longer gets a
            // rationale is dropped and counted as denied. The system would not show its dialog
            // again.
            if (n != 0 && !canShow) {
                haveTry.add(permission);
                deniedPermissionList.add(permission);
            }
        }
        denied.removeAll(haveTry);//剔除尝试过的
        String[] deniedArray = denied.toArray(new String[0]);
        log("left..size...>" + deniedArray.length);
        return deniedArray;
    }


    /**
     * 进行权限申请
     */
    public void requestPermissions() {
        // Resets the per-run state, including the denied list from earlier runs.
        curPermissionIndex = 0;
        // Must run before getDeniedPermissions, which adds skipped permissions to this list.
        deniedPermissionList.clear();
        curRequestPermission = "";

        String[] permissions = getDeniedPermissions();
        // The callback still fires when no prompt is shown, so every run ends with exactly one
        // report.
        if (permissions == null || permissions.length == 0) { //没有需要申请的权限
            mPermissionInterface.deniedPermissionsCallback(getDeniedPermissionList());
            return;
        }
        deniedPermissions.clear();
        deniedPermissions.addAll(Arrays.asList(permissions));
        boolean useAppCommonInfoPage = PreVersionHelper.getUseAppCommonInfoPage();
        // When PreVersionHelper.getUseAppCommonInfoPage is set, CAMERA leaves the queue without
        // being prompted or reported as denied.
        if (useAppCommonInfoPage){
            deniedPermissions.remove(Manifest.permission.CAMERA);
        }
        // These flags are read before the merge removals below, so they still record both members
        // of each group.
        isContainWrite = deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        isContainRead = deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE);
        isContainFine = deniedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION);
        isContainCoarse = deniedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Example: the queue [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA] becomes
        // [READ_EXTERNAL_STORAGE, CAMERA], and the READ entry later sends both storage permissions
        // in one prompt.
        if (isContainWrite && isContainRead) {
            deniedPermissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);//读写权限合并处理
        }
        if (isContainFine && isContainCoarse) {
            deniedPermissions.remove(Manifest.permission.ACCESS_COARSE_LOCATION);//精准定位和模糊定位合并处理
        }

        // The queue can be empty here, for example when CAMERA was its only entry and was removed
        // above.
        if (deniedPermissions.size() > 0) {
            doRequestItemPermission(deniedPermissions.get(0));
        } else {
            mPermissionInterface.deniedPermissionsCallback(getDeniedPermissionList());
        }
    }

    /**
     * Activity中的RequestPermissionsResult权限回调方法
     *
     * @param requestCode  权限申请Code
     * @param permissions  权限
     * @param grantResults 权限结果
     */
    public boolean requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        log("申请权限回调回来1");
        // Returns true only when this result ended the run and the callback was made; false means
        // another prompt is pending or the request code belongs to someone else.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (doRequestPermis(permissions, grantResults)) {
                log("申请权限回调回来2");
                return false;
            }
            log("申请权限回调回来3");
            mPermissionInterface.deniedPermissionsCallback(getDeniedPermissionList());
            return true;
        }
        return false;
    }
}
