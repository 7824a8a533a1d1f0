/*
 * Turns the locally stored ad configuration JSON into a map from zone key to a typed zone config,
 * and fills shared state on the DAUAdzManager singleton along the way. loadConfig reads the raw
 * text and hands it to jsonBeanToConfig, which parses it with Gson, copies app-level values,
 * builds one config per zone by zone type, and registers child configs keyed by a location id
 * derived in getLocationId. Zones whose key contains "_A" or "_Z" are kept apart with their child
 * configs until checkConfigAB runs last. checkConfigAB uses the ad channel id to swap the matching
 * variant zones in for the plain ones, and replaceAdmobChildConfigs merges that variant's child
 * configs into the manager.
 */
package com.jh.configmanager;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.ChannelUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.TypeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdmobChildConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.jh.utils.VolumeBuyingSourceHelper;

import gson.config.bean.local.AdzConfig;
import gson.config.bean.local.Adzs;
import gson.config.bean.local.IdsInfo;
import gson.config.bean.local.VirIds;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载本地文件配置
 */
public class DAULocalConfig {
    /**
     * Suffixes that mark variant zone keys; any zone key containing one of them is staged apart
     * from the plain zones until checkConfigAB decides whether it is used.
     */
    private final static String TEST_A = "_A";
    private final static String TEST_Z = "_Z";

        /**
         * Zone type codes compared with Adzs.getZoneType() in jsonBeanToConfig to pick the config
         * subclass; ADS_TYPE_ICON and any other value fall through to a plain DAUAdzBaseConfig.
         */
        public static final int ADS_TYPE_BANNER = 0; // 广告位类型  banner
        public static final int ADS_TYPE_INTERS = 1; //  插屏
        public static final int ADS_TYPE_SPLASH = 2;  // 开屏
        public static final int ADS_TYPE_NATIVE = 3; // 原生
        public static final int ADS_TYPE_VIDEO = 4; // 激励视频
        public static final int ADS_TYPE_ICON = 7; // 原生icon

    /**
     * Values written to DAUAdzManager.chanl_TestAB when a variant is applied: "_testa" for channel
     * 0 ("_A" keys) and "_testb" for channel 1 ("_Z" keys).
     */
    private final static String CHANL_TESTA = "_testa";
    private final static String CHANL_TESTB = "_testb";
    public final static String ADS_CODE_VIDEO = "VIDEO";

    public final static String ADS_CODE_INTERSTITAL6 = "INTERSTITAL6";//插屏6

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DAULocalConfig instance = null;

    /**
     * Child configs from "_A" zones (A) and "_Z" zones (B), keyed by location id; both are cleared
     * at the start of each jsonBeanToConfig run, and at most one of them is merged into the
     * manager by replaceAdmobChildConfigs.
     */
    Map<String, DAUAdmobChildConfig> admobChildConfigs_A = new HashMap<String, DAUAdmobChildConfig>();
    Map<String, DAUAdmobChildConfig> admobChildConfigs_B = new HashMap<String, DAUAdmobChildConfig>();

