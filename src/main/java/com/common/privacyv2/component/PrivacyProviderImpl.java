/*
 * Decides at startup whether to show a privacy consent dialog and which variant to show, then
 * reports the outcome to a PrivacyDelegate as a numeric result code. showPrivacy keeps the context
 * through a weak reference and stores the delegate, then asks isPopAlert, which combines market
 * flags, the stored agreement, a permission upgrade and a two-day frequency window. When the
 * online "privacy_update_info" config carries a version newer than the stored one, an update
 * dialog with that content replaces the standard one. Dialogs open after a 500 ms delay, and their
 * click listeners persist agreement, restart the frequency window, send analytics events and call
 * the delegate. enterConfirmPage, closeConfirmPage and reopenConfirmPage manage a separate confirm
 * page held in the same mAlertView field.
 */
package com.common.privacyv2.component;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.common.common.BaseActivityHelper;
import com.common.common.ConstantReader;
import com.common.common.UserAppHelper;
import com.common.common.eligibleage.EligibleAgeHelper;
import com.common.common.helper.BanhaoHelper;
import com.common.common.managers.PrivacyDelegate;
import com.common.common.onlineconfig.OnlineConfigAgent;
import com.common.common.permission.PermissionAdapter;
import com.common.common.permission.PermissionConfigTool;
import com.common.common.permission.Permissions;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.ToastUtils;
import com.common.common.utils.TypeUtil;
import com.common.privacy.base.component.PrivacyBaseProviderImpl;
import com.common.privacyv2.tools.GlobalConstants;
import com.common.privacyv2.ui.customAlert.CustomAlert;
import com.common.privacyv2.ui.customAlert.CustomBasePage;
import com.common.privacyv2.ui.customAlert.CustomPage1;
import com.common.privacyv2.ui.customAlert.CustomPage11;
import com.common.privacyv2.ui.customAlert.CustomPage12;
import com.common.route.privacy.PrivacyProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Dialog state (mAlertView, mDelegate, mContext, isAlertDialog) lives on the instance, so a whole
 * flow must run through one instance. GlobalConstants.isGameApplication is static: showPrivacy
 * writes it and the confirm-page methods read it. Delegate codes used here: 0 quit, 1 confirm, 11
 * no dialog needed, -1 no dialog while inside the frequency window, 12 confirm page confirmed, 13
 * confirm page skipped.
 */
public class PrivacyProviderImpl implements PrivacyProvider {
    private static final String TAG = "PrivacyProviderImpl";
    /**
     * startPrivacyAlert sets this to true once a privacy dialog has been shown, and nothing in
     * this class sets it back. From then on, enterConfirmPage takes its else branch and completes
     * with 13.
     */
    private boolean isAlertDialog;
    /**
     * Held weakly so this provider does not keep the activity alive, and getContext returns null
     * once it is collected. Several callers cast the context to Activity, so showPrivacy expects
     * an Activity.
     */
    private WeakReference<Context> mContext = null;

    /**
     * 游戏埋点
     */
    private final String DBT_PRIVACY_DLG = "dbt_privacy_dlg";
    /**
     * DBT_PRIVACY_AGREE is sent without arguments on every confirm in both dialog variants. It
     * goes out alongside a DBT_PRIVACY_DLG event whose "type" argument names the action and
     * variant.
     */
    private final String DBT_PRIVACY_AGREE = "dbt_privacy_agree";
    private final String DBT_PRIVACY_DISAGREE_PRE = "dbt_privacy_disagree_pre";
    private final String DBT_PRIVACY_AGREE_DLG2 = "dbt_privacy_agree_dlg2";
    private final String DBT_PRIVACY_DISAGREE_DLG2 = "dbt_privacy_disagree_dlg2";

