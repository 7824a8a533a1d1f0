/*
 * Derives a value tier for ad types 1 and 4 from recent eCPM samples. saveEcpmValue pushes each
 * sample into an in-memory list. Once enough samples exist, it averages the newest N, stores the
 * result in SharedPreferences and counts how often the tier changes. getSpEcpmValue clears that
 * list, expires the stored value after the configured number of days, returns it and refreshes the
 * current tier from it. resetEcpmUpdateTimesAndReportNewEvent closes a reporting cycle by sending
 * the tier-change count as a statistics event and zeroing it; counters and tiers live only in the
 * single instance.
 */
package com.jh.utils;

import android.text.TextUtils;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatisticUtils;
import com.common.common.utils.TypeUtil;
import com.jh.sdk.DAUAdzManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsValueUtils {
    /**
     * Sample lists keyed by ad type, newest at index 0; only keys 1 and 4 exist, so samples for
     * any other type are dropped in saveEcpmValue.
     */
    private HashMap<Integer, List<Double>>  ecpmMap = new HashMap<Integer, List<Double>>();
    private final String KEY_ECPM = "key_ecpm";
    private final String KEY_ECPM_KEEP_TIME = "key_ecpm_time";
    private final String KEY_ECPM_DEFAULT_VALUE = "0";
    private final String KEY_NEW_EVENT = "ecpm_up_time";

    private static final String TAG = "AdsValue";
    /**
     * volatile pairs with the double-checked lock in getInstance so another thread never sees a
     * partly built instance.
     */
    private static volatile AdsValueUtils mInstance = null;
    /**
     * Last tier string ("min,max") matched per type; empty means no tier has matched, and tier
     * changes are only counted away from a non-empty tier.
     */
    private String currentIntEcpmLevel = "";
    private String currentVideoEcpmLevel = "";
    /**
     * Tier changes seen in the current reporting cycle; sent as "count" and zeroed when the cycle
     * closes.
     */
    private int intEcpmUpdateTimes = 0;
    private int videoEcpmUpdateTimes = 0;
    private int intTimeCount = 0; // 插全屏 计数
    private int videoTimeCount = 0; // 视频 计数
    /**
     * Arms cycle reporting; set by the first resetEcpmUpdateTimesAndReportNewEvent call or by
     * setUpdateTimeCount.
     */
    private boolean isUpdateTimeCount = false;

    private AdsValueUtils(){
        init();
    }

    public static AdsValueUtils getInstance() {
        if (mInstance == null) {
            synchronized (AdsValueUtils.class) {
                if (mInstance == null) {
                    mInstance = new AdsValueUtils();
                }
            }
        }
        return mInstance;
    }

    private void init() {
        ecpmMap.put(1, new ArrayList<Double>());
        ecpmMap.put(4, new ArrayList<Double>());
    }

    //  act 对应的 sp map 每次只取值
    public String getSpEcpmValue(int adzType) {
        // Dropping unsaved samples here means averaging starts again from an empty list after
        // every read.
        clearShowCacheVale(adzType);

        // 隔几天更新ecpm 有缓存 clear时同步及时更新
        isBeyondResetPeriod(adzType);
        String value = SharedPreferencesUtil.getInstance().getString(KEY_ECPM + adzType, KEY_ECPM_DEFAULT_VALUE);
        // Re-derives the tier from the stored average so saveEcpmValue compares later averages
        // against it; a stored "0" matches no level whose min is 0 or more, because the lower
        // bound is exclusive.
        setCurrentEcpmLevel(adzType, findBestNewEcpmLevel(adzType, TypeUtil.ObjectToDouble(value)));
        DAULogger.LogD(TAG + " getSpEcpmValue adzType: " + adzType + " ,ecpm:" + value);
        return value;
    }

    //  曝光用户 填充对应的广告收益集合
    public void saveEcpmValue(int adzType, double ecpm) {
        // 是否命中 ecpm 微调
        if(!needCalculatAdsEcpm(adzType)) {
            return;
        }

        List<Double> ecpmList = ecpmMap.get(adzType);
        if (ecpmList != null && ecpm != 0) {
            // Inserting at the front keeps the newest samples first for the averaging loop; zero
            // samples are skipped, and entries accumulate until getSpEcpmValue clears the list.
            ecpmList.add(0,ecpm);
            DAULogger.LogD(TAG + " saveEcpmValue adzType: " + adzType);
        }else {
            return;
        }

        int showTimes = DAUAdzManager.getInstance().getCalculationTimes(adzType);
        // Waits until at least showTimes samples exist; the zero check guards the division below,
        // since the config is read again here.
        if(ecpmList.size() < showTimes || showTimes == 0){
            return;
        }
        double ecpm_result = 0;

        //  取前几条
        for (int i = 0 ; i< showTimes; i++){
            ecpm_result += ecpmList.get(i);
        }

        // spTime holds the stored average under KEY_ECPM; while that is still the default "0", the
        // keep period is stamped to start now, so it counts from the first stored average.
        String spTime = SharedPreferencesUtil.getInstance().getString(KEY_ECPM+adzType, KEY_ECPM_DEFAULT_VALUE);
        //  缓存收集时间
        if ("0".equals(spTime)){
            long currentTime = System.currentTimeMillis();
            SharedPreferencesUtil.getInstance().setString(KEY_ECPM_KEEP_TIME + adzType, TypeUtil.ObjectToString(currentTime));
            DAULogger.LogD(TAG + " saveEcpmValue save time adzType : " + adzType + " ,spTime:" + currentTime);
        }


        // Mean of the newest showTimes samples times 1000; e.g. showTimes 3 with samples 0.004,
        // 0.006, 0.002 gives 0.012 * 1000 / 3 = 4.0.
        double mSpValue = ecpm_result * 1000/ showTimes;

        DAULogger.LogDByDebug("saveEcpm ===>> " + mSpValue);
        // Checked before saving so the change is measured against the previous tier; the call also
        // stores the new tier.
        if(isEcpmLevelsUpdate(adzType,mSpValue)){
            DAULogger.LogDByDebug("用户价值层级发生改变 adzType：" + adzType);
            addEcpmUpdateTimes(adzType);
        }

        SharedPreferencesUtil.getInstance().setString(KEY_ECPM + adzType, TypeUtil.ObjectToString(mSpValue));

    }

    /**
     * Only types 1 and 4 have counters; for other types writes are ignored and reads return 0.
     */
    private int getEcpmUpdateTimes(int adzType) {
        if(adzType == 1){
            return getIntEcpmUpdateTimes();
        } else if(adzType == 4){
            return getVideoEcpmUpdateTimes();
        }
        return 0;
    }

    private void addEcpmUpdateTimes(int adzType) {
        if(adzType == 1){
            setIntEcpmUpdateTimes(getIntEcpmUpdateTimes() + 1);
        }
        if( adzType == 4){
            setVideoEcpmUpdateTimes(getVideoEcpmUpdateTimes() + 1);
        }

    }

    private void resetEcpmUpdateTimes(int adzType) {
        setEcpmUpdateTimes(adzType, 0);
    }

    private int getTimeCount(int adzType){
        if(adzType == 1){
            return getIntTimeCount();
        }
        if( adzType == 4){
            return getVideoTimeCount();
        }
        return 0;
    }

    private void addTimeCount(int adzType){
        if(adzType == 1){
            setIntTimeCount(getIntTimeCount() + 1);
        }
        if( adzType == 4){
            setVideoTimeCount(getVideoTimeCount() + 1);
        }
    }
    private void resetTimeCount(int adzType){
        setTimeCount(adzType, 0);
    }

    private int getIntEcpmUpdateTimes() {
        return intEcpmUpdateTimes;
    }

    private void setIntEcpmUpdateTimes(int intEcpmUpdateTimes) {
        this.intEcpmUpdateTimes = intEcpmUpdateTimes;
    }

    private int getVideoEcpmUpdateTimes() {
        return videoEcpmUpdateTimes;
    }

    private int getIntTimeCount(){
        return intTimeCount;
    }
    private int getVideoTimeCount(){
        return videoTimeCount;
    }

    private void setTimeCount(int adzType, int value){
        if(adzType == 1){
            setIntTimeCount(value);
        }
        if( adzType == 4){
            setVideoTimeCount(value);
        }
    }

    private void setIntTimeCount(int value) {
        intTimeCount = value;
    }

    private void setVideoTimeCount(int value) {
        videoTimeCount = value;
    }

    private void setVideoEcpmUpdateTimes(int videoEcpmUpdateTimes) {
        this.videoEcpmUpdateTimes = videoEcpmUpdateTimes;
    }

    private void setEcpmUpdateTimes(int adzType, int value) {
        if(adzType == 1 ){
            setIntEcpmUpdateTimes(value);
        }
        if( adzType == 4){
            setVideoEcpmUpdateTimes(value);
        }
    }


    /**
     * True only when the old and new tier are both non-empty and differ; if either side is empty,
     * the tier is simply replaced, so entering a tier from none, or leaving all tiers, is not
     * counted.
     */
    private boolean isEcpmLevelsUpdate(int adzType,double ecpm){
        String value = getCurrentEcpmLevel(adzType);
        String newValue = findBestNewEcpmLevel(adzType,ecpm);
        if(TextUtils.isEmpty(value) || TextUtils.isEmpty(newValue)){
            setCurrentEcpmLevel(adzType,newValue);
            return false;
        }

        if(value.equals(newValue)){
            return false;
        }else{
            setCurrentEcpmLevel(adzType,newValue);
            return true;
        }

    }

    private String getCurrentEcpmLevel(int adzType){
        if(adzType == 1){
            return getCurrentIntEcpmLevel();
        }else if( adzType == 4){
            return getCurrentVideoEcpmLevel();
        }
        return "";
    }

    private void setCurrentEcpmLevel(int adzType,String currentEcpmLevel){
        if(adzType == 1 ){
            setCurrentIntEcpmLevel(currentEcpmLevel);
        }else if(adzType == 4){
            setCurrentVideoEcpmLevel(currentEcpmLevel);
        }
    }

    private String getCurrentIntEcpmLevel() {
        return currentIntEcpmLevel;
    }

    private void setCurrentIntEcpmLevel(String currentIntEcpmLevel) {
        this.currentIntEcpmLevel = currentIntEcpmLevel;
    }

    private String getCurrentVideoEcpmLevel() {
        return currentVideoEcpmLevel;
    }

    private void setCurrentVideoEcpmLevel(String currentVideoEcpmLevel) {
        this.currentVideoEcpmLevel = currentVideoEcpmLevel;
    }

    /**
     * Each level is a "min,max" string. Entries that are empty, have fewer than two parts or have
     * min >= max are skipped. The first level with min < ecpm <= max wins. E.g. with levels "0,5"
     * and "5,10", ecpm 5 gives "0,5", 7 gives "5,10" and 12 gives "".
     */
    private String findBestNewEcpmLevel(int adzType, double ecpm){
        List<String> list = DAUAdzManager.getInstance().getEcpmLevels(adzType);
        String result = "";
        if(list == null || list.size() == 0){
            return result;
        }

        for (String str: list) {
            if(TextUtils.isEmpty(str)){
                continue;
            }
            String[] strings = str.split(",");
            if(strings.length<2){
                continue;
            }

            if(TypeUtil.ObjectToDouble(strings[0]) >= TypeUtil.ObjectToDouble(strings[1]) ){
                continue;
            }

            double min = TypeUtil.ObjectToDouble(strings[0]);
            double max = TypeUtil.ObjectToDouble(strings[1]);

            if(ecpm> min && ecpm <= max){
                DAULogger.LogDByDebug("价值层级 ==>> " + str + " adzType ："  + adzType);
                return str;
            }
        }

        return result;
    }

    /**
     * Tiering is active for a type only when the configured day count and sample count are
     * non-zero and the level list is non-empty; saving samples and reporting events both depend on
     * this.
     */
    private boolean needCalculatAdsEcpm(int adzType) {

        int days = DAUAdzManager.getInstance().getCalculationDays(adzType);
        DAULogger.LogD(TAG + " needCalculatAdsEcpm adzType: " + adzType + " ,day:" + days);
        if(days == 0){
            return false;
        }
        int showTimes = DAUAdzManager.getInstance().getCalculationTimes(adzType);
        DAULogger.LogD(TAG + " needCalculatAdsEcpm adzType: " + adzType + " ,showTimes:" + showTimes);
        if(showTimes == 0){
            return false;
        }
        List<String> list = DAUAdzManager.getInstance().getEcpmLevels(adzType);
        return list != null && list.size() != 0;
    }

    /**
     * Reports only while tiering is active and a tier has been reached; otherwise the cycle
     * counter restarts at 0, so the next cycle is numbered 1.
     */
    private void adsOnNewEvent(int adzType) {
        if(needCalculatAdsEcpm(adzType) && !TextUtils.isEmpty(getCurrentEcpmLevel(adzType))){
            HashMap<String,Object> hashMap = new HashMap<>();
            hashMap.put("count",getEcpmUpdateTimes(adzType));
            hashMap.put("adz_type",adzType);
            hashMap.put("_cycle",getTimeCount(adzType));
            hashMap.put("interval_time",DAUAdzManager.getInstance().getConfigRateSpaceTime());
            StatisticUtils.onNewEvent(KEY_NEW_EVENT,hashMap, new int[]{1});
            DAULogger.LogDByDebug("adz_type ："  + adzType + " count（间隔周期越级次数）：" + getEcpmUpdateTimes(adzType) +" _cycle （间隔周期序号）："+ getTimeCount(adzType) +" interval_time（间隔周期时间）：" + DAUAdzManager.getInstance().getConfigRateSpaceTime());
        }else {
            resetTimeCount(adzType);
        }
    }


    /**
     * The first call only arms the flag, so the first cycle is never reported; each later call
     * closes a cycle for both ad types.
     */
    public void resetEcpmUpdateTimesAndReportNewEvent(){
        if(!isUpdateTimeCount()){
            setUpdateTimeCount(true);
            return ;
        }

        resetEcpmUpdateTimesAndReportNewEvent(1);
        resetEcpmUpdateTimesAndReportNewEvent(4);
    }

    /**
     * The cycle number is advanced before reporting so the event carries it, and the change count
     * is zeroed only after it has been sent.
     */
    private void resetEcpmUpdateTimesAndReportNewEvent(int adzType){
        addTimeCount(adzType);
        adsOnNewEvent(adzType);
        resetEcpmUpdateTimes(adzType);
    }

    /**
     *  过期删除 sp
     */
    private void isBeyondResetPeriod(int adzType){
        // With no stored start time the default is now, giving 0 days; the value is then cleared
        // only when the configured day count is 0, which means tiering is off.
        String beginTime = SharedPreferencesUtil.getInstance().getString(KEY_ECPM_KEEP_TIME+adzType,TypeUtil.ObjectToString(System.currentTimeMillis()));
        int betweenTime = CommonUtil.getIntervalDay(TypeUtil.ObjectToLong(beginTime), System.currentTimeMillis());
        // Once the keep period has passed, the stored average falls back to "0" and the cycle
        // counter restarts; the keep-time key is not rewritten here, so saveEcpmValue restamps it
        // on the next stored average.
        if(betweenTime >= DAUAdzManager.getInstance().getCalculationDays(adzType)){
            clearSpEcpmValue(adzType);
            resetTimeCount(adzType);
        }

    }

    /**
     *  清除 sp
     */
    private void clearSpEcpmValue(int adzType){
        SharedPreferencesUtil.getInstance().setString(KEY_ECPM+adzType, KEY_ECPM_DEFAULT_VALUE);
    }

    /**
     *  清除内存中的 收集
     */
    private void clearShowCacheVale(int adzType){
        List<Double> ecpmList = ecpmMap.get(adzType);
        if(ecpmList != null){
            ecpmList.clear();
        }
    }

    private boolean isUpdateTimeCount() {
        return isUpdateTimeCount;
    }

    public void setUpdateTimeCount(boolean updateTimeCount) {
        isUpdateTimeCount = updateTimeCount;
    }
}