    /**
     * 获得DAULocalConfig的实例
     */
    public static DAULocalConfig getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DAULocalConfig.class) {
                if (instance == null) {
                    instance = new DAULocalConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain the instance.
     */
    private DAULocalConfig() {

    }

    /**
     * 加载广告配置
     */
    public Map<String, DAUAdzBaseConfig> loadConfig(Context context) {
        // Returns null in the same cases as jsonBeanToConfig: empty content, unparsable JSON or no
        // app id.
        String configContant = DAUConfigFileManger.getInstance().getConfigContant(context);
        return jsonBeanToConfig(configContant);
    }

    /**
     * 根据渠道做AB测试，用AB广告位替换对应的普通广告位
     */
    private Map<String, DAUAdzBaseConfig> checkConfigAB(Map<String, DAUAdzBaseConfig> zCode
            , Map<String, DAUAdzBaseConfig> zCodeAbTest) {
        // abChanl is the key suffix searched for in the variant zone keys; chanl_Test is the label
        // stored on the manager if a replacement happens.
        String chanl_Test = "";
        String abChanl = "";
        int abChannel = ChannelUtil.instance().getAdChannelId();
        DAULogger.LogDForConfig("checkConfigAB abChannel :" + abChannel);
        // Channel 0 selects "_A", channel 1 selects "_Z", and any other id turns the variant logic
        // off, so the plain zones are returned unchanged.
        switch (abChannel) {
            case 0:
                abChanl = TEST_A;
                chanl_Test = CHANL_TESTA;
                break;

            case 1:
                abChanl = TEST_Z;
                chanl_Test = CHANL_TESTB;
                break;

            default:
                abChanl = "";
                chanl_Test = "";
                break;
        }

        // With no variant suffix the variant zones and their staged child configs are dropped, and
        // the manager's marker is cleared.
        if (TextUtils.isEmpty(abChanl)) {
            DAUAdzManager.getInstance().chanl_TestAB = "";
            return zCode;
        }
        boolean containsAB = false;
        // Only the variant entries whose key holds the active suffix are used; entries with the
        // other suffix are discarded along with their staged child configs.
        for (Map.Entry<String, DAUAdzBaseConfig> entry : zCodeAbTest.entrySet()) {
            String key = entry.getKey();
            DAUAdzBaseConfig baseConfig = entry.getValue();
            if (key.contains(abChanl)) {
                DAULogger.LogDForConfig("checkConfigAB key :" + key);
                // split cuts at the suffix, so "INTERSTITAL_A" gives ["INTERSTITAL"], and the
                // plain zone under that base key is removed before the variant is added under its
                // own full key.
                String zCodes[] = key.split(abChanl);
                DAULogger.LogDForConfig("checkConfigAB zCode :" + zCodes);
                if (abChannel == 1) {
                    zCode.remove(zCodes[0]);
                    zCode.put(key, baseConfig);
                } else {
                    zCode.remove(zCodes[0]);
                    zCode.put(key, baseConfig);

                }
                // containsAB records that at least one variant zone replaced its plain
                // counterpart; only then are the variant's child configs merged and the marker
                // set.
                containsAB = true;
            }
        }
        DAULogger.LogDForConfig("checkConfigAB containsAB :" + containsAB);
        // replaceAdmobChildConfigs must run here, after jsonBeanToConfig has filled both the
        // staging maps and the manager's plain child configs, so variant entries overwrite plain
        // ones that share a key.
        if (containsAB) {
            DAUAdzManager.getInstance().chanl_TestAB = chanl_Test;
            replaceAdmobChildConfigs(abChanl);
        } else {
            DAUAdzManager.getInstance().chanl_TestAB = "";
        }
        return zCode;
    }

    private void parsingCustomParams(Adzs adzs, DAUAdzBaseConfig mDAUAdzBaseConfig) {
        // customParam holds a JSON object of string pairs; its entries are merged into
        // customParams on the zone config and may overwrite existing keys.
        String customParam = adzs.getCustomParam();
        if (!TextUtils.isEmpty(customParam)) {
            String customParams = customParam;
            // Turns escaped quotes (backslash then quote) into plain quotes, so a JSON object
            // stored as an escaped string can be parsed.
            customParams = customParams.replace("\\\"", "\"");
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            try {
                HashMap<String, String> customParamsMap = gson
                        .fromJson(customParams, type);
                mDAUAdzBaseConfig.customParams.putAll(customParamsMap);
                // The value takes the form "first_second"; for example "20_90" splits into ["20",
                // "90"], and both parts go to initRequestTimeData with 30 and 60 given as the
                // fallback arguments.
                String str = mDAUAdzBaseConfig.customParams.get("service_delayed_request_time");
                if (!TextUtils.isEmpty(str)) {
                    // Values that do not split into exactly two parts, such as "20" or "1_2_3",
                    // are ignored.
                    String[] dataRequestTime = str.split("_");
                    if (dataRequestTime.length == 2) {
                        VolumeBuyingSourceHelper.getInstance()
                                .initRequestTimeData(TypeUtil.ObjectToIntDef(dataRequestTime[0], 30)
                                        , TypeUtil.ObjectToIntDef(dataRequestTime[1], 60));
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Derives the key used to register a child config: null or empty means skip this entry,
     * otherwise the returned string, after spaces are removed, becomes the map key.
     */
    private  String getLocationId(VirIds  virIds){
        String localId = virIds.getVirId();
        if(TextUtils.isEmpty(localId)){
            return null;
        }
        int platformId = virIds.getPlatformId();
        // Integer division also matches 80700 through 80799; for these platforms the last
        // character is cut, so "abc1" gives "abc", and a one-character id gives null.
        if(platformId == 807 || platformId/100 == 807){
            int locationIdSize = localId.length();
            if(locationIdSize  > 1){
                return localId.substring(0,locationIdSize-1);
            }else{
                return null;
            }
        }else{
            // For other platforms a comma-separated id picks one element; an id without a comma is
            // returned as is.
            if(localId.contains(",")){
                String[] locationIds = localId.split(",");
                // String.split drops trailing empty strings, so "," alone yields an empty array
                // and "" is returned, and "x," yields ["x"], which returns "x" below.
                if(locationIds==null||locationIds.length == 0){
                    return "";
                }
                String firstId = locationIds[0];
                // A single element, as in ",x" giving ["", "x"]? no: that is two elements; only an
                // input like "x," reaches here with one element and returns "x".
                if(locationIds.length < 2){
                    return firstId;
                }
                // If the first id contains "applovin" it always wins, even over a usable last id.
                if(firstId.contains("applovin")){
                    return firstId;
                }
                // 多个id时优先使用最后一个，为空或为"1"时退回第一个
                String lastId = locationIds[locationIds.length - 1];
                // For example "a,b,c" returns "c", while "a,b,1" and "a,b, " -> no, "a,b,1"
                // returns "a"; the last element is never empty here because split drops trailing
                // empty strings.
                if(!TextUtils.isEmpty(lastId) && !TextUtils.equals(lastId, "1")){
                    return lastId;
                }
                return firstId;
            }else{
                return localId;
            }
        }
    }

    /**
     * 把Bean类转成Config类
     */
    public Map<String, DAUAdzBaseConfig> jsonBeanToConfig(String config) {
        // Returns null, not an empty map, for null or empty input, for JSON that Gson cannot
        // parse, and for a config without an app id; callers must handle null.
        if (config == null || config.length() == 0) {
            return null;
        }
        Map<String, DAUAdzBaseConfig> zCode_B = new HashMap<String, DAUAdzBaseConfig>();
        Map<String, DAUAdzBaseConfig> zCode = new HashMap<String, DAUAdzBaseConfig>();

        Gson gson = new Gson();
        AdzConfig mAdzConfig = null;
        try {
            // A parse failure is only logged; mAdzConfig stays null and the check below returns
            // null.
            mAdzConfig = gson.fromJson(config, AdzConfig.class);
        }catch (Exception ex){
            DAULogger.LogDForConfig("Exception e : " + config);
        }

        // The app id is the minimum a usable config must have; nothing on the manager is changed
        // when it is missing.
        if (mAdzConfig == null || TextUtils.isEmpty(mAdzConfig.getAppId())) {
            return null;
        }

        // App-level values are written to the manager before any zone is parsed, so they are set
        // even when the config has no zones.
        DAUAdzManager.getInstance().appId = mAdzConfig.getAppId();
        DAULogger.LogDForConfig("jsonBeanToConfig adzConfig.getAppId() : " + mAdzConfig.getAppId());
        DAUAdzManager.getInstance().adsUpMoreDtl = mAdzConfig.getAdsUpMoreDtl();
        DAULogger.LogDForConfig("jsonBeanToConfig adzConfig.getCfgVer() : " + mAdzConfig.getCfgVer());
        DAUAdzManager.getInstance().cfgVer = mAdzConfig.getCfgVer();
        DAUAdzManager.getInstance().storeUrl = mAdzConfig.getStoreUrl();
        DAUAdzManager.getInstance().category = mAdzConfig.getCategory();
        DAUAdzManager.getInstance().adzTag = mAdzConfig.getAdzTag();
        // adzMap is rebuilt on each load, keyed by rotation id; entries with id 0 are skipped, and
        // a repeated id keeps the later entry.
        DAUAdzManager.getInstance().adzMap.clear();
        if (mAdzConfig.getAdzTag() != null && mAdzConfig.getAdzTag().size() > 0) {
            for (int j = 0; j < mAdzConfig.getAdzTag().size(); j++) {
                int id = mAdzConfig.getAdzTag().get(j).getRotaId();
                if (id != 0) {
                    DAUAdzManager.getInstance().adzMap.put(id, mAdzConfig.getAdzTag().get(j));
                }

            }
        }

        //保存appId
        SharedPreferencesUtil.getInstance().setString("KEY_DBT_JH_APPID",
                DAUAdzManager.getInstance().appId);

        //缓存的都重新加载
        DAUAdzManager.getInstance().admobChildConfigs.clear();

        // Both staging maps and the manager's child configs are cleared first because the zone
        // loop only adds entries; without this, ids from an earlier load would remain.
        admobChildConfigs_A.clear();
        admobChildConfigs_B.clear();
        // With no zones, checkConfigAB is still called so chanl_TestAB is reset; it returns the
        // empty zCode map.
        if (mAdzConfig.getAdzs() == null) {
            return checkConfigAB(zCode, zCode_B);
        }

        // Each zone becomes one config; the subclass and its type-specific fields are chosen by
        // zone type, and the shared fields are copied after the branch.
        for (Adzs adzs : mAdzConfig.getAdzs()) {
            DAUAdzBaseConfig mDAUAdzBaseConfig;
            int zoneType = adzs.getZoneType();
            String zKey = adzs.getZkey();
            if (ADS_TYPE_BANNER == zoneType) {
                mDAUAdzBaseConfig = new DAUBannerConfig();

                DAUBannerConfig mDAUBannerConfig = (DAUBannerConfig) mDAUAdzBaseConfig;

                mDAUBannerConfig.closeBtn = adzs.getCloseBtn();
                mDAUBannerConfig.banRefreshTime = adzs.getBanRefreshTime();
                mDAUBannerConfig.banCloseTime = adzs.getBanCloseTime();
            } else if (ADS_TYPE_INTERS == zoneType) {
                mDAUAdzBaseConfig = new DAUInterstitialConfig();

                DAUInterstitialConfig mDAUInterstitialConfig = (DAUInterstitialConfig) mDAUAdzBaseConfig;

                // homeinters is derived from the key with any "_A"/"_Z" suffix ignored:
                // INTERSTITAL gives 0, INTERSTITAL2 and INTERSTITAL3 give 1, INTERSTITAL4 gives 2,
                // INTERSTITAL5 gives 3, INTERSTITAL6 gives 4 and any other key gives 9.
                if ("INTERSTITAL5".equals(zKey)
                        || "INTERSTITAL5_A".equals(zKey)
                        || "INTERSTITAL5_Z".equals(zKey)) {
                    mDAUInterstitialConfig.homeinters = 3;//插屏5
                    mDAUInterstitialConfig.interOtherItst = adzs.getInterOtherItst();
                } else if ("INTERSTITAL4".equals(zKey)
                        || "INTERSTITAL4_A".equals(zKey)
                        || "INTERSTITAL4_Z".equals(zKey)) {
                    mDAUInterstitialConfig.homeinters = 2;//插屏4
                    mDAUInterstitialConfig.interOtherItst = adzs.getInterOtherItst();
                } else if ("INTERSTITAL2".equals(zKey)
                        || "INTERSTITAL2_A".equals(zKey)
                        || "INTERSTITAL2_Z".equals(zKey)
                        || "INTERSTITAL3".equals(zKey)
                        || "INTERSTITAL3_A".equals(zKey)
                        || "INTERSTITAL3_Z".equals(zKey)) {
                    mDAUInterstitialConfig.homeinters = 1;//插屏2
                } else {
                    if ("INTERSTITAL".equals(zKey)
                            || "INTERSTITAL_A".equals(zKey)
                            || "INTERSTITAL_Z".equals(zKey)) {
                        mDAUInterstitialConfig.homeinters = 0;//首页插屏
                    }else {
                        if("INTERSTITAL6".equals(zKey)
                                || "INTERSTITAL6_A".equals(zKey)
                                || "INTERSTITAL6_Z".equals(zKey)){
                            mDAUInterstitialConfig.homeinters = 4;//插屏6
                            mDAUInterstitialConfig.interOtherItst = adzs.getInterOtherItst();
                        }else {
                            // Keys are compared exactly, so a key such as "INTERSTITAL7" or one
                            // with a different suffix lands in 9.
                            mDAUInterstitialConfig.homeinters = 9;//其他插屏
                        }
                    }
                }
                mDAUInterstitialConfig.countDown = adzs.getCountDown();
                mDAUInterstitialConfig.reqInterTime = adzs.getReqInterTime();
            } else if (ADS_TYPE_SPLASH == zoneType) {
                mDAUAdzBaseConfig = new DAUSplashConfig();

                DAUSplashConfig mDAUSplashConfig = (DAUSplashConfig) mDAUAdzBaseConfig;
                mDAUSplashConfig.skipBtn = adzs.getSplaClickSkip();
                mDAUSplashConfig.showMaxTime = adzs.getSplaMaxShowTm();
                // hotsplash is 1 for SPLASH2 keys, 0 for SPLASH keys and 9 for the rest, with the
                // same "_A"/"_Z" variants accepted.
                if ("SPLASH2".equals(zKey)
                        || "SPLASH2_A".equals(zKey)
                        || "SPLASH2_Z".equals(zKey)) {
                    mDAUSplashConfig.hotsplash = 1;//热开屏
                } else if ("SPLASH".equals(zKey)
                        || "SPLASH_A".equals(zKey)
                        || "SPLASH_Z".equals(zKey)) {
                    mDAUSplashConfig.hotsplash = 0;//冷开屏
                } else {
                    mDAUSplashConfig.hotsplash = 9;//其他开屏
                }
            } else if (ADS_TYPE_NATIVE == zoneType) {
                mDAUAdzBaseConfig = (DAUAdzBaseConfig) new DAUNativeConfig();
            } else if (ADS_TYPE_VIDEO == zoneType) {
                mDAUAdzBaseConfig = (DAUAdzBaseConfig) new DAUVideoConfig();

                DAUVideoConfig mDAUVideoConfig = (DAUVideoConfig) mDAUAdzBaseConfig;

                mDAUVideoConfig.closeBtn = adzs.getCloseBtn();
                mDAUVideoConfig.reqInterTime = adzs.getReqInterTime();
                // videotype is 3, 2, 1 or 0 for VIDEO4, VIDEO3, VIDEO2 and VIDEO keys with their
                // variants, and 9 for any other key.
                if ("VIDEO4".equals(zKey)
                        || "VIDEO4_A".equals(zKey)
                        || "VIDEO4_Z".equals(zKey)) {
                    mDAUVideoConfig.videotype = 3;//激励视频4
                } else if ("VIDEO3".equals(zKey)
                        || "VIDEO3_A".equals(zKey)
                        || "VIDEO3_Z".equals(zKey)) {
                    mDAUVideoConfig.videotype = 2;//激励视频3
                } else if ("VIDEO2".equals(zKey)
                        || "VIDEO2_A".equals(zKey)
                        || "VIDEO2_Z".equals(zKey)) {

                    mDAUVideoConfig.videotype = 1;//激励视频2
                } else if ("VIDEO".equals(zKey)
                        || "VIDEO_A".equals(zKey)
                        || "VIDEO_Z".equals(zKey)) {
                    mDAUVideoConfig.videotype = 0;//激励视频
                } else {
                    mDAUVideoConfig.videotype = 9;//其他激励视频
                }
            } else {
                mDAUAdzBaseConfig = new DAUAdzBaseConfig();
            }
            // These fields are copied for every zone type, including the plain base config used
            // for unknown types.
            mDAUAdzBaseConfig.adzType = adzs.getZoneType();
            mDAUAdzBaseConfig.adzCode = adzs.getZkey();
            mDAUAdzBaseConfig.adzId = adzs.getAdzId();
            mDAUAdzBaseConfig.adzUnionType = adzs.getJhType();
            mDAUAdzBaseConfig.adzUnionIdVals = adzs.getJhId();
            mDAUAdzBaseConfig.customParam = adzs.getCustomParam();
            mDAUAdzBaseConfig.adzRefreshVer = adzs.getAdzVer();
            mDAUAdzBaseConfig.adSize = adzs.getZoneSize();
            mDAUAdzBaseConfig.acceptType = adzs.getAcceptType();

            mDAUAdzBaseConfig.skipOutTime = adzs.getRotaTimeout();
            mDAUAdzBaseConfig.reqOutTime = adzs.getReqTimeout();
            mDAUAdzBaseConfig.spaceTime = adzs.getSpaceTime();
            mDAUAdzBaseConfig.delayTime = adzs.getDelayTime();
            mDAUAdzBaseConfig.dayDelayTime = adzs.getDayDelayTime();
            mDAUAdzBaseConfig.reqOpzRule = adzs.getReqOpzRule();

            mDAUAdzBaseConfig.admobPlatVirIds = adzs.getVirIds();
            mDAUAdzBaseConfig.priority = adzs.getPriority();
            mDAUAdzBaseConfig.timesLimit = adzs.getTimesLimit();
            mDAUAdzBaseConfig.setId = adzs.getSetId();
            mDAUAdzBaseConfig.flowGroupId = adzs.getFlowGroupId();
            mDAUAdzBaseConfig.rotaId = adzs.getRotaId();
            mDAUAdzBaseConfig.adzReserved = adzs.getAdzReserved();
            mDAUAdzBaseConfig.setReserved = adzs.getSetReserved();
            mDAUAdzBaseConfig.flowGroupReserved = adzs.getFlowGroupReserved();
            mDAUAdzBaseConfig.rotaReserved = adzs.getRotaReserved();

            //摇一摇广告
            mDAUAdzBaseConfig.shakeAd = adzs.getShakeAd();
            mDAUAdzBaseConfig.shakeAdAcc = adzs.getShakeAdAcc();
            mDAUAdzBaseConfig.shakeAdAngle = adzs.getShakeAdAngle();


            // Runs after customParam is copied; a malformed value leaves customParams unchanged
            // because the exception is swallowed inside.
            parsingCustomParams(adzs, mDAUAdzBaseConfig);

            // Without a user value group these fields keep their defaults; with one, a missing
            // ecpm list becomes an empty list so ecpmLevels is not null.
            if (adzs.getUserValueGroup() != null) {
                mDAUAdzBaseConfig.timeLimit = adzs.getUserValueGroup().getTimeLimit();
                mDAUAdzBaseConfig.timesShow = adzs.getUserValueGroup().getTimesLimit();
                mDAUAdzBaseConfig.resetPeriod = adzs.getUserValueGroup().getResetPeriod();

                List<String> ecpmLevels = adzs.getUserValueGroup().getEcpmLevels();
                if (ecpmLevels == null) {
                    ecpmLevels = new ArrayList<>();
                }

                mDAUAdzBaseConfig.ecpmLevels = ecpmLevels;

                DAULogger.LogDByDebug("DAULocalConfig 上报间隔 " + mDAUAdzBaseConfig.timeLimit
                        + " 展示次数：" + mDAUAdzBaseConfig.timesShow +
                        " 重置周期：" + mDAUAdzBaseConfig.resetPeriod + " adsType：" + zoneType);
            }

            //广告位下的广告SDK id配置的解析
            List<VirIds> mAdmobPlatVirIds = mDAUAdzBaseConfig.admobPlatVirIds;
            // The zone-level virtual ids become child configs; pPlatId depends on the union type
            // (1, 3 or 6) and is 0 for any other type.
            if (mAdmobPlatVirIds != null) {
                int pPlatId = 0;
                if (mDAUAdzBaseConfig.adzUnionType == 1) {
                    pPlatId = 108;
                } else if (mDAUAdzBaseConfig.adzUnionType == 3) {
                    pPlatId = 760;
                } else if (mDAUAdzBaseConfig.adzUnionType == 6) {
                    pPlatId = 744;
                }
                // Entries whose location id is null or empty are skipped; spaces are then
                // stripped, so "ab c" registers as "abc".
                for (VirIds Ids : mAdmobPlatVirIds) {
                    String locationIds = getLocationId(Ids);
                    if(TextUtils.isEmpty(locationIds)){
                        continue;
                    }
                    if(locationIds != null){
                        locationIds = locationIds.replaceAll(" ","");
                    }
                    // The child config copies the zone's identity fields so a lookup by location
                    // id leads back to the zone; homeinters is copied only for interstitial zones.
                    DAUAdmobChildConfig mDAUAdmobChildConfig = new DAUAdmobChildConfig();
                    mDAUAdmobChildConfig.virId = Ids.getVirId() != null ? Ids.getVirId() : "";
                    mDAUAdmobChildConfig.adzId = mDAUAdzBaseConfig.adzId;
                    mDAUAdmobChildConfig.adzType = mDAUAdzBaseConfig.adzType;
                    mDAUAdmobChildConfig.adzUnionType = mDAUAdzBaseConfig.adzUnionType;
                    mDAUAdmobChildConfig.timesLimit = mDAUAdzBaseConfig.timesLimit;

                    mDAUAdmobChildConfig.platformId = Ids.getPlatformId();
                    mDAUAdmobChildConfig.pPlatId = pPlatId;
                    mDAUAdmobChildConfig.adzPlat = Ids.getAdzPlat();
                    mDAUAdmobChildConfig.setId = mDAUAdzBaseConfig.setId;
                    mDAUAdmobChildConfig.flowGroupId = mDAUAdzBaseConfig.flowGroupId;
                    mDAUAdmobChildConfig.rotaId = mDAUAdzBaseConfig.rotaId;
                    mDAUAdmobChildConfig.adzReserved = mDAUAdzBaseConfig.adzReserved;
                    mDAUAdmobChildConfig.setReserved = mDAUAdzBaseConfig.setReserved;
                    mDAUAdmobChildConfig.flowGroupReserved = mDAUAdzBaseConfig.flowGroupReserved;
                    mDAUAdmobChildConfig.rotaReserved = mDAUAdzBaseConfig.rotaReserved;
                    if (mDAUAdzBaseConfig instanceof DAUInterstitialConfig) {
                        DAUInterstitialConfig daUInterstitialConfig = (DAUInterstitialConfig) mDAUAdzBaseConfig;
                        mDAUAdmobChildConfig.homeinters = daUInterstitialConfig.homeinters;
                    }
                    // For these platform ids, including the x100 ranges matched by integer
                    // division, the zone type is appended to the key, so "abc" in an interstitial
                    // zone becomes "abc1"; this keeps one id used by several zone types from
                    // colliding.
                    if(Ids.getPlatformId()==647||Ids.getPlatformId()/100==647
                            || Ids.getPlatformId()==709||Ids.getPlatformId()/100==709
                            || Ids.getPlatformId()==657||Ids.getPlatformId()/100==657
                            || Ids.getPlatformId()==658||Ids.getPlatformId()/100==658
                            || Ids.getPlatformId()==659||Ids.getPlatformId()/100==659){
                        locationIds = locationIds + mDAUAdzBaseConfig.adzType;
                    }
                    // Variant zones write to the staging maps, plain zones straight into the
                    // manager; on a repeated key the later entry overwrites the earlier one.
                    if (adzs.getZkey().contains(TEST_A)) {
                        admobChildConfigs_A.put(locationIds, mDAUAdmobChildConfig);
                    } else if (adzs.getZkey().contains(TEST_Z)) {
                        admobChildConfigs_B.put(locationIds, mDAUAdmobChildConfig);
                    } else {
                        DAUAdzManager.getInstance().admobChildConfigs.put(locationIds, mDAUAdmobChildConfig);
                    }
                }
            }

            // The primary list gets entries with ensure 0 and the second list those with ensure 1;
            // entries with any other ensure value are in neither list, but their child configs are
            // still registered below.
            List<DAUAdPlatDistribConfig> admobPlatConfigs = new ArrayList<>();
            List<DAUAdPlatDistribConfig> admobPlatConfigOutList = new ArrayList<>();

            if (adzs.getIdsInfo() != null) {
                //按priority从小到大有序解析IdsInfo
                int index = 1;
                // Scans the whole IdsInfo list once per priority from 1 to 198, which yields the
                // entries sorted by priority while entries with the same priority keep their list
                // order; a priority below 1 or above 198 is never matched and the entry is
                // dropped.
                while (index < 199) {
                    for (IdsInfo mobBean : adzs.getIdsInfo()) {
                        if (mobBean.getPriority() != index) {
                            continue;
                        }
                        DAUAdPlatDistribConfig mDAUAdPlatDistribConfig = new DAUAdPlatDistribConfig();
                        mDAUAdPlatDistribConfig.platId = mobBean.getPlatformId();
                        mDAUAdPlatDistribConfig.adzPlat = mobBean.getAdzPlat();
                        mDAUAdPlatDistribConfig.adIdVals = mobBean.getIdVals();
                        mDAUAdPlatDistribConfig.adsStyleCode = mobBean.getAdsStyleCode();
                        mDAUAdPlatDistribConfig.priority = mobBean.getPriority();
                        mDAUAdPlatDistribConfig.percent = mobBean.getPercent();
                        mDAUAdPlatDistribConfig.groupId = mobBean.getGroupId();


                        mDAUAdPlatDistribConfig.reqInter = mobBean.getReqInter();
                        mDAUAdPlatDistribConfig.banShowTime = mobBean.getBanShowTime();
                        mDAUAdPlatDistribConfig.vSplaShowTm = mobBean.getvSplaShowTm();
                        mDAUAdPlatDistribConfig.timesLimit = mobBean.getTimesLimit();
                        mDAUAdPlatDistribConfig.clickAreaLegal = mobBean.getClickAreaLegal();
                        mDAUAdPlatDistribConfig.doublePop = mobBean.getDoublePop();
                        mDAUAdPlatDistribConfig.clsbtnPosition = mobBean.getClsBtnPosition();
                        mDAUAdPlatDistribConfig.clsbtnSize = mobBean.getClsBtnSize();
                        mDAUAdPlatDistribConfig.ensure = mobBean.getEnsure();
                        mDAUAdPlatDistribConfig.maxReqFailTimes = mobBean.getMaxReqFailTimes();
                        mDAUAdPlatDistribConfig.retryTimes = mobBean.getRetryTimes();
                        mDAUAdPlatDistribConfig.admobPlatVirIds = mobBean.getVirIds();
                        mDAUAdPlatDistribConfig.price = mobBean.getPrice();
                        mDAUAdPlatDistribConfig.rate = mobBean.getRate();
                        mDAUAdPlatDistribConfig.currency = mobBean.getCurrency();

                        // The config is added to its list before the two timeout fields are set;
                        // the list holds the same object, so those later assignments still show up
                        // in it.
                        if (mDAUAdPlatDistribConfig.ensure == 0) {
                            admobPlatConfigs.add(mDAUAdPlatDistribConfig);
                        } else if (mDAUAdPlatDistribConfig.ensure == 1) {
                            admobPlatConfigOutList.add(mDAUAdPlatDistribConfig);
                        }

                        mDAUAdPlatDistribConfig.rotaTimeout = mobBean.getRotaTimeout();
                        mDAUAdPlatDistribConfig.showOutTime = mobBean.getShowTimeOut();

                        // Same registration as the zone-level ids, except that pPlatId comes from
                        // this entry's platform id and timesLimit is not copied.
                        List<VirIds> admobPlatVirIdsList = mDAUAdPlatDistribConfig.admobPlatVirIds;
                        if (admobPlatVirIdsList != null) {
                            for (VirIds Ids : admobPlatVirIdsList) {
                                String locationId= getLocationId(Ids);
                                if(TextUtils.isEmpty(locationId)){
                                    continue;
                                }
                                if(locationId != null){
                                    locationId = locationId.replaceAll(" ","");
                                }
                                DAUAdmobChildConfig mDAUAdmobChildConfig = new DAUAdmobChildConfig();
                                mDAUAdmobChildConfig.virId = Ids.getVirId() != null ? Ids.getVirId() : "";
                                mDAUAdmobChildConfig.adzId = mDAUAdzBaseConfig.adzId;
                                mDAUAdmobChildConfig.adzType = mDAUAdzBaseConfig.adzType;
                                mDAUAdmobChildConfig.adzUnionType = mDAUAdzBaseConfig.adzUnionType;
                                mDAUAdmobChildConfig.platformId = Ids.getPlatformId();
                                mDAUAdmobChildConfig.pPlatId = mDAUAdPlatDistribConfig.platId;
                                mDAUAdmobChildConfig.setId = mDAUAdzBaseConfig.setId;
                                mDAUAdmobChildConfig.flowGroupId = mDAUAdzBaseConfig.flowGroupId;
                                mDAUAdmobChildConfig.rotaId = mDAUAdzBaseConfig.rotaId;
                                mDAUAdmobChildConfig.adzPlat = Ids.getAdzPlat();
                                mDAUAdmobChildConfig.adzReserved = mDAUAdzBaseConfig.adzReserved;
                                mDAUAdmobChildConfig.setReserved = mDAUAdzBaseConfig.setReserved;
                                mDAUAdmobChildConfig.flowGroupReserved = mDAUAdzBaseConfig.flowGroupReserved;
                                mDAUAdmobChildConfig.rotaReserved = mDAUAdzBaseConfig.rotaReserved;
                                if (mDAUAdzBaseConfig instanceof DAUInterstitialConfig) {
                                    DAUInterstitialConfig daUInterstitialConfig = (DAUInterstitialConfig) mDAUAdzBaseConfig;
                                    mDAUAdmobChildConfig.homeinters = daUInterstitialConfig.homeinters;
                                }

                                if(Ids.getPlatformId()==647||Ids.getPlatformId()/100==647
                                        || Ids.getPlatformId()==709||Ids.getPlatformId()/100==709
                                        || Ids.getPlatformId()==657||Ids.getPlatformId()/100==657
                                        || Ids.getPlatformId()==658||Ids.getPlatformId()/100==658
                                        || Ids.getPlatformId()==659||Ids.getPlatformId()/100==659){
                                    locationId = locationId + mDAUAdzBaseConfig.adzType;
                                }
                                if (adzs.getZkey().contains(TEST_A)) {
                                    admobChildConfigs_A.put(locationId, mDAUAdmobChildConfig);
                                } else if (adzs.getZkey().contains(TEST_Z)) {
                                    admobChildConfigs_B.put(locationId, mDAUAdmobChildConfig);
                                } else {
                                    DAUAdzManager.getInstance().admobChildConfigs.put(locationId, mDAUAdmobChildConfig);
                                }
                            }
                        }
                    }
                    index++;
                }
            }

            // Both lists are assigned even when empty, so these fields are not null after parsing.
            mDAUAdzBaseConfig.adPlatDistribConfigs = admobPlatConfigs;
            mDAUAdzBaseConfig.outAdPlatDistribConfigs = admobPlatConfigOutList;


            // Keys containing either suffix anywhere go to zCode_B for checkConfigAB, and a
            // repeated key keeps the last zone read.
            if (adzs.getZkey().contains(TEST_A) || adzs.getZkey().contains(TEST_Z)) {
                zCode_B.put(adzs.getZkey(), mDAUAdzBaseConfig);
            } else {
                zCode.put(adzs.getZkey(), mDAUAdzBaseConfig);
            }
        }

        // The returned map is zCode itself, updated in place by checkConfigAB.
        return checkConfigAB(zCode, zCode_B);
    }

    /**
     * Merges the chosen variant's staged child configs into the manager, overwriting entries with
     * the same location id.
     */
    private void replaceAdmobChildConfigs(String abChanl) {
        Map<String, DAUAdmobChildConfig> admobChildConfigTest = new HashMap<>();
        // Any other suffix leaves the empty map created above, so the manager is not changed.
        if (TextUtils.equals(abChanl, TEST_A)) {
            admobChildConfigTest = admobChildConfigs_A;
        } else if (TextUtils.equals(abChanl, TEST_Z)) {
            admobChildConfigTest = admobChildConfigs_B;
        }
        for (Map.Entry<String, DAUAdmobChildConfig> entry : admobChildConfigTest.entrySet()) {
            String key = entry.getKey();
            DAUAdmobChildConfig value = entry.getValue();
            DAUAdzManager.getInstance().admobChildConfigs.put(key, value);
        }
        DAULogger.LogDForConfig("replaceAdmobChildConfigs admobChildConfigs :" + DAUAdzManager.getInstance().admobChildConfigs);
    }


}
