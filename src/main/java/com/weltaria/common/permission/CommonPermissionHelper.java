/*
 * Asks for the runtime permissions named by CommonPermissionInterface, one queue entry per system
 * dialog. requestPermissions builds the queue of permissions that still need asking, and
 * doRequestItemPermission asks for one entry, pairing storage read/write and fine/coarse location.
 * The host activity must forward its results to requestPermissionsResult, which advances the
 * cursor and asks for the next entry. Denials pile up in deniedPermissionList and are handed to
 * deniedPermissionsCallback once the queue ends. A per-permission prompt count stored in
 * SharedPreferences lets later runs skip permissions that the system will no longer show.
 */
package com.weltaria.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.PreVersionHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CommonPermissionHelper {
    public static final String TAG = "DBT-CommonPermissionHelper";
    private final CommonPermissionInterface mPermissionInterface;
    private static final int REQUEST_PERMISSION_CODE = 2433;
    private final Activity mActivity;
    /**
     * Everything reported to deniedPermissionsCallback: permissions skipped as permanently
     * refused, plus every name denied in a dialog result.
     */
    private final List<String> deniedPermissionList = new ArrayList<>();
    /**
     * Queue entry whose dialog is currently requested; requestPermissions resets it to empty.
     */
    private String curRequestPermission;
    /**
     * Index into deniedPermissions of the entry whose dialog is showing; doRequestPermis
     * increments it once per result.
     */
    private int curPermissionIndex = 0;
    /**
     * Queue of entries to ask for, one dialog each; a paired storage or location group takes a
     * single slot.
     */
    private final ArrayList<String> deniedPermissions = new ArrayList<>();
    /**
     * These four flags are set in requestPermissions and read by doRequestItemPermission to decide
     * whether a storage or location slot asks for one name or both.
     */
    private boolean isContainWrite;
    private boolean isContainRead;

    private boolean isContainFine;
    private boolean isContainCoarse;
    /**
     * Key prefix; the stored value is how many dialog results have been seen for that permission
     * name.
     */
    public static String SP_KEY_PERMISSIONS_DIALOG_NUM = "showNum_";

    public CommonPermissionHelper(@NonNull Activity activity, CommonPermissionInterface permissionInterface) {
        this.mActivity = activity;
        this.mPermissionInterface = permissionInterface;
    }

    /**
     * Drops any permission that has been shown at least once and for which the system no longer
     * offers a rationale, treating it as permanently refused, so it is not asked again and is
     * reported as denied. Returns
     * null only when PermissionUtil does.
     */
    public String[] getDeniedPermissions() {
        String[] permissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        if (permissions == null) {
            return null;
        }
        List<String> permList = new ArrayList<>(Arrays.asList(permissions));
        List<String> removeList = new ArrayList<>();
        for (int i = 0; i < permList.size(); i++) {
            String permissionName = permList.get(i);
            boolean canRepeatLast = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionName);
            int curShowNum = getPermissionDialogNum(permissionName); // 当前权限弹出次数
            log("canRepeatLast.." + ".>" + permissionName + "<.." + ">" + canRepeatLast + "<>" + curShowNum);
            // Example: a permission with count 1 and no rationale offered is removed. With count 0
            // it stays, because it has never been prompted.
            if (curShowNum != 0 && !canRepeatLast) {
                removeList.add(permissionName);
                deniedPermissionList.add(permissionName);
            }
        }
        permList.removeAll(removeList);
        String[] leftPermission = permList.toArray(new String[0]);
        log("left..size...>" + leftPermission.length);
        return leftPermission;
    }

    private String[] getDeniedPermissionList() {
        return deniedPermissionList.toArray(new String[0]);
    }

    /**
     * Resets the cursor, the denied-results list and the queue on each call.
     */
    public void requestPermissions() {
        curPermissionIndex = 0;
        deniedPermissionList.clear();
        curRequestPermission = "";
        // The local array shadows the field of the same name. The field still collects skipped
        // names inside getDeniedPermissions.
        String[] deniedPermissionList = getDeniedPermissions();
        // Nothing left to ask, so the callback is reported at once, with whatever was skipped as
        // permanently refused.
        if (deniedPermissionList == null || deniedPermissionList.length == 0) {
            mPermissionInterface.deniedPermissionsCallback(getDeniedPermissionList());
            return;
        }
        deniedPermissions.clear();
        deniedPermissions.addAll(Arrays.asList(deniedPermissionList));

        // When PreVersionHelper.getUseAppCommonInfoPage() is true, camera is never asked here.
        if (PreVersionHelper.getUseAppCommonInfoPage()) {
            deniedPermissions.remove(Manifest.permission.CAMERA);
        }
        isContainWrite = deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        isContainRead = deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE);
        isContainFine = deniedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION);
        isContainCoarse = deniedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With both storage names present, only READ keeps a slot, and with both location names,
        // only FINE does. doRequestItemPermission then asks for both names of the pair in that one
        // dialog.
        if (isContainWrite && isContainRead) {
            deniedPermissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (isContainFine && isContainCoarse) {
            deniedPermissions.remove(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // Dropping camera can leave the queue empty, in which case the callback fires without any
        // dialog.
        if (deniedPermissions.size() > 0) {
            doRequestItemPermission(deniedPermissions.get(0));
        } else {
            mPermissionInterface.deniedPermissionsCallback(getDeniedPermissionList());
        }
    }

    /**
     * Matches storage by name substring, so any permission containing "_EXTERNAL_STORAGE" goes
     * through the paired logic; fine and coarse location are matched by exact name.
     */
    private void doRequestItemPermission(String permission) {
        curRequestPermission = permission;
        String[] realPermissions;
        if (curRequestPermission.contains("_EXTERNAL_STORAGE")) {
            // Example: a READ slot with both flags set requests {READ, WRITE}, a lone WRITE slot
            // requests just WRITE, and a lone READ slot requests just READ.
            if (isContainWrite && isContainRead) {
                realPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else if (isContainWrite) {
                realPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else {
                realPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(curRequestPermission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(curRequestPermission)) {
            if (isContainCoarse && isContainFine) {
                realPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            } else if (isContainCoarse) {
                realPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            } else {
                realPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            }
        } else {
            realPermissions = new String[]{curRequestPermission};
        }
        // The same request code is used for every dialog, so requestPermissionsResult recognises
        // each result as part of this run.
        PermissionUtil.requestPermissions(mActivity, realPermissions, REQUEST_PERMISSION_CODE);
    }

    /**
     * Returns true only when the run has finished and the callback has fired. It returns false
     * both for other request codes and while further dialogs are still pending.
     */
    public boolean requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        log("申请权限回调回调1");
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (doRequestPermis(permissions, grantResults)) {
                log("申请权限回调回调2");
                return false;
            } else {
                log("申请权限回调回调3");
                mPermissionInterface.deniedPermissionsCallback(getDeniedPermissionList());
                return true;// Complete permission application
            }
        }
        return false;//Not own request code, continue waiting
    }

    /**
     * Called once per dialog result; returns true when it has started the next dialog. Example:
     * with a queue of 2, the first result moves the index to 1, asks for entry 1 and returns true.
     * The second result moves the index to 2, which equals the size, so it records the denials and
     * returns false so that the caller reports.
     */
    private boolean doRequestPermis(@NonNull String[] permissions, @NonNull int[] grantResults) {
        log("开始 doRequestPermis" + "：" + curPermissionIndex + "<deniedPermissions.size>" + deniedPermissions.size());
        curPermissionIndex++;
        if (curPermissionIndex < deniedPermissions.size()) {
            log("开始申请：" + deniedPermissions.get(curPermissionIndex));
            // The next dialog is requested before this result's denials are recorded; both steps
            // happen within this call.
            doRequestItemPermission(deniedPermissions.get(curPermissionIndex));

            // Every name in the result, granted or denied, gets its prompt count incremented
            // through onEventPermissionResult.
            for (int i = 0; i < grantResults.length; i++) {
                int per = grantResults[i];
                if (per == PackageManager.PERMISSION_DENIED) {
                    deniedPermissionList.add(permissions[i]);
                }

                onEventPermissionResult(permissions[i], per);
            }
            return true;
        } else if (curPermissionIndex == deniedPermissions.size()) {
            for (int i = 0; i < grantResults.length; i++) {
                int per = grantResults[i];
                if (per == PackageManager.PERMISSION_DENIED) {
                    deniedPermissionList.add(permissions[i]);
                }

                onEventPermissionResult(permissions[i], per);
            }
        }
        return false;
    }

    /**
     * Returns an empty string before any request has been made and after requestPermissions resets
     * the field.
     */
    public String getCurPermissionName() {
        if (null != curRequestPermission && !TextUtils.isEmpty(curRequestPermission)) {
            return curRequestPermission;
        }
        return "";
    }

    private void log(String content) {
        DBTLogger.LogD(TAG, content);
    }

    /**
     * Every result raises the stored count that getDeniedPermissions later reads. Only grants send
     * app_permission_agree, carrying the name and the new count.
     */
    private void onEventPermissionResult(String permissionName, int per) {
        int curNum = getPermissionDialogNum(permissionName);
        curNum++;
        setPermissionDialogNum(permissionName, curNum);

        if (per == PackageManager.PERMISSION_GRANTED) {
            log("触发了app_permission_agree 权限：" + permissionName + " dialog次数：" + curNum);
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", permissionName);
            map.put("count", curNum);
            StatisticUtils.onNewEvent("app_permission_agree", map);
        }
    }

    private int getPermissionDialogNum(String permissionName) {
        return SharedPreferencesUtil.getInstance().getInt(SP_KEY_PERMISSIONS_DIALOG_NUM + permissionName, 0);
    }

    private void setPermissionDialogNum(String permissionName, int num) {
        //记录权限弹框次数
        log("记录权限弹框次数  权限：" + permissionName + " 次数：" + num);
        SharedPreferencesUtil.getInstance().setInt(SP_KEY_PERMISSIONS_DIALOG_NUM + permissionName, num);
    }
}
