/*
 * Decides at startup whether to show a privacy consent dialog or a policy-update dialog, shows it
 * after a short delay, and reports the outcome through PrivacyDelegate result codes. showPrivacy
 * is the entry point. It stores the context and delegate, then calls isPopAlert, which also sets
 * the update and permission-change flags that are read later. It may query the online update
 * config through checkPrivacyUpdate, and it reaches startPrivacyAlert through showSplashPage. The
 * agree flag, the last-agree time used for a two-day window, the accepted update version and the
 * mix-mode flag persist in shared preferences, so these decisions carry across launches. Game
 * builds also get a separate confirm page, driven by enterConfirmPage, closeConfirmPage and
 * reopenConfirmPage.
 */
package com.lorlatra.common.privacyv2.component;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.common.privacy.base.component.PrivacyBaseProviderImpl;
import com.lorlatra.common.privacyv2.tools.GlobalConstants;
import com.lorlatra.common.privacyv2.ui.customAlert.CustomAlert;
import com.lorlatra.common.privacyv2.ui.customAlert.CustomBasePage;
import com.lorlatra.common.privacyv2.ui.customAlert.CustomPage1;
import com.lorlatra.common.privacyv2.ui.customAlert.CustomPage11;
import com.lorlatra.common.privacyv2.ui.customAlert.CustomPage12;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.eligibleage.EligibleAgeHelper;
import com.weltaria.common.helper.BanhaoHelper;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.permission.PermissionAdapter;
import com.common.common.permission.PermissionConfigTool;
import com.weltaria.common.permission.Permissions;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.route.privacy.PrivacyProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance holds the dialog state for a run: the current page, the delegate, and the flags
 * computed by isPopAlert. Most methods read the context through getContext, so showPrivacy must
 * have set mContext before they are called.
 */
public class PrivacyProviderImpl implements PrivacyProvider {

    private static final String TAG = "PrivacyProviderImpl";
    /**
     * Holds the epoch-seconds time, stored as a string, that starts the frequency window checked
     * by isAtPermissionFrequencyControl.
     */
    private static String PRIVACY_ALERT_LAST_SHOW_TIME_KEY = "PRIVACY_ALERT_LAST_SHOW_TIME_KEY";
    /**
     * Holds the last update version the user accepted; checkPrivacyUpdate shows an update only
     * when the online version is greater.
     */
    private static String DBT_PRIVACY_UPDATE_VERSION_KEY = "DBT_PRIVACY_UPDATE_VERSION_KEY";
    private static int PRIVACY_ALERT_FREQUENCY_CONTROL_DAY = 2;// 弹窗频次控制天数：2天，默认2天。
    private static final int DEFAULT_SPLASH_DURATION = 500;
    /**
     * Created lazily by each accessor from the "DBTPrivacy" file, or set directly in showPrivacy,
     * so every path reads the same store.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Set once startPrivacyAlert has shown a dialog; enterConfirmPage then skips its own page and
     * reports code 13.
     */
    private boolean isAlertDialog;// 判断隐私弹窗是否存在
    final static String PrivacyManagerVersion = "1.1.2";//当前管理器版本号信息
    /**
     * Starts null and is assigned in showPrivacy; getContext dereferences it without a null check.
     */
    private WeakReference<Context> mContext = null;
    private PrivacyDelegate mDelegate;
    private final String DBT_PRIVACY_DLG = "dbt_privacy_dlg";
    private final String DBT_PRIVACY_AGREE = "dbt_privacy_agree";
    private final String DBT_PRIVACY_DISAGREE_PRE = "dbt_privacy_disagree_pre";
    private final String DBT_PRIVACY_AGREE_DLG2 = "dbt_privacy_agree_dlg2";
    private final String DBT_PRIVACY_DISAGREE_DLG2 = "dbt_privacy_disagree_dlg2";

    /**
     * Caches the weighted length of each sorted item so the comparator does not recompute it on
     * every comparison.
     */
    private HashMap<String, Integer> banhaoItemMap;

