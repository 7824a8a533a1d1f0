/*
 * Decides at startup, or when the host asks, whether to run a runtime-permission request, and if
 * so runs it with a banner describing each permission. checkRequestPermission handles the game
 * startup path and the two requestPermission methods handle app requests. Both go through
 * checkInitIsInLimit, whose skip branches end in initAfterPermission. That call fires the startup
 * callback, clears it, and removes a touch-blocking overlay. Otherwise a CommonPermissionHelper is
 * built, a top banner is added, and lifecycle callbacks keep the banner in step with the helper's
 * current permission. The host activity must forward onRequestPermissionsResult so the helper can
 * reach its denied callback and end the flow.
 */
package com.common.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.ConstantReader;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.onlineconfig.OnlineConfigAgent;
import com.common.common.utils.AppLuncherDayUtil;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.LocationUtils;
import com.common.common.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.permission.PermissionRequestProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Keep
public class PermissionRequestProviderImp implements PermissionRequestProvider {

    private static final String TAG = "COM-PermissionRequestManager";

    /**
     * 上次申请权限时间的存储键
     */
    public static final String PERMISSION_LAST_REQUEST_TIME = "game_permission_last_request_time";

    /**
     * Fallback launch-day threshold, used when the local constant is missing or negative. An
     * unparsable online value sets the limit to -1 instead, so the days check passes for any
     * non-negative launch count.
     */
    public static final int DEFAULT_LIMIT_DAYS = 1;

    /**
     * Both channel strings are matched as substrings of the app channel in
     * isNoNeedPermissionChannel.
     */
    private String market_channel_google = "google";
    private String market_channel_oppo_foreign = "oppo_foreign";

    /**
     * These flags live only as long as this instance. Once set to true they stay true, so a second
     * startup check on the same instance skips the request and finishes at once.
     */
    private boolean haveCheckConfig = false;
    private boolean isInLimit = false;
    private boolean haveInitCertification = false;
    private boolean haveInitPayManager = false;
    /**
     * Set in startRequestPermission. It also short-circuits requestPermissionWithFrequencyLimit,
     * but not requestPermission, which never calls checkInitIsInLimit.
     */
    private boolean haveDoRequest = false;

    /**
     * Set true when a request starts and false by hideTips; while false, checkCurPermission keeps
     * the banner hidden.
     */
    public boolean needShowTips;
    /**
     * Stays null under the foreign locale config or before initTopDescView; checkCurPermission
     * then does nothing.
     */
    private View topDesc;
    private TextView permissionNameTv;
    private TextView permissionContentTv;

    /**
     * Indexed 0 phone, 1 storage, 2 location by the switch in checkCurPermission, so all three
     * arrays must keep this order and length.
     */
    private final String[] permissionNames = new String[]{"电话权限","存储权限","位置权限"};
    private final String[] permissionContents = new String[]{
            "请求获取您的设备唯一标识信息，读取电话状态\n目的是监测App用户异常、关联用户行为，保障网络和运营的安全",
            "请求申请读写外部存储器权限\n目的是在游戏中保存您的游戏数据并存储",
            "请求获取您的位置权限\n目的是为了给您提供更优质有用的服务" };
    /**
     * Used instead of permissionContents when isGameApp returns false.
     */
    private final String[] appPermissionContents = new String[]{
            "请求获取您的设备唯一标识信息，读取电话状态\n目的是监测App用户异常、关联用户行为，保障网络和运营的安全",
            "请求申请读写外部存储器权限\n目的是在应用中保存您的应用数据并存储",
            "请求获取您的位置权限\n目的是为了给您提供更优质有用的服务" };

    /**
     * Created once by initPermissionHelper and reused; its anonymous interface reads
     * mPermissionInterface at call time, not at creation.
     */
    private CommonPermissionHelper mPermissionHelper;
    private Activity mActivity;

    private PermissionResultInterface permissionResultInterface;
    /**
     * Full-screen view that swallows every touch while the startup flow runs.
     */
    private View interruptView;

