/*
 * Tracks each user's sampling bucket and the player's current game context, and decides which
 * statistics events are reported. onNewEventFilter is the entry point. ui_open, ui_close,
 * element_use and game_behavior pass only when the user's stored ratio (from getUserRatio) is at
 * or below an online-config threshold. Every other event returns true after updating the game,
 * mode and level state, play counters kept in SharedPreferences, the last video name and the mode
 * difficulty. When the target marks include platform 1, the event is also stored as the latest
 * event unless a fixed ignore list or the online last_event_filter list excludes it. All of this
 * state lives in a lazily created singleton.
 */
package com.common.common.statistic;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.onlineconfig.OnlineConfigAgent;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class StatisticFilter {
    private static final String TAG = "COM-StatisticFilter";
    private static final String GAME_PARAM = "GAME_PARAM";
    /**
     * Trimmed items of the online last_event_filter value; null until the config first supplies a
     * non-empty string.
     */
    private List<String> lastEventFilter;
    /**
     * The raw config text last parsed, so tryFetchEventFilter only re-parses when the string
     * changes.
     */
    private String lastEventFilterS = "";
    /**
     * These fixed lists name events that filterAndStoreLatestEvent never stores as the latest
     * event; ads_revenue appears in two of them.
     */
    private List<String> filterList = Arrays.asList("gaming", "mode_gaming", "level_gaming","app_run","ui_open","ui_close","element_use","game_background");
    private List<String> filterList2 = Arrays.asList("pay_show", "pay_click", "pay_success", "pay_fail", "resume_request", "resume_success",
            "subscriptions_cancel","subscriptions_over","subscriptions_renew");
    private List<String> filterList3 = Arrays.asList("dbt_ad_request", "ads_revenue", "dbt_ad_success", "dbt_ad_showTimeOut", "ad_success_duration",
            "dbt_ad_ApiAutoJumpTrack", "inters_show_level", "inters_click_level", "video_click_level", "Insertads_all", "Insertads_select", "Insertads_show",
            "Insertads_nonet", "Insertads_nonet_permission", "stay_ad", "stay_ads_show", "stay_ads_click", "stay_ads_destory",
            "stay_receiver", "stay_service", "staty_activity", "stay_permission");
    /**
     * Events whose video_name property overwrites mVideoName.
     */
    private List<String> filterVideoList = Arrays.asList("video_show","video_click","video_play","video_success","video_unable","video_noAds","video_fail");
    private List<String> filterList4 = Arrays.asList("app_open","start_act","game_act","app_home","app_run_level","app_close","app_foreground",
            "app_background","start_act_exception","dbt_performance","app_permisssion_agree","get_config","ads_revenue","ads_user_value");


    private String lastEventId;//最近一次事件的 eventId
    private HashMap<String, Object> mapProperties;//事件对应参数
    private String mGameName;//当前游戏名
    private String mModeName;//当前游戏模式名
    private String mMainGameName;//主游戏名称
    private String mVideoName;
    private int mModeLevel;//当前游戏模式等级
    /**
     * 0 means not loaded yet; getUserRatio fills it on first use.
     */
    private int mRatio = 0;//用户标识比率
    /**
     * Stays -1 until a start-type event arrives.
     */
    private int mModeDifficulty =-1;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile StatisticFilter instance;

    private StatisticFilter() {
        tryFetchEventFilter();
    }

    private void filterAndStoreLatestEvent(String eventName, HashMap<String, Object> properties) {
        // These two events refresh the online filter but are never stored, since both are in the
        // fixed lists.
        if ("app_home".equals(eventName) || "app_run".equals(eventName)) {
            tryFetchEventFilter();
        }

        //不需要记录的事件过滤掉 filterList3  filterList  包含的事件
        if (filterList.contains(eventName) ||
                filterList2.contains(eventName)||
                filterList3.contains(eventName) || filterList4.contains(eventName)) {
            return;
        }

        //在线过滤的事件过滤掉
        if(lastEventFilter!=null &&
                lastEventFilter.contains(eventName)) {
            Logger.LogD(TAG, "current event is filter by online filter, event = " + eventName);
            return;
        }

        //记录最近事件
        lastEventId = eventName;
        // Stores the caller's map itself, not a copy, so later changes to that map show through
        // getLatestProperties.
        mapProperties = properties;
    }

    private void filterModeDifficulty(String eventName, HashMap<String, Object> properties){
        if("start".equals(eventName) || "mode_start".equals(eventName)
                || "game_start".equals(eventName) || "game_continue".equals(eventName)){
            // The assignment runs on every such event, so a start without mode_difficulty
            // overwrites the previous value with whatever ObjectToIntDef returns for the -1
            // fallback.
            mModeDifficulty =TypeUtil.ObjectToIntDef(properties.get("mode_difficulty"),-1);
        }
    }

    private void filterVideoName(String eventName, HashMap<String, Object> properties){
        if(filterVideoList.contains(eventName)){
            // Overwritten on every listed video event, even when video_name is absent.
            mVideoName =TypeUtil.ObjectToString(properties.get("video_name"));
        }
    }

    private int getGameCount(String keyName, boolean isAdd) {
        // Counters live under the GAME_PARAM tag, keyed by the name built by the caller. For
        // example, a stored 3 becomes 4 and is saved when isAdd is true, and is returned unchanged
        // when it is false.
        int iGameCount = SharedPreferencesUtil.getInstance().getIntWithTag(GAME_PARAM, keyName, 0);
        if (isAdd) {
            ++iGameCount;
            SharedPreferencesUtil.getInstance().setIntWithTag(GAME_PARAM, keyName, iGameCount);
        }
        log(keyName + " count:" + iGameCount);
        return iGameCount;
    }

    public static StatisticFilter getInstance() {
        // Double-checked locking: the lock is only taken while no instance exists yet.
        if (instance == null) {
            synchronized (StatisticFilter.class) {
                if (instance == null) {
                    instance = new StatisticFilter();
                }
            }
        }
        return instance;
    }

    private void log(String content) {
        Logger.LogD(TAG, content);
    }

    private void tryFetchEventFilter() {
        String filterText = OnlineConfigAgent.getConfigParams("last_event_filter");
        // An empty config keeps the previous list rather than clearing it, and an unchanged string
        // is not re-parsed.
        if ((!TextUtils.isEmpty(filterText)) && (!filterText.equals(lastEventFilterS)) && (!TextUtils.isEmpty(filterText))) {
            try {
                String[] items = filterText.split(",");
                List<String> temp = new ArrayList<>(Arrays.asList(items));
                for (int i = 0; i < temp.size(); i++) {
                    // Trimming lets "a, b" match event "b".
                    temp.set(i, temp.get(i).trim());
                }
                lastEventFilter = temp;
                lastEventFilterS = filterText;
                Logger.LogD(TAG, "在线参数下发的last event过滤列表为 = " + lastEventFilter.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /****************************************************************************/

    /**
     * 判断当前用户是否需要统计广告上报关键事件
     */
    public boolean AdReportFilter() {
        // This local shadows the field but holds the same persistent value from getUserRatio.
        int mRatio = getUserRatio();
        int AdReportRatio = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("AdReportRatio"), 0);
        log("AdReportRatio,mRatio:" + mRatio + ",AdReportRatio:" + AdReportRatio);
        // A missing value falls back to 0, which disables reporting; a value of 30 lets ratios 1
        // to 30 through.
        if (AdReportRatio == 0) {
            return false;
        }
        return mRatio <= AdReportRatio;
    }

    public boolean UIAndElementFilter() {
        int mRatio = getUserRatio();
        int UIAndElementRatio = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("UIAndElementRatio"), 0);
        log("UIAndElementFilter,mRatio:" + mRatio + ",UIAndElementRatio:" + UIAndElementRatio);
        if (UIAndElementRatio == 0) {
            return false;
        }
        return mRatio <= UIAndElementRatio;
    }

    public boolean buglyLoadAllInfoFilter() {
        int mRatio = getUserRatio();
        // Unlike the other gates, this one defaults to 100, so with no online value every user's
        // ratio passes.
        int buglyLoadAllInfoRatio = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("BuglyLoadAllInfoRatio"), 100);
        log("buglyLoadAllInfoFilter,mRatio:" + mRatio + ",BuglyLoadAllInfoRatio:" + buglyLoadAllInfoRatio);
        if (buglyLoadAllInfoRatio == 0) {
            return false;
        }
        return mRatio <= buglyLoadAllInfoRatio;
    }

    public boolean getGameBehaviorFilter() {
        int mRatio = getUserRatio();
        int gameBehaviorRatio = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("GameBehaviorRatio"), 0);
        log("GameBehaviorRatio,mRatio:" + mRatio + ",GameBehaviorRatio:" + gameBehaviorRatio);
        if (gameBehaviorRatio == 0) {
            return false;
        }
        return mRatio <= gameBehaviorRatio;
    }

    public String getGameName() {
        return mGameName;
    }

    public HashMap<String, Object> getGameProperties() {
        HashMap<String, Object> mapGameProperties = new HashMap<>();
        // Empty names are reported as "undefine"; mode_level is reported as stored, 0 when never
        // set.
        if (!TextUtils.isEmpty(mGameName)) {
            mapGameProperties.put("game_name", mGameName);
        } else {
            mapGameProperties.put("game_name", "undefine");
        }
        if (!TextUtils.isEmpty(mModeName)) {
            mapGameProperties.put("mode_name", mModeName);
        } else {
            mapGameProperties.put("mode_name", "undefine");
        }
        mapGameProperties.put("mode_level", mModeLevel);
        return mapGameProperties;
    }

    public String getLatestEvent() {
        return lastEventId;
    }

    public HashMap<String, Object> getLatestProperties() {
        return mapProperties;
    }

    public String getMainGameName() {
        // A null value means the lookup has not succeeded yet. Any exception, including missing
        // metaData, leaves it null so the next call retries, while an absent key caches "".
        if (null == mMainGameName) {
            ApplicationInfo appInfo;
            try {
                appInfo = UserAppHelper.curApp().getPackageManager().getApplicationInfo(
                        UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA);
                mMainGameName= appInfo.metaData.get("MAIN_GAME_NAME") == null ? "" : TypeUtil.ObjectToString(appInfo.metaData.get("MAIN_GAME_NAME"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mMainGameName;
    }

    public int getModeDifficulty() {
        return mModeDifficulty;
    }

    public int getModeLevel() {
        return mModeLevel;
    }

    public String getModeName() {
        return mModeName;
    }

    public int getUserRatio() {
        // The ratio is read from preferences, or drawn once and saved, so the same user keeps the
        // same bucket across launches.
        if (mRatio == 0) {
            mRatio = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "app_user_ratio", 0);
            if (mRatio == 0) {
                mRatio = CommonUtil.getRandom(1, 100);
                SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "app_user_ratio", mRatio);
            }
        }
        return mRatio;
    }

    public String getVideoName() {
        return mVideoName;
    }

    /**
     * 事件过滤器
     *
     * @param eventName
     * @param properties
     * @param targetMarks
     * @return
     */
    public boolean onNewEventFilter(String eventName, HashMap<String, Object> properties, int... targetMarks) {
        // eventName must be non-null; for these events the gate result alone is returned and no
        // game state changes.
        if (eventName.equals("ui_open") || eventName.equals("ui_close") || eventName.equals("element_use")) {
            // 对于ui_open/ui_close、element_use事件，引入在线控制在固定比例下才进行上报
            return UIAndElementFilter();

        } else if ("game_behavior".equals(eventName)) {
            return getGameBehaviorFilter();

        } else {
            // setting game info cache & count
            if (eventName.equals("start") || eventName.equals("gaming")) {
                // game total count
                // FilterParams = game_name, totalCount
                String gameName = String.valueOf(properties.get("game_name"));
                // eventID = start的时候，totalCount+1
                properties.put("total_count", getGameCount(gameName, eventName.equals("start")));
                // properties must be non-null here, and String.valueOf turns a missing game_name
                // into "null". start increments the per-game count while gaming only reads it, and
                // switching to a different game clears the mode name and level.
                if (eventName.equals("start")) {
                    if ((mGameName != null) && (!mGameName.equals(gameName))) {
                        mModeName = "";
                        mModeLevel = 0;
                    }
                    mGameName = gameName;
                }
            }

            if (eventName.equals("mode_start") || eventName.equals("mode_gaming")) {
                // mode total count
                // FilterParams = game_name, mode_name, totalCount
                String gameName = String.valueOf(properties.get("game_name"));
                // The counter key joins game and mode, e.g. "g1" and "easy" give "g1_easy"; the
                // game part is dropped only when game_name is present but empty.
                String modeName = String.valueOf(properties.get("mode_name"));

                String modelKey = "";
                StringBuilder targetGameName1 = new StringBuilder();
                if (!TextUtils.isEmpty(gameName)) {
                    targetGameName1.append(gameName).append("_").append(modeName);
                }

                modelKey = targetGameName1.toString();
                // eventID = mode_start的时候，totalCount+1
                properties.put("total_count", getGameCount(modelKey, eventName.equals("mode_start")));
                if (eventName.equals("mode_start")) {
                    // Entering a different mode resets the level to 0.
                    if ((mModeName != null) && (!mModeName.equals(modeName))) {
                        mModeLevel = 0;
                    }
                    mGameName = gameName;
                    mModeName = modeName;
                }
            }

            if (eventName.equals("game_start") || eventName.equals("level_gaming") || eventName.equals("game_continue")) {
                // eventID = game_start的时候，totalCount+1
                String gameName = String.valueOf(properties.get("game_name"));
                String modeName = String.valueOf(properties.get("mode_name"));

                int modeLevel = TypeUtil.ObjectToIntDef(properties.get("mode_level"), 0);
                String modesLevelKey = "";
                StringBuilder targetGameName2 = new StringBuilder();
                // The key joins the non-empty parts with the level, e.g. "g1", "easy", 3 gives
                // "g1_easy_3", and 3 with both names empty gives "3".
                if (!TextUtils.isEmpty(gameName)) {
                    targetGameName2.append(gameName).append("_");
                }
                if (!TextUtils.isEmpty(modeName)) {
                    targetGameName2.append(modeName).append("_");
                }
                targetGameName2.append(modeLevel);
                modesLevelKey = targetGameName2.toString();

                // Only game_start increments the count; level_gaming and game_continue read it.
                properties.put("total_count", getGameCount(modesLevelKey, eventName.equals("game_start")));
                // game_continue updates the current context like game_start, but does not add to
                // the count.
                if (eventName.equals("game_start") || eventName.equals("game_continue")) {
                    mGameName = gameName;
                    mModeName = modeName;
                    mModeLevel = modeLevel;
                }
            }
            filterVideoName(eventName,properties);
            filterModeDifficulty(eventName,properties);

            // Latest-event tracking only applies to events aimed at platform 1.
            if (StatisticHelper.containsPlatform(1, targetMarks)) {
                // new event callback
                filterAndStoreLatestEvent(eventName, properties);
            }
        }
        // Every event other than the four gated ones always passes.
        return true;
    }

    /**
     * The setters overwrite the context directly, without the resets done in onNewEventFilter.
     */
    public void setGameName(String strName) {
        mGameName = strName;
    }

    public void setModeLevel(int level) {
        mModeLevel = level;
    }

    public void setModeName(String strName) {
        mModeName = strName;
    }

}
