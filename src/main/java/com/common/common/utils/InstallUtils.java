/*
 * Groups install and launch queries over PackageManager and preference stores on a lazily created
 * singleton. It reports whether a package is present, this app's install and update times, the
 * version recorded at first install and whether the running version matches it. It also reports
 * whether this is the first launch and whether a Weibo client answers the SDK identity service
 * intent. isFirstLaunch caches its answer in a static field, so the first call in a process
 * decides the result and clears the stored flag.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.UserAppHelper;

import java.io.File;
import java.util.List;

public class InstallUtils {
    public static final String TAG = "COM-InstallUtils";
    private static InstallUtils instance;
    private static String FIRST_LAUNCH_KEY = "FirstLaunch";
    private static String Shared_Preferences_FILE = "AppLaunchPref";

    private InstallUtils(){}
    public static InstallUtils getInstance(){
        if(instance==null){
            instance=new InstallUtils();
        }
        return instance;
    }

    /** 微博 - 注册包名 **/
    private static final String[] WB_PACKAGE_LIST =
            { "com.sina.weibo", "com.sina.weibog3"};

    /** 微博 - 意图标识 **/
    private static final String WB_IDENTITY = "com.sina.weibo.action.sdkidentity";

    public boolean checkInstallPkg(Context context,String pkg){
        PackageManager pkgMgr = context.getPackageManager();
        try{
            // getPackageInfo throws NameNotFoundException when the package is not found, which
            // turns into false.
            pkgMgr.getPackageInfo(pkg,0);
            return true;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return false;
    }

    public long getCurrentInstallTime(Context context){
        long installtime =0;
        try {
            // Milliseconds since the epoch of the latest install or update of this app; 0 if the
            // lookup fails.
            installtime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        }catch (Exception ex){
            ex.printStackTrace();
            return 0;
        }
        return installtime;
    }

    public long getFirstInstallTime(Context context) {
        long installtime = 0;
        try {
            installtime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
        return installtime;
    }

    public String getInstallVersion(Context context){
        // A null context yields an empty string.
        String value="";
        if(context!=null){
            // Game apps: while user_firstPlayTime is still 0, the current version name is
            // returned; after that, the user_installVersion value from SpPrefsFileUtil is
            // returned.
            if(AppType.C_GAME_APP.equals(UserAppHelper.getAppType())){
                if(SpPrefsFileUtil.getInstance(context).getIntValue("user_firstPlayTime",0)==0){
                    return UserAppHelper.getVersionName(context);
                }else{
                    return SpPrefsFileUtil.getInstance(context).getStringValue("user_installVersion", "");
                }
            }else{
                String defaultValue = UserAppHelper.getVersionName(context);
                value = UserAppHelper.getSharePrefParamValue("user_installVersion", "");
                // The first empty read records the current version, so later upgrades still report
                // it; e.g. 1.0 is stored on first run, and after an update to 1.1 this still
                // returns "1.0".
                if(TextUtils.isEmpty(value)){
                    value = defaultValue;
                    UserAppHelper.setSharePrefParamValue("user_installVersion",value);
                }
            }
        }
        return value;
    }

    public int installApk(Context context,File apkFile) {
        return 0;
    }

    public boolean isFirstLaunch(Context context){
        // A null cache means the flag has not yet been read in this process.
        if(firstLaunch==null){
            // The flag defaults to true when absent. On that first read, false is written, so
            // later processes see false while this process keeps returning the cached true.
            firstLaunch=SharedPreferencesUtil.getInstance().getBooleanWithTag(Shared_Preferences_FILE,FIRST_LAUNCH_KEY,true);
            if(firstLaunch){
                SharedPreferencesUtil.getInstance().setBooleanWithTag(Shared_Preferences_FILE,FIRST_LAUNCH_KEY,false);
            }
        }
        return firstLaunch;
    }

    private static Boolean firstLaunch;

    public boolean isInstallVersion(Context context){
        String installVersion = null;
        String versionName = null;
        if(context!=null){
            installVersion = getInstallVersion(context);
            versionName = UserAppHelper.getVersionName(context);
        }
        // True only when the recorded install version is non-empty and equals the running version
        // name, i.e. the app is still on the version it was first installed with. A null context
        // gives false.
        if(installVersion!=null && installVersion.length()>0 && installVersion.equals(versionName)){
            return true;
        }
        return false;
    }

    /**
     * 检测微博应用是否已安装
     */
    public boolean isWbPackageInstalled(Context context) {
        if (context == null) {
            return false;
        }
        for (String pkg : WB_PACKAGE_LIST) {
            // For each known package, an intent for the identity action is limited to that
            // package, and the first one that resolves to any service returns true.
            Intent intent = new Intent(WB_IDENTITY);
            intent.setPackage(pkg);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            List<ResolveInfo> list =
                    context.getPackageManager().queryIntentServices(intent, 0);
            if (list != null && !list.isEmpty()) {
                return true;
            }
        }
        return false;
    }


}