    /**
     * Maps the helper's current permission to a banner title and text. With a business callback
     * and titles, it looks up the permission's index in the callback's list and splits the
     * matching title entry. Otherwise it uses the built-in arrays.
     */
    private void checkCurPermission() {
        //根据当前申请的权限更新顶部描述
        Logger.LogD(TAG, "....checkCurPermission");
        if (this.topDesc == null) {
            Logger.LogD(TAG, "onResume....topDesc  null..");
            return;
        }
        if(needShowTips) {
            Logger.LogD(TAG, "onResume....show.>");
            if (mPermissionHelper != null) {
                String curPermissionName = mPermissionHelper.getCurPermissionName();
                String permissionName = curPermissionName;
                String permissionDesc = null;
                Logger.LogD(TAG, "onResume....show:"+permissionName);
                //业务回调
                if(mPermissionInterface!= null && curPermissionTitleDesc != null && curPermissionTitleDesc.length > 0 ){
                    int count = -1;
                    // getPermissions is called again on every pass, so the callback should return
                    // a stable array.
                    for (int i = 0; i < mPermissionInterface.getPermissions().length; i++) {
                        if(mPermissionInterface.getPermissions()[i].equals(permissionName)){
                            count = i;
                            break;
                        }
                    }
                    if(count != -1 && count < curPermissionTitleDesc.length){
                        // An entry such as "定位 用于地图" gives title "定位" and text "用于地图". An entry
                        // with two or more spaces splits into more parts, leaves permissionDesc
                        // null, and so hides the banner.
                        String[] permissionNameAndDesc = curPermissionTitleDesc[count].split(" ");
                        if (permissionNameAndDesc.length == 2) {
                            permissionName = permissionNameAndDesc[0];
                            permissionDesc = permissionNameAndDesc[1];
                        }
                    }else{
                        // The permission is not in the callback's list, or has no title at that
                        // index, so the banner is hidden.
                        permissionName = null;
                    }
                }else{
                    //默认写法
                    int count = -1;
                    // READ and WRITE storage share index 1. ACCESS_COARSE_LOCATION has no case, so
                    // it gets no description and hides the banner.
                    switch (permissionName) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            count = 2;
                            break;
                        case Manifest.permission.READ_PHONE_STATE:
                            count = 0;
                            break;
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            count = 1;
                            break;
                        default:
                            break;
                    }
                    if(count != -1) {
                        permissionName = this.permissionNames[count];
                        if (isGameApp()) {
                            permissionDesc = this.permissionContents[count];
                        } else {
                            permissionDesc = this.appPermissionContents[count];
                        }
                    }else{
                        permissionName = null;
                    }
                }
                // Both parts must be non-empty to show the banner; any partial match falls to the
                // hide branch.
                if (!TextUtils.isEmpty(permissionName) && !TextUtils.isEmpty(permissionDesc)) {
                    Logger.LogD(TAG, "onResume....show:" + permissionName+"<.permissionDesc.>"+permissionDesc);
                    this.topDesc.setVisibility(View.VISIBLE);
                    this.permissionNameTv.setText(permissionName);
                    this.permissionContentTv.setText(permissionDesc);
                } else {
                    Logger.LogD(TAG, "当前权限未配置描述，隐藏权限描述..>"+curPermissionName);
                    this.topDesc.setVisibility(View.GONE);
                }
            }
        }else{
            Logger.LogD(TAG, "onResume....hide");
            this.topDesc.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化权限前置条件是否符合
     *
     * @return true 符合 不再权限初始化, false 不符合 继续初始化
     */
    private boolean checkInitIsInLimit() {
        //查看是否已经请求过权限
        if (haveDoRequest) {
            Logger.LogD(TAG, "haveDoRequest");
            initAfterPermission();
            return true;
        }
        //查看启动天数是否大于限制天数
        if (isInLimit) {
            Logger.LogD(TAG, "启动天数小于限制天数，不申请权限");
            initAfterPermission();
            return true;
        }
        // Below Android 6.0 permissions are granted at install, so there is nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //没有敏感权限，不用初始化
            Logger.LogD(TAG, "不需要申请权限");
            initAfterPermission();
            return true;
        }
        if (isNoNeedPermissionChannel()) {
            Logger.LogD(TAG, "google&oppo海外 不需要申请权限");
            initAfterPermission();
            return true;
        }
        // The order of these early exits matters. Every exit calls initAfterPermission, so the
        // caller's finish callback runs exactly once.
        if (isAtPermissionFrequencyControl()) {
            Logger.LogD(TAG, "权限申请控制频率范围内");
            initAfterPermission();
            return true;
        }
        // Local constant switch that turns off the request entirely.
        if (ConstantReader.getAdsContantValueBool("startNotRequestPermission", false)) {
            Logger.LogD(TAG, "已配置不申请权限");
            initAfterPermission();
            return true;
        }
        //继续完成权限初始化
        initPermissionHelper();
        // Creating the helper here also fixes the permission list: it is filtered by the whitelist
        // unless a business callback is set.
        String[] deniedPermission = mPermissionHelper.getDeniedPermissions();
        if (deniedPermission == null || deniedPermission.length == 0) {
            Logger.LogD(TAG, "没有需要申请的权限");
            initAfterPermission();
            return true;
        }

        //重新检测当前应用启动多少天，没有才调用 在线参数
        if (!haveCheckConfig) {
            // A negative local value falls back to DEFAULT_LIMIT_DAYS, but a non-empty online
            // value still overrides it.
            int limitDays = ConstantReader.getAdsContantValueInt("ConstPermissionLimitDays", DEFAULT_LIMIT_DAYS);
            if (limitDays < 0) {
                limitDays = DEFAULT_LIMIT_DAYS;
            }
            //优先使用在线参数
            String limitDaysStr = OnlineConfigAgent.getConfigParams("OnlinePermissionLimitDays");
            if (!TextUtils.isEmpty(limitDaysStr)) {
                try {
                    limitDays = Integer.parseInt(limitDaysStr);
                    Logger.LogD(TAG, "获取到在线参数配置的延时时长delayTime：" + limitDays);
                } catch (Exception e) {
                    Logger.LogE(TAG, "在线参数配置异常：" + limitDaysStr);
                    e.printStackTrace();
                    limitDays = -1;
                }
            }
            // Set before the comparison, so the config is read only once per instance. After a
            // skip, later calls stop at the isInLimit check instead.
            haveCheckConfig = true;
            int launchDays = AppLuncherDayUtil.getInstance().getLauncherDays(UserAppHelper.curApp());
            // With a limit of 1, launch day 0 is skipped and sets isInLimit, while launch day 1
            // goes on to the request.
            if (launchDays < limitDays) {
                //启动天数小于限制天数，不发起权限申请
                isInLimit = true;
                Logger.LogE(TAG, "启动天数小于限制天数，不申请权限..launchDay>" + launchDays + "<.limitDays..>" + limitDays);
                initAfterPermission();
                return true;
            }
        }
        // false tells the caller to go on and show the banner and start the request.
        return false;
    }