    /**
     * The page currently or last shown: CustomPage1, CustomPage12 or CustomPage11.
     * closeConfirmPage and reopenConfirmPage act on it only when it is a CustomPage11.
     */
    private CustomBasePage mAlertView;
    /**
     * Bound to the main looper, so posts from other threads run the dialog calls on the UI thread.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper());
    /**
     * Set by checkPrivacyUpdate when a newer version is found, and written to preferences only
     * when the user confirms the update page.
     */
    private int updateVersion;
    /**
     * Written by isPopAlert. It reads as false until isPopAlert has run in the current showPrivacy
     * call.
     */
    private boolean canShowUpdateDialog = false;//更新弹窗是否可显示
    /**
     * Copied from PermissionAdapter inside isPopAlert. When true, showPrivacy forces mix mode on,
     * so the update dialog also lists permissions.
     */
    private boolean isUpdatedPermissionValid = false;

    public PrivacyProviderImpl(){
        banhaoItemMap = new HashMap<>();
    }

    /**
     * Reads the persisted agree flag, which defaults to false, creating the preferences handle
     * from the application if showPrivacy has not set it yet.
     */
    private boolean getAlreadyAgree(){
        if(sharedPreferences == null){
            sharedPreferences = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Activity.MODE_PRIVATE);
        }
        return sharedPreferences.getBoolean("alreadyAgreeFlag",false);
    }

    private Context getContext(){
        if(mContext.get() != null){
            return mContext.get();
        }
        return null;
    }

    public boolean isAgreePrivacy() {
        return getAlreadyAgree();
    }

    /**
     * Clears the agree flag, so the next isPopAlert can pop the consent dialog again, subject to
     * the frequency window.
     */
    public void enablePermissionAlert() {
        if(sharedPreferences == null){
            sharedPreferences = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Activity.MODE_PRIVATE);
        }
        sharedPreferences.edit().putBoolean("alreadyAgreeFlag", false).apply();
    }

    /**
     * Storing null makes isAtPermissionFrequencyControl see no start time and return false, so the
     * window no longer suppresses the dialog.
     */
    public void emptyPermissionFrequencyControl() {
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), PRIVACY_ALERT_LAST_SHOW_TIME_KEY, null);
    }

    /**
     * The time is stored in seconds, not milliseconds, because isAtPermissionFrequencyControl
     * divides the difference by 3600 and 24 to get whole days.
     */
    public void resetPermissionFrequencyControlStartTime() {
        String nowSeconds = Long.toString(System.currentTimeMillis() / 1000);
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), PRIVACY_ALERT_LAST_SHOW_TIME_KEY, nowSeconds);
        DBTLogger.LogD(TAG,"resetPermissionFrequencyControlStartTime = "+nowSeconds);
    }

    private int getLocalPrivacyUpdateVersion(){
        return SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(),DBT_PRIVACY_UPDATE_VERSION_KEY,0);
    }

    /**
     * Persists the version captured by checkPrivacyUpdate, so the same online version compares as
     * not newer on later launches.
     */
    private void setLocalPrivacyUpdateVersion(){
        int _updateVersion = updateVersion;
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(),DBT_PRIVACY_UPDATE_VERSION_KEY,_updateVersion);
    }

    /**
     * Marks consent both in the base provider's static state and in the persisted flag.
     * getAlreadyAgree then returns true, and isPopAlert stops requiring the dialog on that basis.
     */
    private void invalidAlert(){
        if(sharedPreferences == null){
            sharedPreferences = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Activity.MODE_PRIVATE);
        }
        PrivacyBaseProviderImpl.enableTempAlreadyAgreeStatic();
        sharedPreferences.edit().putBoolean("alreadyAgreeFlag", true).apply();
    }

    /**
     * Runs after an update is confirmed, recording the accepted version so the update prompt is
     * not repeated for it.
     */
    private void cacheUpdateInfo(){
        PrivacyBaseProviderImpl.enableTempAlreadyAgreeStatic();
        setLocalPrivacyUpdateVersion();
    }

    /**
     * Acts only for game builds and only on a visible CustomPage11. Calls from other threads are
     * posted to the main-thread handler, because the dialog must be dismissed on the UI thread.
     */
    public void closeConfirmPage() {
        DBTLogger.LogD(TAG,"closeConfirmPage Step1 ");
        if(!GlobalConstants.isGameApplication){
            return;
        }
        DBTLogger.LogD(TAG,"closeConfirmPage Step2 ");
        if(mAlertView != null && mAlertView.isShowing()){
            if(mAlertView instanceof CustomPage11){
                DBTLogger.LogD(TAG,"closeConfirmPage Step3 ");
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

    /**
     * Shows the existing CustomPage11 again only if it is hidden and a delegate is still set. The
     * confirm handler nulls mDelegate after reporting code 12, so a confirmed page is not
     * reopened.
     */
    public void reopenConfirmPage() {
        DBTLogger.LogD(TAG,"reopenConfirmPage Step1 ");
        if(!GlobalConstants.isGameApplication){
            return;
        }
        DBTLogger.LogD(TAG,"reopenConfirmPage Step2 ");
        if(mAlertView != null && (mAlertView instanceof CustomPage11)){
            if(!mAlertView.isShowing() && mDelegate != null){
                DBTLogger.LogD(TAG,"reopenConfirmPage Step3 ");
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
     * Reports code 13 without showing anything when the build is not a game, when a privacy alert
     * was already shown by this instance, or when the stored activity is gone or finishing.
     * Otherwise it keeps the callback and opens the confirm page.
     */
    public void enterConfirmPage(Context context, PrivacyDelegate callback){
        boolean isGame = GlobalConstants.isGameApplication;
        if(!isGame){
            this.mDelegate = callback;
            if(this.mDelegate != null){
                this.mDelegate.onComplete(13,"");
            }
            return;
        }
        if(isAlertDialog){
            this.mDelegate = callback;
            if(this.mDelegate != null){
                this.mDelegate.onComplete(13,"");
            }
            return;
        }
        // The context is cast to Activity here and by the page builders, so showPrivacy must have
        // been given an Activity.
        if(getContext() == null || ((Activity) getContext()).isFinishing()){
            DBTLogger.LogD(TAG,"StartAct is null or isFinish");
            this.mDelegate = callback;
            if(this.mDelegate != null){
                this.mDelegate.onComplete(13,"");
            }
            return;
        }
        this.mDelegate = callback;
        enterConfirmStartPage();
    }

    /**
     * Builds the confirm page with the age level and sorted item list, shows it, and stores it in
     * mAlertView so close and reopen can reach it.
     */
    void enterConfirmStartPage(){
        int level = getUnderAgeLimit();
        CustomPage11 alert1 = new CustomPage11(getContext(), level, getUptimizeSortList((Activity)getContext()), new CustomAlert.ItemClickListener() {
            @Override
            public void viewDismiss() {

            }

            @Override
            public boolean itemClick(int item, int clickactiontype) {
                // Confirm reports code 12 once and then drops the delegate, so a later reopen or
                // repeated confirm cannot report again.
                if(clickactiontype == CustomBasePage.CLICK_ACTION_CONFIRM){
                    if(mDelegate != null){
                        mDelegate.onComplete(12,"");
                        mDelegate = null;
                    }
                    HashMap<String,Object> hashMap = new HashMap<>();
                    hashMap.put("type","start_confirm");
                    BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, hashMap, new int[]{1});
                    return true;
                }else if(clickactiontype == 999) {// 适龄提示
                    EligibleAgeHelper.showEligibleAgeAlert((Activity)getContext());
                }
                return false;
            }
        });
        alert1.show();
        mAlertView = alert1;
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("type","start_show");
        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, hashMap, new int[]{1});
    }

    /**
     * Reads the JSON config "privacy_update_info", which has an integer "version" and a "content"
     * field, and compares the version with the stored one. For example, stored 3 and online 4 sets
     * updateVersion to 4, passes the notice plus the content to the callback, and returns true.
     * Online 3 returns false. Missing or malformed JSON, or a non-integer version, ends in the
     * catch block and also returns false.
     */
    public boolean checkPrivacyUpdate(PrivacyCheckCallback callback,String customContent){
        DBTLogger.LogD(TAG,"going to check privacy update content.");
        // The online config agent is initialised on demand, so the parameter lookup below works
        // even if nothing else has started it.
        if(!DBTOnlineConfigAgent.getInitialized()){
            DBTOnlineConfigAgent.init(UserAppHelper.curApp());
        }
        String privacyInfo = TypeUtil.ObjectToStringDef(BaseActivityHelper.getOnlineConfigParams("privacy_update_info"),null);
        if(!TextUtils.isEmpty(privacyInfo)){
            DBTLogger.LogD(TAG,"privacy update content exist.");
            try {
                JSONObject object = new JSONObject(privacyInfo);
                int oldVersion = getLocalPrivacyUpdateVersion();
                int newVersion = (int)object.get("version");
                DBTLogger.LogD(TAG,"privacy update oldVersion= "+ oldVersion + " newVersion= "+newVersion);
                if(newVersion > oldVersion){
                    updateVersion = newVersion;
                    String content = object.getString("content");
                    // 更新内容前固定加上隐私政策和用户协议的链接提示
                    String updateNotice = "隐私内容出现变更，详情请见<a href=\"http://privacy.html\">《隐私政策》</a>和<a href=\"http://xieyi.html\">《用户协议》</a>。";
                    if(!TextUtils.isEmpty(updateNotice)){
                        content = updateNotice + "<br>" + content;
                    }
                    if(!TextUtils.isEmpty(content)){
                        DBTLogger.LogD(TAG,"Going to show new update content");
                        if(callback != null) {
                            callback.onResult(0,content);
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                DBTLogger.LogD(TAG,"checkPrivacyUpdate fail");
            }
        }
        return false;
    }

    private void showUpdatePrivacy(String content){
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("alertType", "update");
    }

    private void showUpdateQuitPrivacy(String content){
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("alertType", "update");
    }

    /**
     * Waits DEFAULT_SPLASH_DURATION (500 ms) before building the dialog. The no-argument Handler
     * binds to the calling thread's Looper, so this must be called on a thread that has one,
     * normally the UI thread.
     */
    void showSplashPage(String privacyMessage,boolean mixMode) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startPrivacyAlert(privacyMessage,mixMode);
            }
        }, DEFAULT_SPLASH_DURATION);
    }

    /**
     * An empty message builds the first-consent page CustomPage1; a non-empty one builds the
     * update page CustomPage12. Both get the age level, the sorted item list and the permission
     * list.
     */
    private void startPrivacyAlert(String privacyMessage,boolean mixMode){
        int level = getUnderAgeLimit();
        CustomBasePage alert;
        // Increments a persisted counter of dialogs shown on this install; the count suffixes the
        // analytics events, for example "agree_3" when the user agrees on the third dialog.
        int dlgcount = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "dbt_privacy_dlg_count",0) + 1;
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "dbt_privacy_dlg_count",dlgcount);
        List<CustomPage1.PermissionListBean> list = getUpdatePermissionsBeanList((Activity)getContext());
        // Outside mix mode, an update message shows without the permission list; in mix mode, or
        // with no message, the permissions are listed.
        if(!mixMode){
            if(!TextUtils.isEmpty(privacyMessage)){
                list = null;
            }
        }
        if(TextUtils.isEmpty(privacyMessage)){
            alert = new CustomPage1(getContext(), false, level, getUptimizeSortList((Activity)getContext()), list, new CustomAlert.ItemClickListener() {
                @Override
                public void viewDismiss() {

                }

                @Override
                public boolean itemClick(int item, int clickactiontype) {
                    Log.d("ClickActionType", ""+clickactiontype);
                    // Quit reports code 0 to the delegate; leaving the app is up to the delegate.
                    if(clickactiontype == CustomBasePage.CLICK_ACTION_QUIT){
                        HashMap<String,Object> hashMap = new HashMap<>();
                        hashMap.put("type","quit");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, hashMap, new int[]{1});
                        if(mDelegate != null){
                            mDelegate.onComplete(0,"");
                        }
                        return true;
                    }else if(clickactiontype == 999) {// 适龄提示
                        EligibleAgeHelper.showEligibleAgeAlert((Activity)getContext());
                    }else if(clickactiontype == CustomBasePage.CLICK_ACTION_CONFIRM){
                        // Confirm persists consent before anything else, then restarts the
                        // frequency window and reports code 1 last, after the events are logged.
                        invalidAlert();
                        if(mAlertView != null){
                            mAlertView.dismiss();
                        }
                        BaseActivityHelper.onEvent("DBTPrivacyManager", "agree_" + dlgcount);
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_AGREE);
                        resetPermissionFrequencyControlStartTime();
                        HashMap<String,Object> hashMap = new HashMap<>();
                        hashMap.put("type","confirm");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, hashMap, new int[]{1});
                        if(mDelegate != null){
                            mDelegate.onComplete(1,"");
                        }
                    }else if(clickactiontype == CustomBasePage.CLICK_ACTION_PRIVACY){
                        PrivacyBaseProviderImpl.gotoPrivacyPolicyStatic((Activity)getContext());
                        HashMap<String,Object> hashMap = new HashMap<>();
                        hashMap.put("type","goPrivacy");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, hashMap, new int[]{1});
                    }else if(clickactiontype == CustomBasePage.CLICK_ACTION_LICENSE){
                        PrivacyBaseProviderImpl.gotoTermsServiceStatic((Activity)getContext());
                        HashMap<String,Object> hashMap = new HashMap<>();
                        hashMap.put("type","goLicense");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, hashMap, new int[]{1});
                    }
                    return false;
                }
            });
        }else{
            alert = new CustomPage12(getContext(), false, level, privacyMessage, getUptimizeSortList((Activity)getContext()), list, new CustomAlert.ItemClickListener() {
                @Override
                public void viewDismiss() {

                }

                @Override
                public boolean itemClick(int i, int clickactiontype) {
                    Log.d("ClickActionType", ""+clickactiontype);
                    if(clickactiontype == CustomBasePage.CLICK_ACTION_QUIT){
                        HashMap<String,Object> hashMap = new HashMap<>();
                        hashMap.put("type","update_quit");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, hashMap, new int[]{1});
                        if(mDelegate != null){
                            mDelegate.onComplete(0,"");
                        }
                        return true;
                    }else if(clickactiontype == 999) {// 适龄提示
                        EligibleAgeHelper.showEligibleAgeAlert((Activity)getContext());
                    }else if(clickactiontype == CustomBasePage.CLICK_ACTION_CONFIRM) {
                        invalidAlert();
                        enableMixMode(false);
                        cacheUpdateInfo();
                        if(mDelegate != null){
                            mDelegate.onComplete(1,"");
                        }
                        BaseActivityHelper.onEvent("DBTPrivacyManager", "agree_" + dlgcount);
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_AGREE);
                        resetPermissionFrequencyControlStartTime();
                        HashMap<String,Object> hashMap = new HashMap<>();
                        hashMap.put("type","update_confirm");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, hashMap, new int[]{1});
                        return true;
                    }else if(clickactiontype == CustomBasePage.CLICK_ACTION_PRIVACY){
                        PrivacyBaseProviderImpl.gotoPrivacyPolicyStatic((Activity)getContext());
                        HashMap<String,Object> hashMap = new HashMap<>();
                        hashMap.put("type","update_goPrivacy");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, hashMap, new int[]{1});
                    }else if(clickactiontype == CustomBasePage.CLICK_ACTION_LICENSE){
                        PrivacyBaseProviderImpl.gotoTermsServiceStatic((Activity)getContext());
                        HashMap<String,Object> hashMap = new HashMap<>();
                        hashMap.put("type","update_goLicense");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, hashMap, new int[]{1});
                    }
                    return false;
                }
            });
        }
        alert.show();
        mAlertView = alert;
        // Marking the alert as shown makes a later enterConfirmPage skip the confirm page and
        // report code 13.
        isAlertDialog = true;
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("type", TextUtils.isEmpty(privacyMessage)?"show":"update_show");
        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, hashMap, new int[]{1});
        BaseActivityHelper.onEvent("DBTPrivacyManager", "dbt_privacy_dlg_" + dlgcount);
    }

    /**
     * 开启权限询问过程
     * @param context
     * @param callback
     */
    public void showPrivacy(final Context context,final PrivacyDelegate callback){
        // Game mode is recomputed on every call from the HiddenYouxiBeian constant, and the other
        // methods read the static flag set here.
        boolean isGame = !ContantReader.getAdsContantValueBool("HiddenYouxiBeian", false);
        GlobalConstants.isGameApplication = isGame;
        // A visible dialog makes the call return at once; the delegate passed in this call is
        // neither stored nor notified.
        if(mAlertView != null && mAlertView.mAlertDialogue != null && mAlertView.mAlertDialogue.isShowing()){
            DBTLogger.LogD(TAG,"Already Presented Dialog. 【QUIT】 show new privacy dialog");
            return;
        }
        mContext = new WeakReference<>(context);
        mDelegate = callback;
        sharedPreferences = context.getSharedPreferences("DBTPrivacy", Activity.MODE_PRIVATE);
        // isPopAlert must run before isPopUpdateAlert below, because it is what sets
        // canShowUpdateDialog and isUpdatedPermissionValid.
        if(!isPopAlert()){
            // Even when no consent dialog is needed, a newer online policy version still shows the
            // update page without the permission list, and the method returns without reporting a
            // code.
            if(isPopUpdateAlert()){
                if(checkPrivacyUpdate(new PrivacyCheckCallback() {
                    @Override
                    public void onResult(int isAgree, String privacyMessage) {
                        showSplashPage(privacyMessage,false);
                    }
                },null)){
                    return;
                }
            }
            // With no dialog to show, temporary consent is granted. The delegate then gets -1 if
            // the last agree time falls within the two-day window, or 11 otherwise.
            PrivacyBaseProviderImpl.enableTempAlreadyAgreeStatic();
            if(isAtPermissionFrequencyControl()){
                DBTLogger.LogD(TAG,"Not Show Privacy Alert，But in PermissionFrequencyControl");
                if(mDelegate != null) {
                    mDelegate.onComplete(-1,"");
                }
                return;
            }
            if(mDelegate != null){
                mDelegate.onComplete(11,"");
            }
            return;
        }

        // When the consent dialog is due, an update message is merged into it only in mix mode,
        // which comes from preferences or is forced on by a permission change. Otherwise the plain
        // consent page is shown.
        if(isPopUpdateAlert()){
            boolean mixMode = getMixMode();
            if(isUpdatedPermissionValid){
                mixMode = true;
                enableMixMode(mixMode);
            }
            if(mixMode && checkPrivacyUpdate(new PrivacyCheckCallback() {
                @Override
                public void onResult(int isAgree, String privacyMessage) {
                    showSplashPage(privacyMessage,true);
                }
            },null)){
                return;
            }
        }
        showSplashPage(null,false);
    }

    /**
     * Persists the mix-mode flag read back by getMixMode on later launches; it needs a non-null
     * context.
     */
    void enableMixMode(boolean mixmode){
        SharedPreferencesUtil.getInstance().setBoolean(getContext(),"enable_privacy_MSG_mix_mode",mixmode);
    }

    /**
     * Callback for checkPrivacyUpdate. It is called with 0 and the assembled message only when a
     * newer version has content.
     */
    interface PrivacyCheckCallback{
        void onResult(int isAgree, String privacyMessage);
    }


    /**
     * Dismisses any stored page and drops the reference, so a later showPrivacy is not blocked by
     * the visible-dialog check.
     */
    @Override
    public void onDestroy() {
        DBTLogger.LogD(TAG,"onDestroy ");
        if(mAlertView != null){
            mAlertView.dismiss();
            mAlertView = null;
        }
    }

    /**
     * Returns true when the stored start time is less than PRIVACY_ALERT_FREQUENCY_CONTROL_DAY
     * whole days ago. For example, a start 1.5 days ago gives diffDays 1, which is true, and a
     * start 2 days ago gives 2, which is false. A clock set back by under a day still divides to 0
     * and counts as inside. A stored value that is not a number makes Long.parseLong throw.
     */
    private boolean isAtPermissionFrequencyControl(){

        String curStartTime = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(),PRIVACY_ALERT_LAST_SHOW_TIME_KEY,null);
        if(curStartTime != null){// 若不存在上一次起始时间（不需要频控），则返回false
            long lastStartTime = Long.parseLong(curStartTime);
            long nowSeconds = (System.currentTimeMillis() / 1000);
            long diffDays = (nowSeconds - lastStartTime) / 3600 / 24;
            DBTLogger.LogD(TAG,"isAtPermissionFrequencyControl diff day == "+diffDays);
            if(diffDays >= 0 && diffDays < PRIVACY_ALERT_FREQUENCY_CONTROL_DAY){
                return true;
            }
        }
        return false;
    }

    /**
     * Only meaningful after isPopAlert has run in the same showPrivacy call.
     */
    private boolean isPopUpdateAlert(){
        return canShowUpdateDialog;
    }

    /**
     * 判断是否弹窗
     *
     * @return 需要弹窗返回true, 不用弹窗返回false
     */
    private boolean isPopAlert(){
        BaseActivityHelper.isInstallVersion(getContext());

        String cn_local_code = ChannelUtil.instance().getChannelLocal();
        boolean isCnLocale = "cn".equalsIgnoreCase(cn_local_code);//判断地区
        String channel = UserAppHelper.getUmengChannel();
        // A matching channel name counts as the local region even when the channel locale says
        // otherwise.
        if (channel != null && channel.equalsIgnoreCase("oppo")){//oppo渠道视为国内地区
            isCnLocale = true;
        }

        // The "AppLocation" constant must be 0, its default, for any dialog to be allowed.
        int localCode = ContantReader.getAdsContantValueInt("AppLocation", 0);
        boolean isItForeign = (localCode == 0);

        boolean isInMarket = ContantReader.getAdsContantValueBool("ShowStartActPrivacyDlg", true);
        //渠道用户是否已经同意过
        boolean alreadyAgree = getAlreadyAgree();

        boolean isPermissionUpdate = PermissionAdapter.getIsPermissionUpdated((Activity) getContext());
        isUpdatedPermissionValid = isPermissionUpdate;
        DBTLogger.LogD(TAG,"CN地区："+isCnLocale+",市场需要:"+isInMarket+",用户同意:"+alreadyAgree);

        // All three checks must pass; for a channel matched by isHuaweiChannel, the locale check
        // is dropped and only market and location are needed.
        boolean countryAble = isInMarket && isItForeign && isCnLocale;
        if(isHuaweiChannel()){
            countryAble = isInMarket && isItForeign;
        }

        // The dialog is due when consent is missing and the frequency window has passed, or when
        // permissions changed even though the user already agreed.
        boolean showDialogTime = ((!alreadyAgree && !isAtPermissionFrequencyControl()));
        canShowUpdateDialog = countryAble;
        DBTLogger.LogD(TAG,"权限升级："+isPermissionUpdate+",时间间隔判断:"+showDialogTime);
        if(canShowUpdateDialog && (showDialogTime || isPermissionUpdate)){
            return true;
        }
        return false;
    }

    /**
     * Matches by substring, so any channel string containing the text qualifies, not only an exact
     * name.
     */
    public static boolean isHuaweiChannel(){
        String channel = ChannelUtil.instance().getAppChannel();
        return channel != null && channel.contains("huawei");
    }

    /**
     * On API 23 and above it lists only the updated permissions; on older devices it lists every
     * permission. In both cases the configured added permissions are appended once each. Each
     * permission is mapped to its name and description, and permissions that share an identifier
     * produce one entry; those with no config entry are skipped. A null base array gives an empty
     * list.
     */
    public List<CustomPage1.PermissionListBean> getUpdatePermissionsBeanList(Activity activity){
        List<CustomPage1.PermissionListBean> list = new ArrayList<>();
        String[] permiArr;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permiArr = PermissionAdapter.getUpdatedPermissions(activity);
        } else {
            permiArr = Permissions.getPermissions();
        }
        if(permiArr == null){
            return list;
        }
        // Arrays.asList is fixed-size, so it is copied into an ArrayList before the added
        // permissions are appended.
        List<String> tmpList = Arrays.asList(permiArr);
        List<String> allList = new ArrayList<>(tmpList);
        List<String> addPermission = PermissionConfigTool.getInstance().getFullAddedPermission();
        for(String pp : addPermission) {
            if(!allList.contains(pp)){
                allList.add(pp);
            }
        }

        permiArr = allList.toArray(new String[allList.size()]);
        if(permiArr != null){
            List<String> nameList = new ArrayList<>();
            for(String permission : permiArr){
                HashMap<String, String> permissionMap = PermissionConfigTool.getInstance().getPermissionDesc(permission);
                if (permissionMap != null) {
                    String indName = permissionMap.get("identifier");
                    String desc = permissionMap.get("name");
                    String subDesc = permissionMap.get("desc");
                    if (!nameList.contains(indName)) {
                        nameList.add(indName);
                        list.add(new CustomPage1.PermissionListBean(desc,subDesc));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Sorts the item list by weighted length, shortest first, and then places the item containing
     * the marker text at index 1. For example, lengths 6, 4 and 8 plus the marker item give 4,
     * marker, 6, 8. If the marker item is the only entry, the list is left empty after removal and
     * it is not put back. A null list, as for non-game builds, is returned as is.
     */
    private List<String> getUptimizeSortList(Activity activity){
        List<String> list = getBanhaoInGame(activity);
        if(list != null && list.size() > 0){
            String pos1Item = null;
            for(String item : list){
                if(item.contains("新广")) {
                    pos1Item = item;
                    break;
                }
            }
            if(pos1Item != null){
                list.remove(pos1Item);
            }
            Collections.sort(list, new Comparator<String>() {
                public int compare(String o1, String o2) {
                    return getItemLength(o1) - getItemLength(o2);
                }
            });
            if(pos1Item != null && list.size() >= 1){
                list.add(1,pos1Item);
            }
            return list;
        }
        return list;
    }

    /**
     * Returns null for non-game builds, and the callers treat that as no items.
     */
    public List<String> getBanhaoInGame(Activity activity) {
        if (!GlobalConstants.isGameApplication) {
            return null;
        }
        List<String> banhaoByPrivacy = BanhaoHelper.getBanhaoByPrivacy(activity);
        return banhaoByPrivacy;
    }

    /**
     * Returns the cached weighted length if present, or computes it with chineselength and caches
     * it. A key present with a null value falls back to the plain character count.
     */
    int getItemLength(String item){
        if(banhaoItemMap != null && banhaoItemMap.containsKey(item)){
            Integer cc = banhaoItemMap.get(item);
            if(cc == null)
                return item.length();
            return cc;
        }
        if(banhaoItemMap == null){
            banhaoItemMap = new HashMap<>();
        }
        int count = chineselength(item);
        banhaoItemMap.put(item,count);
        return count;
    }

    /**
     * Characters in the range U+0391 to U+FFE5 count 2 and all others count 1; for example, two
     * Latin letters followed by one CJK character give 1 + 1 + 2 = 4.
     */
    int chineselength(String str){
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (int i = 0; i < str.length(); i++) {
            /* 获取一个字符 */
            String temp = str.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                /* 中文字符长度为2 */
                valueLength += 2;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * Defaults to false when never written; like enableMixMode, it reads through getContext.
     */
    boolean getMixMode(){
        return SharedPreferencesUtil.getInstance().getBoolean(getContext(),"enable_privacy_MSG_mix_mode",false);
    }

    /**
     * The asset is chosen by the same HiddenYouxiBeian constant that sets game mode, so game
     * builds read UserPrivacyContent.txt and others read UserPrivacyContentApp.txt. A missing
     * asset is logged and null is returned.
     */
    public String getPrivacyStringFromAsset(){
        String content = null;
        try {
            boolean hideForeign = ContantReader.getAdsContantValueBool("HiddenYouxiBeian",false);
            InputStream inputStream = null;
            if(!hideForeign){
                inputStream = getContext().getAssets().open("UserPrivacyContent.txt");
            }else{
                inputStream = getContext().getAssets().open("UserPrivacyContentApp.txt");
            }
            content = getPrivacyString(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Returns null if the asset cannot be opened.
     */
    public String getPrivacyQuitStringFromAsset(){
        String content = null;
        try {
            InputStream inputStream  = getContext().getAssets().open("UserPrivacyQuitContent.txt");
            content = getPrivacyString(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Returns null if the asset cannot be opened.
     */
    public String getPrivacyTemplateStringFromAsset(){
        String content = null;
        try {
            InputStream inputStream  = getContext().getAssets().open("UserPrivacyTemplate.txt");
            content = getPrivacyString(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Decodes the stream as UTF-8 and rebuilds the text line by line, appending a newline after
     * every line, including the last; a read failure returns null instead of partial text.
     */
    private String getPrivacyString(InputStream inputStream){

        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    /**
     * Looks up the level through a static no-argument method found by reflection, so this class
     * needs no compile-time link to the game helper. Non-game builds and any lookup or invocation
     * failure give level 0.
     */
    int getUnderAgeLimit() {
        int level = 0;
        if(GlobalConstants.isGameApplication) {
            try {
                Class clz = Class.forName("com.weltaria.game.GameActHelper");
                Method method = clz.getMethod("getUnderAgeLimitLevelStatic");
                level = (int) method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return level;
    }

}