    /**
     * Holds whichever page was shown last: the confirm page (CustomPage11) or a privacy dialog.
     * showPrivacy checks its dialog so two dialogs are not stacked. Close and reopen act only when
     * it is a CustomPage11, and onDestroy dismisses it and clears it.
     */
    private CustomBasePage mAlertView;
    /**
     * Milliseconds that showSplashPage waits before building the dialog.
     */
    private static final int DEFAULT_SPLASH_DURATION = 500; // 隐私弹窗延迟显示时间
    /**
     * Bound to the main looper, so close and reopen called from a background thread can post their
     * UI work to the main thread.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper());


    /**
     * Decodes the stream as UTF-8 line by line and appends "\n" after every line. An empty stream
     * gives "", and a failure to decode or read gives null. Because readLine drops line
     * terminators, "a\r\nb" comes back as "a\nb\n".
     */
    private String getPrivacyString(InputStream is) {
        InputStreamReader reader = null;
        try
        {
            reader = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return null;
        }

        BufferedReader bufReader = new BufferedReader(reader);
        StringBuffer buffer = new StringBuffer("");
        String str;
        try
        {
            while ((str = bufReader.readLine()) != null)
            {
                buffer.append(str);
                buffer.append("\n");
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }

        return buffer.toString();
    }

    /**
     * With HiddenYouxiBeian false (the default), it reads the game text from
     * UserPrivacyContent.txt, otherwise UserPrivacyContentApp.txt. A missing asset is logged and
     * yields null.
     */
    public String getPrivacyStringFromAsset(){
        try {
            boolean isYouxiShow = !ConstantReader.getAdsContantValueBool("HiddenYouxiBeian",false);
            InputStream inStream = isYouxiShow ? getContext().getAssets().open("UserPrivacyContent.txt") : getContext().getAssets().open("UserPrivacyContentApp.txt");
            return  getPrivacyString(inStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same read path as the content text, for the template asset; returns null when the asset
     * cannot be opened.
     */
    public String getPrivacyTemplateStringFromAsset(){
        try {
            InputStream inStream = getContext().getAssets().open("UserPrivacyTemplate.txt");
            return  getPrivacyString(inStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same read path, for the quit text asset; returns null when the asset cannot be opened.
     */
    public String getPrivacyQuitStringFromAsset(){
        try {
            InputStream inStream = getContext().getAssets().open("UserPrivacyQuitContent.txt");
            return  getPrivacyString(inStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * For game applications, the level comes from a static method looked up by reflection, so no
     * compile-time reference to that class is needed. A missing class or method, or a failed
     * invocation or cast, is logged and leaves the value at 0. Non-game applications always get 0.
     */
    int getUnderAgeLimit(){
        int ageLimit = 0;
        if(GlobalConstants.isGameApplication){
            try {
                Class<?> cls = Class.forName("com.common.game.GameActHelper");
                Method method = cls.getMethod("getUnderAgeLimitLevelStatic",new Class[]{});
                // The null receiver works because the method is static, and the int cast unboxes
                // its Integer result. A null result would throw inside the try and leave 0.
                ageLimit = (int) method.invoke(null,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ageLimit;
    }
    /**
     * Passes the banhao list through; for non-game applications it is null, and the pages receive
     * null as is.
     */
    private List<String> getUptimizeSortList(Activity startAct){
        ArrayList<String> banhaoList = (ArrayList<String>) getBanhaoInGame(startAct);
        return banhaoList;
    }

    /**
     * Returns null for non-game applications. Otherwise BanhaoHelper supplies the list for the
     * given activity.
     */
    public List<String> getBanhaoInGame(Activity startAct){
        if(!GlobalConstants.isGameApplication){
            return null;
        }
        return BanhaoHelper.getBanhaoByPrivacy(startAct);
    }

    @Override
    public void enterConfirmPage(Context context, final PrivacyDelegate privacyDelegate){
        boolean isOpenConfirmPage = GlobalConstants.isGameApplication;
        this.mDelegate = privacyDelegate;
        if(isOpenConfirmPage && !isAlertDialog ){
            // This check guards the Activity cast. mContext is set only in showPrivacy, so calling
            // this first always ends with code 13.
            if(getContext() == null || ((Activity)getContext()).isFinishing()){
                Logger.LogD(TAG, "StartAct is null or isFinish");
                if (privacyDelegate != null)
                    privacyDelegate.onComplete(13, "");
                return;
            }
            enterConfirmStartPage();
        }else{
            if (privacyDelegate != null)
                privacyDelegate.onComplete(13, "");
        }
    }

    /**
     * Builds and shows CustomPage11 with the under-age level and banhao list, then sends a
     * "start_show" event. A confirm click completes the delegate with 12 and returns true. Action
     * 999 opens the eligible-age alert and returns false.
     */
    void enterConfirmStartPage(){
        int underAgeLimit = getUnderAgeLimit();
        List<String> uptimizeSortList = getUptimizeSortList((Activity)getContext());
        CustomPage11 customPage = new CustomPage11(getContext(), underAgeLimit, uptimizeSortList, new CustomAlert.ItemClickListener() {
            @Override
            public boolean itemClick(int itemIndex, int clickAction) {
                boolean ret = false;
                if(clickAction == CustomBasePage.CLICK_ACTION_CONFIRM){
                    if(mDelegate != null){
                        mDelegate.onComplete(12, "");
                        // Clearing the delegate means a second confirm click cannot complete it
                        // again. reopenConfirmPage also requires a pending delegate, so it stops
                        // reopening the page after a confirm.
                        mDelegate = null;
                    }
                    ret = true;
                    HashMap<String ,Object> args = new HashMap<String ,Object>();
                    args.put("type","start_confirm");
                    BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, args, new int[] { 1 });
                }else if (clickAction == 999) {
                    EligibleAgeHelper.showEligibleAgeAlert((Activity)getContext());
                }
                return ret;
            }

            @Override
            public void viewDismiss() {

            }

        });
        customPage.show();
        // Kept so closeConfirmPage, reopenConfirmPage and onDestroy can reach this page.
        mAlertView = customPage;

        HashMap<String ,Object> args = new HashMap<String ,Object>();
        args.put("type","start_show");
        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, args, new int[] { 1 });
    }

    /**
     * Memoizes chineselength per string in banhaoItemMap and creates the map lazily if it is null.
     * The item.length() fallback applies only to a key mapped to null, which this method never
     * stores.
     */
    int getItemLength(String item){
        if(null == banhaoItemMap || !banhaoItemMap.containsKey(item)){
            if(null == banhaoItemMap){
                banhaoItemMap = new HashMap<String, Integer>();
            }
            int length = chineselength(item);
            banhaoItemMap.put(item,length);
            return length;
        }
        Integer length = banhaoItemMap.get(item);
        return null == length ? item.length():length;
    }

    /**
     * Weights every char between U+0391 and U+FFE5 as 2 and all others as 1, which approximates
     * display width. For example, "版号A1" gives 2+2+1+1 = 6. A surrogate pair is split by
     * substring, and both halves fall inside the range, so one emoji counts 4.
     */
    int chineselength(String src){
        int realLength = 0;
        for (int i = 0; i < src.length(); i++) {
            String strs = src.substring(i, i + 1);
            if (strs.matches("[\u0391-\uFFE5]")) {//如果是汉字
                realLength += 2;
            } else {
                realLength += 1;
            }
        }
        return realLength;
    }

    @Override
    public void closeConfirmPage(){
        Logger.LogD(TAG, "closeConfirmPage Step1 ");
        if(GlobalConstants.isGameApplication){
            Logger.LogD(TAG, "closeConfirmPage Step2 ");
            if(null != mAlertView && mAlertView.isShowing() && mAlertView instanceof CustomPage11){
                Logger.LogD(TAG, "closeConfirmPage Step3 ");
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    mAlertView.dismiss();
                } else {
                    mHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            mAlertView.dismiss();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void reopenConfirmPage(){
        Logger.LogD(TAG, "reopenConfirmPage Step1 ");
        if(GlobalConstants.isGameApplication){
            Logger.LogD(TAG, "reopenConfirmPage Step2 ");
            if(null != mAlertView && mAlertView instanceof CustomPage11 && !mAlertView.isShowing() && mDelegate != null){
                Logger.LogD(TAG, "reopenConfirmPage Step3 ");

                if (Looper.myLooper() == Looper.getMainLooper()) {
                    mAlertView.reOpenShow();
                } else {
                    mHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            mAlertView.reOpenShow();
                        }
                    });
                }

            }
        }
    }

    /**
     * context 专用
     */
    private Context getContext() {
        // Returns null both when no context was ever set and when the referenced one has been
        // collected.
        if (mContext != null && mContext.get() != null) {
            return mContext.get();
        } else {
            return null;
        }
    }

    //****************************** 隐私内容更新 Start ***********************************

    interface PrivacyCheckCallback {
        /**
         * checkPrivacyUpdate always calls this with result code 0. The content is the notice text
         * plus the online content, joined by "<br>".
         */
        void onResult(int resultCode,String content);
    }
    /**
     * Preference key for the last accepted update version. Its default of 0 makes any positive
     * online version count as newer.
     */
    private static String DBT_PRIVACY_UPDATE_VERSION_KEY = "DBT_PRIVACY_UPDATE_VERSION_KEY";

    private int getLocalPrivacyUpdateVersion(){
        return SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), DBT_PRIVACY_UPDATE_VERSION_KEY, 0);
    }

    private int updateVersion;
    /**
     * Initializes the online config if needed, then parses "privacy_update_info" as JSON and
     * compares its "version" with the stored version. For a newer version it keeps the number in
     * updateVersion, which is persisted only on confirm via cacheUpdateInfo. It then prefixes the
     * notice, calls the callback synchronously and returns true. A missing config, an older or
     * equal version, or any parse or key error returns false.
     */
    public boolean checkPrivacyUpdate(PrivacyCheckCallback callback,String lastShowTime){
        Logger.LogD(TAG,"going to check privacy update content.");
        if (!OnlineConfigAgent.getInitialized())
        {
            OnlineConfigAgent.init(UserAppHelper.curApp());
        }
        String config = TypeUtil.ObjectToStringDef(BaseActivityHelper.getOnlineConfigParams("privacy_update_info"), null);
        if(!TextUtils.isEmpty(config)){
            Logger.LogD(TAG,"privacy update content exist.");
            JSONObject configJson = null;
            try {
                configJson = new JSONObject(config);
                int oldVersion =  getLocalPrivacyUpdateVersion();
                // The cast accepts only an Integer value. A value such as 2.0 or "2" throws, the
                // catch below handles it, and the method returns false. With a stored 3, an online
                // 4 shows the update and an online 3 does not.
                int newVersion = (int) configJson.get("version");
                Logger.LogD(TAG,"privacy update oldVersion= " + oldVersion + " newVersion= " +newVersion);
                if(newVersion > oldVersion){
                    updateVersion = newVersion;
                    String content = configJson.getString("content");
                    String tips = "隐私内容出现变更，详情请见<a href=\"http://privacy.html\">《隐私政策》</a>和<a href=\"http://xieyi.html\">《用户协议》</a>。";
                    // tips is a fixed non-empty string, so content is never empty after this. A
                    // newer version whose "content" field can be read therefore always returns
                    // true.
                    if(!TextUtils.isEmpty(tips)){
                        content = tips + "<br>" +content;
                    }
                    if(!TextUtils.isEmpty(content)){
                        Logger.LogD(TAG,"Going to show new update content");
                        if(null != callback){
                            callback.onResult(0,content);
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.LogD(TAG,"checkPrivacyUpdate fail");
            }
        }
        return false;
    }

    /**
     * Writes updateVersion as it stands. It must follow a checkPrivacyUpdate call that found a
     * newer version, or it stores 0 or an older value.
     */
    private void setLocalPrivacyUpdateVersion(){
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), DBT_PRIVACY_UPDATE_VERSION_KEY, updateVersion);
    }

    /**
     * Records agreement for this session in the base provider and persists the accepted version,
     * so the same update is not offered again.
     */
    private void cacheUpdateInfo(){
        PrivacyBaseProviderImpl.enableTempAlreadyAgreeStatic();
        setLocalPrivacyUpdateVersion();
    }

    /**
     * Returns the flag that isPopAlert computes. It reads false until isPopAlert has run in the
     * same flow.
     */
    private boolean isPopUpdateAlert(){
        return canShowUpdateDialog;
    }
    private boolean canShowUpdateDialog = false;


    //****************************** 隐私内容更新 END ***********************************

    //****************************** 日志输出 Start ***********************************

    static final String PrivacyManagerVersion = "1.1.2";

    private void showUpdatePrivacy(String uptateInfo){
        new HashMap<String,String>().put("alertType","update");
    }
    private void showUpdateQuitPrivacy(String uptateInfo){
        new HashMap<String,String>().put("alertType","update");
    }

    //****************************** 日志输出 END ***********************************


    //****************************** 权限申请频率控制 ***********************************
    /**频率控制时间**/
    private static int PRIVACY_ALERT_FREQUENCY_CONTROL_DAY = 2;

    /**上一次展示弹窗时间的key值**/
    private static String PRIVACY_ALERT_LAST_SHOW_TIME_KEY = "PRIVACY_ALERT_LAST_SHOW_TIME_KEY";
    /**
     * Persisted mix-mode flag, read through the current context. showPrivacy sets it when a
     * permission upgrade is found, and an update confirm clears it.
     */
    boolean getMixMode(){
        return SharedPreferencesUtil.getInstance().getBoolean(getContext(), "enable_privacy_MSG_mix_mode", false);
    }
    /**
     * Caches the permission-upgrade result from the last isPopAlert so that showPrivacy can read
     * it without asking PermissionAdapter again.
     */
    private boolean isUpdatedPermissionValid = false;
    void enableMixMode(boolean brn){
        SharedPreferencesUtil.getInstance().setBoolean(getContext(),"enable_privacy_MSG_mix_mode", brn);
    }
    /**
     * pop requires ShowStartActPrivacyDlg (default true) and AppLocation 0. canShowUpdateDialog
     * takes pop regardless of agreement. The method returns true only when pop holds and either
     * permissions were upgraded or the user has not agreed and is outside the frequency window.
     * Example: domestic, dialog enabled, already agreed, no upgrade gives false while
     * canShowUpdateDialog is true, so showPrivacy still checks for an update.
     */
    private boolean isPopAlert(){
        boolean pop = false;
        int versionCode = ConstantReader.getAdsContantValueInt("AppLocation",0);
        boolean isDomestic = versionCode == 0;

        boolean isDialog = ConstantReader.getAdsContantValueBool("ShowStartActPrivacyDlg",true);
        boolean isAgree = getAlreadyAgree();
        boolean isUpdatePermission = PermissionAdapter.getIsPermissionUpdated((Activity) getContext());
        isUpdatedPermissionValid = isUpdatePermission;

        Logger.LogD(TAG,"是否国内："+isDomestic+",市场需要:"+isDialog
                +",用户同意:"+isAgree);

        pop = isDialog && isDomestic ;
        if(isHuaweiChannel()){
            pop = isDialog && isDomestic;
        }

        // True when the user has not agreed and no dialog was recorded within the last two days.
        boolean isControl = !isAgree && !isAtPermissionFrequencyControl();
        canShowUpdateDialog = pop;
        Logger.LogD(TAG,"权限升级："+isUpdatePermission+",时间间隔判断:"+isControl);
        /**
         * 既不需要重新同意也没有权限升级时 就不再弹窗
         */
        if(pop && (isControl || isUpdatePermission )){
            return true;
        }
        return false;
    }

    /**
     * A case-sensitive substring match on the app channel; a null channel gives false.
     */
    public static boolean isHuaweiChannel(){
        boolean isHw = false;
        String channel = ChannelUtil.instance().getAppChannel();
        if(channel != null && channel.contains("huawei")){
            isHw = true;
        }

        return isHw;
    }





    /**
     * 重置弹窗频率控制的起始时间
     */
    @Override
    public void resetPermissionFrequencyControlStartTime(){
        // Stores whole seconds since the epoch as a decimal string, which
        // isAtPermissionFrequencyControl parses back.
        String timeString = Long.toString(System.currentTimeMillis()/1000);
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(),PRIVACY_ALERT_LAST_SHOW_TIME_KEY,timeString);
        Logger.LogD(TAG, "resetPermissionFrequencyControlStartTime = " + timeString);
    }



    /**
     * 清除记录频率控制周期的时间戳
     */
    @Override
    public void emptyPermissionFrequencyControl(){
        // Clears the timestamp. isAtPermissionFrequencyControl treats a null stored value as
        // outside the window.
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(),PRIVACY_ALERT_LAST_SHOW_TIME_KEY,null);
    }

    /**
     * 当前是否在弹窗频率控制的周期之内
     * @return
     */
    private boolean isAtPermissionFrequencyControl(){
        // The stored value is seconds since the epoch, written by
        // resetPermissionFrequencyControlStartTime.
        String localShowTimeString = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(),PRIVACY_ALERT_LAST_SHOW_TIME_KEY,null);

        boolean isFrequencyControl = false;

        if(localShowTimeString != null){
            long localShowTime = Long.parseLong(localShowTimeString);
            // Whole days elapsed, truncated toward zero. Stored 1,000,000 and now 1,129,600 give
            // 129,600 s, which is diff 1, inside the window. After 172,800 s, diff is 2, outside.
            // A clock set back by 1.5 days gives -1, outside.
            long diff = (System.currentTimeMillis()/1000 - localShowTime)/3600/24;

            Logger.LogD(TAG, "isAtPermissionFrequencyControl diff day == " + diff);
            if(diff >= 0 && diff < PRIVACY_ALERT_FREQUENCY_CONTROL_DAY ){
                //未满频率控制天数则在频率控制周期之内
                isFrequencyControl = true;
            }
        }

        return isFrequencyControl;

    }
    //****************************** 权限申请频率控制 END ***********************************

    //****************************** 隐私协议 Start ***********************************

    //****************************** 销毁退出协议 END
    // ***********************************
    @Override
    public void onDestroy(){
        // Dismisses and drops whatever page is held; mDelegate and mContext are kept.
        Logger.LogD(TAG, "onDestroy ");
        if (mAlertView != null) {
            mAlertView.dismiss();
            mAlertView = null;
        }
    }
    //****************************** 隐私协议 END ***********************************



    @Override
    public void enablePermissionAlert(){
        // Clears the persisted agreement under the "DBTPrivacy" tag, so the next isPopAlert treats
        // the user as not agreed, subject to the frequency window.
        SharedPreferencesUtil.getInstance().setBooleanWithTag(PRIVACY_KV_BIZ_TAG, "alreadyAgreeFlag",false);
    }

    private static final String PRIVACY_KV_BIZ_TAG = "DBTPrivacy";
    private boolean getAlreadyAgree(){
        return  SharedPreferencesUtil.getInstance().getBooleanWithTag(PRIVACY_KV_BIZ_TAG, "alreadyAgreeFlag",false);
    }

    /**
     * Records agreement twice: temporarily in the base provider and persistently under the
     * "DBTPrivacy" tag that getAlreadyAgree reads.
     */
    private void invalidAlert(){
        PrivacyBaseProviderImpl.enableTempAlreadyAgreeStatic();
        SharedPreferencesUtil.getInstance().setBooleanWithTag(PRIVACY_KV_BIZ_TAG, "alreadyAgreeFlag",true);

    }

    /**
     * Cache of weighted lengths for getItemLength, keyed by the item string.
     */
    private HashMap<String, Integer> banhaoItemMap = new HashMap<>();

    @Override
    public void showPrivacy(Context startAct, PrivacyDelegate privacyDelegate){
        // Recomputed on every call. The confirm-page methods read this static, so calling them
        // before any showPrivacy sees whatever value it held before.
        GlobalConstants.isGameApplication = !ConstantReader.getAdsContantValueBool("HiddenYouxiBeian",false);

        // While a dialog is showing, a new call returns without touching mContext or mDelegate and
        // never completes the new delegate.
        if (mAlertView != null && mAlertView.mAlertDialogue != null && mAlertView.mAlertDialogue.isShowing()) {
            Logger.LogD(TAG, "Already Presented Dialog. 【QUIT】 show new privacy dialog");
            return;
        }
        mContext = new WeakReference<>(startAct);
        this.mDelegate = privacyDelegate;


       // When a dialog is needed and updates may be shown, mix mode is used if it is persisted or
       // forced by a permission upgrade. Mix mode offers the update dialog together with the
       // permission list. Without a newer version, the standard dialog follows.
       if(isPopAlert()){
           if (isPopUpdateAlert()) {
               boolean mixModel = getMixMode();
               if (isUpdatedPermissionValid) {
                   mixModel = true;
                   enableMixMode(mixModel);
               }
               if (mixModel) {
                   boolean mixResult = checkPrivacyUpdate(new PrivacyCheckCallback() {
                       @Override
                       public void onResult(int resultCode, String content) {
                           showSplashPage(content, true);
                       }
                   }, null);
                   if (mixResult) {
                       return;
                   }
               }
           }
           showSplashPage(null, false);
        } else {
            // No standard dialog is needed here. A newer update still opens the update dialog, but
            // without the permission list because isMix is false.
            if (isPopUpdateAlert()) {
                boolean mixResult = checkPrivacyUpdate(new PrivacyCheckCallback() {
                    @Override
                    public void onResult(int resultCode, String content) {
                        showSplashPage(content, false);
                    }
                }, null);
                if (mixResult) {
                    return;
                }
            }
            // Agreement is marked for this session before the delegate learns that no dialog
            // appeared. The code is -1 inside the two-day window and 11 otherwise.
            PrivacyBaseProviderImpl.enableTempAlreadyAgreeStatic();
            if (isAtPermissionFrequencyControl()){
                Logger.LogD(TAG, "Not Show Privacy Alert，But in PermissionFrequencyControl");
                if (privacyDelegate != null)
                    privacyDelegate.onComplete(-1, "");
            } else {
                if (privacyDelegate != null)
                    privacyDelegate.onComplete(11, "");
            }
        }

    }

    private PrivacyDelegate mDelegate;

  void showSplashPage(final String msg,final boolean isMix){
      // new Handler() binds to the calling thread's looper, so showPrivacy must run on a thread
      // that has one. The mix callbacks fire synchronously inside checkPrivacyUpdate, so they also
      // arrive here.
      new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
              startPrivacyAlert(msg, isMix);
          }
      }, DEFAULT_SPLASH_DURATION);
  }

    /**
     * Every dialog built increments the persisted "dbt_privacy_dlg_count". An empty confirmMsg
     * selects the standard CustomPage1, and any text selects the update page CustomPage12 showing
     * that text.
     */
    private void startPrivacyAlert(String confirmMsg, final boolean mixModel){
        int underAgeLimitLevel = getUnderAgeLimit();
        int alertTimes = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "dbt_privacy_dlg_count", 0);
        alertTimes = alertTimes+1;
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "dbt_privacy_dlg_count", alertTimes);
       List<CustomPage1.PermissionListBean> permissionListBeanList = getUpdatePermissionsBeanList((Activity) getContext());
        // Standard dialogs and mix-mode updates keep the permission list, while a non-mix update
        // gets null.
        if(!mixModel && !TextUtils.isEmpty(confirmMsg)){
            permissionListBeanList = null;
        }
        CustomBasePage customPage = TextUtils.isEmpty(confirmMsg) ? new CustomPage1(getContext(), false, underAgeLimitLevel, getUptimizeSortList((Activity) getContext()),permissionListBeanList, new CustomAlert.ItemClickListener() {
            @Override
            public boolean itemClick(int itemIndex, int clickAction) {
                boolean ret = false;
                String actionType = "" + clickAction;
                Log.d("ClickActionType", actionType);
                // Quit sends a "quit" event, reports 0 and returns true. The delegate is not
                // cleared.
                if(clickAction == CustomBasePage.CLICK_ACTION_QUIT){
                    HashMap<String ,Object> args = new HashMap<String ,Object>();
                    args.put("type","quit");
                    BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, args, new int[] { 1 });
                    if(mDelegate != null){
                        mDelegate.onComplete(0,"");
                    }
                    ret = true;
                }else if (clickAction == 999) {
                    EligibleAgeHelper.showEligibleAgeAlert((Activity)getContext());
                } else  if(clickAction == CustomBasePage.CLICK_ACTION_CONFIRM){
                    // Agreement is persisted before the dismiss and the delegate call, so
                    // isAgreePrivacy already returns true when the delegate runs.
                    invalidAlert();
                    if(null != mAlertView){
                        mAlertView.dismiss();
                    }
                    BaseActivityHelper.onNewEvent(DBT_PRIVACY_AGREE);
                    // Restarts the two-day frequency window from this confirm.
                    resetPermissionFrequencyControlStartTime();

                    HashMap<String ,Object> args = new HashMap<String ,Object>();
                    args.put("type","confirm");
                    BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, args, new int[] { 1 });
                    if(mDelegate != null){
                        mDelegate.onComplete(1, "");
                    }
                }else if (clickAction == CustomBasePage.CLICK_ACTION_PRIVACY) {
                    PrivacyBaseProviderImpl.gotoPrivacyPolicyStatic((Activity) getContext());
                    HashMap<String ,Object> args = new HashMap<String ,Object>();
                    args.put("type","goPrivacy");
                    BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, args, new int[] { 1 });
                }else if (clickAction == CustomBasePage.CLICK_ACTION_LICENSE) {
                    PrivacyBaseProviderImpl.gotoTermsServiceStatic((Activity) getContext());
                    HashMap<String ,Object> args = new HashMap<String ,Object>();
                    args.put("type","goLicense");
                    BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, args, new int[] { 1 });
                }
                return ret;
            }

            @Override
            public void viewDismiss() {

            }

        }) : new CustomPage12(getContext(), false, underAgeLimitLevel, confirmMsg, getUptimizeSortList((Activity) getContext()),permissionListBeanList, new CustomAlert.ItemClickListener() {
            @Override
            public boolean itemClick(int itemIndex, int clickAction) {
                String actionType = "" + clickAction;
                Log.d("ClickActionType", actionType);
                boolean ret = false;
                if(clickAction == CustomBasePage.CLICK_ACTION_QUIT){
                    HashMap<String ,Object> args = new HashMap<String ,Object>();
                    // The update variant sends the same events with an "update_" prefix on the
                    // type.
                    args.put("type","update_quit");
                    BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, args, new int[] { 1 });
                    if(mDelegate != null){
                        mDelegate.onComplete(0,"");
                    }
                    ret = true;
                } else if (clickAction == 999) {
                    EligibleAgeHelper.showEligibleAgeAlert((Activity)getContext());
                }else  if(clickAction == CustomBasePage.CLICK_ACTION_CONFIRM){
                    invalidAlert();

                    // An update confirm also clears mix mode and persists updateVersion, so the
                    // same update is not offered again.
                    enableMixMode(false);
                    cacheUpdateInfo();
                    if(mDelegate != null){
                        mDelegate.onComplete(1, "");
                    }


                    BaseActivityHelper.onNewEvent(DBT_PRIVACY_AGREE);
                    resetPermissionFrequencyControlStartTime();

                    HashMap<String ,Object> args = new HashMap<String ,Object>();
                    args.put("type","update_confirm");
                    BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, args, new int[] { 1 });
                }else if (clickAction == CustomBasePage.CLICK_ACTION_PRIVACY) {
                    PrivacyBaseProviderImpl.gotoPrivacyPolicyStatic((Activity) getContext());
                    HashMap<String ,Object> args = new HashMap<String ,Object>();
                    args.put("type","update_goPrivacy");
                    BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, args, new int[] { 1 });
                }else if (clickAction == CustomBasePage.CLICK_ACTION_LICENSE) {
                    PrivacyBaseProviderImpl.gotoTermsServiceStatic((Activity) getContext());
                    HashMap<String ,Object> args = new HashMap<String ,Object>();
                    args.put("type","update_goLicense");
                    BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, args, new int[] { 1 });
                }
                return ret;
            }

            @Override
            public void viewDismiss() {

            }

        });
        customPage.show();
        mAlertView = customPage;
        // Stops enterConfirmPage from opening the confirm page for the rest of this instance's
        // life.
        isAlertDialog = true;

        HashMap<String ,Object> args = new HashMap<String ,Object>();
        // "show" for the standard dialog and "update_show" for the update dialog.
        args.put("type",TextUtils.isEmpty(confirmMsg) ? "show" : "update_show");
        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, args, new int[] { 1 });
    }

    @Override
    public boolean isAgreePrivacy(){
        return getAlreadyAgree();
    }



    //****************************** 隐私协议 start ***********************************


    /**
     * 处理权限升级信息模块
     * @param startAct
     * @return
     */
    public List<CustomPage1.PermissionListBean> getUpdatePermissionsBeanList(Activity startAct){
        List<CustomPage1.PermissionListBean> permissionListBeanList = new ArrayList<>();
        String[] curPermissions = Build.VERSION.SDK_INT >= 23 ? PermissionAdapter.getUpdatedPermissions(startAct):Permissions.getPermissions();
        // A null source yields an empty list, not null, and the fully added permissions are not
        // appended in that case.
        if(null == curPermissions){
            return permissionListBeanList;
        }

        List<String> curPermission = Arrays.asList(curPermissions);
        List<String> finalPermission = new ArrayList<String>(curPermission);

        for (String permission : PermissionConfigTool.getInstance().getFullAddedPermission()){
            if (!finalPermission.contains(permission)){
                finalPermission.add(permission);
            }
        }

        String[] finalPermissions = finalPermission.toArray(new String[finalPermission.size()]);

        if(null != finalPermissions){
            List<String> identifierList = new ArrayList<>();
            for (String permission : finalPermissions) {
                HashMap<String,String> permissionDesc = PermissionConfigTool.getInstance().getPermissionDesc(permission);
                if (permissionDesc != null) {
                    String identifier = permissionDesc.get("identifier");
                    String name = permissionDesc.get("name");
                    String descNew = permissionDesc.get("descNew");
                    // Permissions that share an identifier collapse into the first one met. A null
                    // identifier is handled the same way, since ArrayList.contains accepts null.
                    if (identifierList.contains(identifier)) {
                        continue;
                    }else {
                        permissionListBeanList.add(new CustomPage1.PermissionListBean(name, descNew));
                        identifierList.add(identifier);
                        // Only in debug builds, a missing descNew is logged as an error and shown
                        // as a long toast; release builds add the bean silently.
                        if(UserAppHelper.isDebugVersion() && TextUtils.isEmpty(descNew)){
                            Logger.LogE(TAG,"permission_desc.json文件 "+name+" 未配置descNew新字段，请做如下排查：\n1、确保规则 module_privacy_v2 版本正确\n2、自定义permission_desc_ext.json 是否包含descNew字段");
                            ToastUtils.getInstances().showToastLong(startAct,name+" 未配置descNew新字段，详情见日志");
                        }
                    }
                }

            }
        }
        return permissionListBeanList;
    }
}