    /**
     * Clearing the callback after invoking it means later calls do not notify again, but the
     * overlay removal is still attempted each time.
     */
    private void initAfterPermission() {
        if (permissionResultInterface != null) {
            permissionResultInterface.permissionRequestFinish();
            permissionResultInterface = null;
        }
        removeInterruptView();
    }

    private void initPermissionHelper() {
        if (mPermissionHelper != null) {
            return;
        }
        // Captures mActivity as it is now; a later checkRequestPermission with another activity
        // does not rebuild the helper.
        mPermissionHelper = new CommonPermissionHelper(mActivity, new CommonPermissionInterface() {
            @Override
            public String[] getPermissions() {
                String[] permissions = filterPermissionWhiteList(Permissions.getPermissions());
                if (mPermissionInterface != null) {
                    // A business callback replaces the filtered list entirely, and its permissions
                    // are not passed through the whitelist.
                    permissions = mPermissionInterface.getPermissions();
                }
                if (permissions.length > 0) {
                    for (String permission : permissions) {
                        Logger.LogD(TAG, "需要申请的权限:" + permission);
                    }
                }
                return permissions;
            }

            @Override
            public String[] getPermissionsTitleAndDesc() {
                return null;
            }

            @Override
            public void deniedPermissionsCallback(String[] deniedPermissions) {
                if (deniedPermissions == null || deniedPermissions.length == 0) {
                    Logger.LogD(TAG, "全部授权成功");
                } else {
                    Logger.LogD(TAG, "权限有缺失");
                }
                // The order is: hide the banner, record the time, notify the host, fire the
                // startup callback and drop the overlay, then notify the business callback last.
                hideTips();
                //记录权限申请时间
                SharedPreferencesUtil.getInstance().setLong(PERMISSION_LAST_REQUEST_TIME, System.currentTimeMillis() / 1000);
                UserAppHelper.getInstance().doPermissionCallback();
                initAfterPermission();
                if(mPermissionInterface!= null){
                    mPermissionInterface.deniedPermissionsCallback(deniedPermissions);
                }
            }
        });
    }

    /**
     * Keeps only the five listed permissions, in input order. Below Android 6.0 it returns an
     * empty array.
     */
    private String[] filterPermissionWhiteList(String[] permissions) {
        ArrayList<String> filterPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> whiteList = Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            for (String permission : permissions) {
                if (whiteList.contains(permission)) {
                    filterPermissions.add(permission);
                }
            }
        }
        String[] stringsPermissions = filterPermissions.toArray(new String[filterPermissions.size()]);
        return stringsPermissions;
    }

    private void initTopDescView(){
        if(LocationUtils.isLocalConfigInForeign()){
            Logger.LogD(TAG, "in Foreign not init top view");
            return;
        }
        Logger.LogD(TAG, "initTopDescView");
        // Layout and view ids are looked up by resource name, so the layout and both ids must
        // exist in the app's resources.
        int viewId = CtUrlHelper.getIdByName("layout", "top_permission_desc");
        topDesc = View.inflate(mActivity,viewId,null);
        int nameId = CtUrlHelper.getIdByName("id", "permission_name_tv");
        int contentId = CtUrlHelper.getIdByName("id", "permission_content_tv");
        permissionNameTv = topDesc.findViewById(nameId);
        permissionContentTv = topDesc.findViewById(contentId);
        topDesc.setVisibility(View.GONE);
        // Added over the content at full width and hidden until checkCurPermission decides what to
        // show.
        mActivity.addContentView(topDesc,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Logger.LogD(TAG, "addContentView.....");
    }

    /**
     * Stored 1000000 with now 1129600 gives a difference of 129600 s, which is day 1, inside the
     * two-day window, so it returns true. Three days later day is 3, so it returns false. Nothing
     * stored (0) always returns false.
     */
    private boolean isAtPermissionFrequencyControl() {
        long lastRequsetSecond = SharedPreferencesUtil.getInstance().getLong(PERMISSION_LAST_REQUEST_TIME, 0);
        Logger.LogD(TAG, "isAtPermissionFrequencyControl second == " + lastRequsetSecond);
        if (lastRequsetSecond > 0) {
            long diffSecond = System.currentTimeMillis() / 1000 - lastRequsetSecond;
            long day = diffSecond / 60 / 60 / 24;
            Logger.LogD(TAG, "isAtPermissionFrequencyControl diff day == " + day);
            //控制频率为2天请求一次
            long timeNum = 2;
            // A clock set back by under a day still truncates to day 0 and counts as inside the
            // window.
            return day >= 0 && day < timeNum;
        }
        return false;
    }

    private boolean isGameApp(){
        // This constant forces the app-style texts even for game apps.
        if(ConstantReader.getAdsContantValueBool("HiddenYouxiBeian", false)){
            return false;
        }
        return UserAppHelper.getInstance().isGameApp();
    }

    /**
     * 特殊渠道申请权限判断
     *
     * @return true 不申请
     */
    private boolean isNoNeedPermissionChannel() {
        String channelId = ChannelUtil.instance().getAppChannel();
        // Substring match, so any channel containing "google", for example "google_play", skips
        // the request.
        if (!TextUtils.isEmpty(channelId) && (channelId.contains(market_channel_google) || channelId.contains(market_channel_oppo_foreign))) {
            Logger.LogD(TAG, "当前市场渠道不主动申请权限..>" + channelId);
            return true;
        }
        return false;
    }

    private void removeInterruptView() {
        Logger.LogD(TAG, "removeInterruptView");
        if (interruptView != null) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecked inside the delayed task because the field may already be cleared.
                    // Touches stay blocked for the 500 ms delay.
                    if (interruptView != null) {
                        if (interruptView.getParent() != null) {
                            ViewGroup viewGroup = (ViewGroup) interruptView.getParent();
                            if (viewGroup != null) {
                                Logger.LogD(TAG, "remove success");
                                viewGroup.removeView(interruptView);
                            }
                        }
                        interruptView = null;
                    }
                }
            }, 500);
        }
    }

    /**
     * =========================================================================
     * 游戏动态权限流程管理
     * =========================================================================
     */

    /**
     * 游戏流程中权限申请
     */
    private void requestGamePermission() {
        // The overlay goes up before the gates so it covers the screen until initAfterPermission
        // removes it.
        addInterruptView();
        Logger.LogD(TAG, "游戏开始检查权限申请");
        if (checkInitIsInLimit()) {
            Logger.LogD(TAG, "checkInitIsInLimit");
            return;
        }
        // The banner must exist before startRequestPermission calls checkCurPermission, or that
        // first refresh returns early.
        initTopDescView();
        setLifecycleListener();
        startRequestPermission();
    }

    /**
     * The callbacks are registered on the Application, so they fire for every activity, not only
     * mActivity, and each call registers another set.
     */
    private void setLifecycleListener(){
        if(LocationUtils.isLocalConfigInForeign()){
            Logger.LogD(TAG, "in Foreign not set listener");
            return;
        }
        Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Logger.LogD(TAG, "onActivityResumed");
                // Refreshing on both resume and pause keeps the banner matched to the helper's
                // current permission as activities change state.
                checkCurPermission();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Logger.LogD(TAG, "onActivityPaused");
                checkCurPermission();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        };
        UserAppHelper.curApp().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 开始申请游戏动态权限
     */
    private void startRequestPermission() {
        Logger.LogD(TAG, "开始申请权限");
        // Marked before the request so any later limited check skips at once.
        haveDoRequest = true;//标记以申请权限
        needShowTips = true;
        mPermissionHelper.requestPermissions();
        checkCurPermission();
    }

    @Override
    public void checkRequestPermission(Activity activity, PermissionResultInterface callback) {
        mActivity = activity;
        permissionResultInterface = callback;
        if (UserAppHelper.getInstance().isGameApp()) {
            requestGamePermission();
        } else {
            initAfterPermission();
        }
    }
    /**
     * Also called from the helper's denied callback, so the banner disappears when the flow ends.
     */
    public void hideTips(){
        needShowTips = false;
        if(topDesc != null) {
            Logger.LogD(TAG, "....hideTips");
            topDesc.setVisibility(View.GONE);
        }
    }

    public void addInterruptView() {
        // A no-op when the activity is gone, or when an overlay already exists, so repeated calls
        // add only one.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (interruptView != null) {
            return;
        }
        Logger.LogD(TAG, "addInterruptView");
        interruptView = new View(mActivity);
        interruptView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.LogD(TAG, "onTouch");
                // Returning true consumes every touch, keeping input from the content underneath.
                return true;
            }
        });
        mActivity.addContentView(interruptView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Entries of the form "title text", paired by index with the business callback's permissions.
     */
    private String[] curPermissionTitleDesc =null;
    private CommonPermissionInterface mPermissionInterface = null;

    /**
     * 应用动态权限申请
     */
    @Override
    public void requestPermission(CommonPermissionInterface callback) {
        // Skips the days, frequency, channel and already-requested checks.
        requestAppPermission(callback,false);
    }

    /**
     * 应用动态权限申请，受启动天数和申请频率限制
     */
    @Override
    public void requestPermissionWithFrequencyLimit(CommonPermissionInterface callback) {
        requestAppPermission(callback,true);
    }

    /**
     * 应用动态权限流程管理
     */
    private void requestAppPermission(CommonPermissionInterface callback,boolean limit) {
        // mActivity is set only by checkRequestPermission, so without a prior startup check this
        // returns without calling the callback.
        if (mActivity == null || mActivity.isFinishing()) {
            //activity  为空 或 正在结束
            Logger.LogE(TAG, "activity  为空 或 正在结束");
            return;
        }

        Logger.LogD(TAG, "应用开始检查权限申请");
        // Without the limit, days, frequency and channel checks are bypassed. The business
        // callback must be non-null, because getPermissionsTitleAndDesc is called on it. It is set
        // first, so the limit check looks at its permissions.
        this.mPermissionInterface = callback;
        if (limit) {
            if (checkInitIsInLimit()) {
                Logger.LogD(TAG,"checkInitIsInLimit");
                return;
            }
        }

        initPermissionHelper();
        // Read after the helper exists so checkCurPermission can pair titles with permissions.
        curPermissionTitleDesc = mPermissionInterface.getPermissionsTitleAndDesc();

        initTopDescView();
        setLifecycleListener();
        startRequestPermission();
    }

    /**
     * The host activity must forward its result here; until the helper is created, results are
     * dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mPermissionHelper != null) {
            mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
