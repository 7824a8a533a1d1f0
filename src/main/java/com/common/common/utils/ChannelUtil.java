/*
 * Resolves which distribution channel, secondary channel, channel group and publishing region the
 * app reports, reading them from application meta-data, SharedPreferences and optional marker
 * files on storage. A single lazily created instance keeps the Context given to init, and the
 * SharedPreferences reads and writes go through that stored context. When the meta-data lists
 * several channels, getAppChannel draws one at random, either uniformly or by weight. It then
 * saves the chosen name, its index and an extra 0/1 draw, so every later call and restart returns
 * the same choice. The cached getters derive values from those stored results and save them under
 * their own keys, and small file helpers read and write parameter files.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.Channel;
import com.common.common.Constant;
import com.common.common.ConstantReader;
import com.common.common.UserAppHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * @Description:  渠道匹配工具
 */
public class ChannelUtil {
    public static final String TAG = "COM-ChannelUtil";
    /**
     * The non-final key fields start with one set of names, and the constructor swaps them for the
     * DBT_ names when the app type is SDK. They are static, so the switch changes the keys used by
     * every method here, both for SharedPreferences and for meta-data.
     */
    private static String CHANNEL2_KEY = "DBT_CHANNEL2";
    private static String CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String DBT_CHANNEL_KEY = "DBT_CHANNEL";
    private static final String DBT_CHANNEL2_KEY = "DBT_CHANNEL2";
    /**
     * Unlike the other channel keys, this one is never switched by the constructor, so the group
     * is always read under this name.
     */
    private static String CHANNEL_GROUP_KEY = "CHANNEL_GROUP";
    private static String CHANNEL_ID_KEY = "UMENG_CHANNEL_ID";
    private static final String DBT_CHANNEL_ID_KEY = "DBT_CHANNEL_ID";
    private static String CHANNEL_AD_ID_KEY = "UMENG_CHANNEL_AD_ID";
    private static final String DBT_CHANNEL_AD_ID_KEY = "DBT_CHANNEL_AD_ID";
    /**
     * The meta-data value under this key is a comma-separated list of entries with a colon inside
     * each; init takes the part after the colon as a marker-file suffix.
     */
    private static final String PUBLISH_LOCAL_KEY = "PUBLISH_LOCAL";
    private Context context;
    private boolean isSaveSDCardParamsIng = false; //是否正在保存参数

    /**
     * volatile makes the double-checked locking in instance() publish a fully constructed object
     * to other threads.
     */
    private volatile static ChannelUtil instance = null;
    /**
     * null means the group has not been looked up yet; getChannelGroup turns a failed lookup into
     * "" so the meta-data is read at most once.
     */
    private String mChannelGroup;
    @Nullable
    private String mMetaDataChannel = "";
    private String mMetaDataChannel2 = "";
    private String mMetaDataPublishLocal = "";
    /**
     * Set only by init when a matching marker file exists; when set, getChannelLocal returns it
     * ahead of everything else.
     */
    private String appToolPublishLocal;
    /**
     * -1 means no marker-file override; otherwise it is the position in the channel list whose
     * marker file was found, and getAppChannelId returns it directly.
     */
    private int appToolModifyChannelID = -1;
    private String appToolModifyChannel;
    /**
     * Runs once, because instance() creates a single object, so the static keys are switched at
     * most once.
     */
    private ChannelUtil() {
        //    初始化
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            CHANNEL_KEY = DBT_CHANNEL_KEY;
            CHANNEL2_KEY = DBT_CHANNEL2_KEY;
            CHANNEL_ID_KEY = DBT_CHANNEL_ID_KEY;
            CHANNEL_AD_ID_KEY = DBT_CHANNEL_AD_ID_KEY;
        }
    }

    public static ChannelUtil instance() {
        if (instance == null) {
            synchronized(ChannelUtil.class) {
                if (instance == null) {
                    instance = new ChannelUtil();
                }
            }
        }

        return instance;
    }

    /**
     * 渠道正则表达式
     */
    private static final Pattern CHANNEL_PATTERN = Pattern.compile("([a-zA-Z0-9]+):([0-9]+)");

    /**
     * Stores the context every later lookup uses, then looks for tool marker files named base path
     * + "_" + suffix. For example, with channel meta-data "a:3|b:7" it checks the files for a and
     * then b; if only the b file exists, the override becomes "b" with index 1.
     */
    public void init(Context context) {
        this.context = context;

        // Marker files are looked for only when logging is enabled, but the context is stored
        // either way.
        if (!Logger.isShowLog()) {
            return;
        }

        String channel = getMetaDataChannel();
        String path = "";
        if (!TextUtils.isEmpty(Logger.logPath)) {
            path = Logger.logPath;
        } else {
            // Without a configured log path, the base path is a directory under the external
            // storage root, named from the app key.
            String curPackageName = CommonUtil.getAppKey(Constant.sAppType.name, context);
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS" + File.separator + curPackageName + "_CommonTestModel";
        }

        //  检测是否有文件。修改渠道
        if (!TextUtils.isEmpty(channel) && channel.contains("|")) {
            String[] channelArr = channel.split("\\|");
            String chan = "";
            for (int i = 0; i < channelArr.length; i++) {
                chan = channelArr[i].split(":")[0];

                if (new File(path + "_" + chan).exists()) {
                    appToolModifyChannel = chan;
                    appToolModifyChannelID = i;
                    break;
                }
            }
        }

        //  检测是否有文件。修改本地
        String publishLocal = getMetaDataPublishLocal();
        // The list must contain a comma to be scanned; for each entry the part after the first
        // colon is the suffix, and the first file found wins.
        if (!TextUtils.isEmpty(publishLocal) && publishLocal.contains(",")) {
            String[] localArr = publishLocal.split(",");
            String local = "";
            for (int i = 0; i < localArr.length; i++) {
                local = localArr[i].split(":")[1];
                Log.e(TAG, "init: " + local);
                if (new File(path + "_" + local).exists()) {
                    appToolPublishLocal = local;
                    break;
                }
            }
        }
    }

    /**
     * Priority is the marker-file override, then the value already saved in SharedPreferences,
     * then a one-time pick from meta-data that is saved by saveChannelToSP.
     */
    public String getAppChannel() {
        //  获取工具文件的渠道号
        if (!TextUtils.isEmpty(appToolModifyChannel)) {
            return appToolModifyChannel;
        }

        //  SP中已保存的渠道直接返回
        String channel = SharedPreferencesUtil.getInstance().getString(context, CHANNEL_KEY, "");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        try {
            String metaDataChannel = getMetaDataChannel();

            if (TextUtils.isEmpty(metaDataChannel)) {
                Logger.LogE(TAG, "渠道(channel)为空");
                // Unweighted list: an index is drawn between 0 and length - 1 by
                // CommonUtil.getRandom, and the entry at that index is used as written.
                return "";
            } else if (metaDataChannel.contains("|") && !metaDataChannel.contains(":")){
                //  多渠道。没有比例
                Logger.LogD(TAG, "多渠道。没有比例" + metaDataChannel);
                String[] channelArr = metaDataChannel.split("\\|");
                int index = CommonUtil.getRandom(0, channelArr.length - 1);
                channel = channelArr[index];

                // Only the first entry gets the extra 0/1 draw, and a draw of 1 sends it through
                // getChannelEndWith9. Any other index is saved with ad id -1.
                if (index == 0) {
                    int rd = CommonUtil.getRandom(0,1);
                    if (rd == 0) {
                        return saveChannelToSP(channel, index, rd);
                    } else {
                        return saveChannelToSP(getChannelEndWith9(channel), index, rd);
                    }
                } else {
                    return saveChannelToSP(channel, index, -1);
                }
            } else if(!metaDataChannel.contains("|") || !metaDataChannel.contains(":")){
                //  只有单一渠道
                Logger.LogD(TAG, "只有单一渠道：" + metaDataChannel);
                int rd = CommonUtil.getRandom(0,1);
                if (rd == 0) {
                    return saveChannelToSP(metaDataChannel, -1, rd);
                } else {
                    return saveChannelToSP(getChannelEndWith9(metaDataChannel), -1, rd);
                }
            } else {
                //  多渠道。有比例
                Logger.LogD(TAG, "多渠道。有比例：" + metaDataChannel);
                //  解析配置比例
                List <ChannelRendomBean> rendomList = new ArrayList<>();
                String[] multiChannelArr = metaDataChannel.split("\\|");
                int id = 0;
                int rateSum = 0;
                for(String multiChannel : multiChannelArr){
                    String channelName = multiChannel.split(":")[0];
                    int rateNum = Integer.parseInt(multiChannel.split(":")[1]);
                    rateSum += rateNum;

                    ChannelRendomBean rendomBean = new ChannelRendomBean(id, rateNum, channelName);
                    rendomList.add(rendomBean);
                    id++;
                }
                // An all-zero total would divide by zero below; the exception is caught at the end
                // of this method, which then returns "" without saving.
                if(rateSum == 0) { throw new IllegalArgumentException("当前渠道配置有误，请检查渠道比例配置是否都为0");}

                // Math.random is in [0,1), and each entry covers the slice from the running total
                // before it to the running total after it, divided by the sum. For "a:1|b:3", the
                // sum is 4, a covers [0, 0.25] and b covers [0.25, 1]. A draw of 0.3 picks b (id
                // 1, ad id -1), while 0.1 picks a and then makes the 0/1 draw.
                double rendom = Math.random();
                Logger.LogD(TAG, "渠道随机数：" + rendom);
                int  temRate = 0;
                for (int j=0; j<rendomList.size(); j++) {
                    ChannelRendomBean bean = rendomList.get(j);
                    bean.setRateBegin(temRate / (rateSum * 1.0));
                    temRate += bean.getRateNum();
                    bean.setRateEnd(temRate / (rateSum * 1.0));
                    // Slices are tested in order, so a draw exactly on a shared boundary goes to
                    // the earlier entry. The temRate > 0 test stops leading zero-rate entries,
                    // whose slice is [0, 0], from matching.
                    if(temRate > 0 && rendom >= bean.getRateBegin() && rendom <= bean.getRateEnd()) {
                        Logger.LogD(TAG, "渠道随机数匹配到的区间：" + bean.getRateBegin() + "到" + bean.getRateEnd());
                        int index = bean.getId();
                        Logger.LogD(TAG, "渠道随机数匹配到的id：" + index);
                        channel = bean.getChannel();
                        Logger.LogD(TAG, "渠道随机数匹配到的渠道：" + channel);

                        if (index == 0) {
                            int rd = CommonUtil.getRandom(0,1);
                            if (rd == 0) {
                                return saveChannelToSP(channel, index, rd);
                            } else {
                                return saveChannelToSP(getChannelEndWith9(channel), index, rd);
                            }
                        } else {
                            return saveChannelToSP(channel, index, -1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.LogD(TAG, "渠道读取异常：" + e.getMessage());
            ToastUtils.getInstances().showToastInThread(context, "渠道读取异常:" + e.getMessage(), true);
        }

        return "";
    }

    /**
     * Holds one weighted entry during the draw; rateBegin and rateEnd are fractions of the total
     * rate, filled in by the loop in getAppChannel.
     */
    static class ChannelRendomBean {
        private int id;
        private int rateNum;
        private double rateBegin;
        private double rateEnd;
        private String channel;

        public ChannelRendomBean(int id, int rateNum) {
            this.id = id;
            this.rateNum = rateNum;
        }

        public ChannelRendomBean(int id, int rateNum, String channel) {
            this.id = id;
            this.rateNum = rateNum;
            this.channel = channel;
        }

        public String getChannel() {
            return channel;
        }

        public int getId() {
            return id;
        }

        public double getRateBegin() {
            return rateBegin;
        }

        public double getRateEnd() {
            return rateEnd;
        }

        public int getRateNum() {
            return rateNum;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setRateBegin(double rateBegin) {
            this.rateBegin = rateBegin;
        }

        public void setRateEnd(double rateEnd) {
            this.rateEnd = rateEnd;
        }

        public void setRateNum(int rateNum) {
            this.rateNum = rateNum;
        }
    }

    /**
     * 如果是A版本。给渠道加上9.  否则不加
     * */
    private String getChannelEndWith9(String channel){
        if (BaseActivityHelper.isAdsABTest()) {
            if(channel.endsWith("1")) {
                channel = channel.substring(0, channel.length() - 1) +"9";
            } else {
                channel += "9";
            }
        }
        return channel;
    }


    /**
     * 保存渠道参数
     * */
    public String saveChannelToSP(String channel, int channelIndex, int oddOrEven){
        boolean channelEndWithLocal = ConstantReader.getAdsContantValueBool("channelEndWithLocal", false);
        if (channel.contains("google") || channelEndWithLocal) {
            channel += "-" + getChannelLocal();
        }
        SharedPreferencesUtil.getInstance().setString(context, CHANNEL_KEY, channel);
        SharedPreferencesUtil.getInstance().setInt(context, CHANNEL_ID_KEY, channelIndex);
        SharedPreferencesUtil.getInstance().setInt(context, CHANNEL_AD_ID_KEY, oddOrEven);
        Logger.LogD(TAG, "渠道,channel=" + channel + ", channel id = "+ channelIndex + ", 广告渠道 id = " + oddOrEven);
        return channel;
    }

    /**
     * 获取二级渠道信息
     */
    public String getAppChannel2() {
        //SP中已保存的二级渠道直接返回
        String channel2 = SharedPreferencesUtil.getInstance().getString(context, CHANNEL2_KEY, "");
        if (!TextUtils.isEmpty(channel2)) {
            return channel2;
        }
        try {
            String readChannel2 = getMetaDataChannel2();
            Logger.LogD(TAG, "getAppChannel2---channel2:" + readChannel2);
            if (!TextUtils.isEmpty(readChannel2)) {
                SharedPreferencesUtil.getInstance().setString(context, CHANNEL2_KEY, readChannel2);
                return readChannel2;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        Logger.LogD(TAG, "二级渠道(dbt_channel2)为空");
        return "";
    }


    /**
     * The marker-file index wins. Otherwise the saved index is returned, or -1 if there is none.
     */
    public int getAppChannelId() {
        int channelId = -1;
        if (appToolModifyChannelID != -1) {
            return appToolModifyChannelID;
        }

        try {
            channelId = SharedPreferencesUtil.getInstance().getInt(context, CHANNEL_ID_KEY, -1);
        } catch (Exception e) {
            Logger.LogE("获取渠道ID出错:" + e.getMessage());
            try {
                // If the int read throws, the same key is read again as text and converted, with
                // -1 used when conversion fails.
                channelId = TypeUtil.ObjectToIntDef(SharedPreferencesUtil.getInstance().getString(context, CHANNEL_ID_KEY, "-1"), -1);
            } catch (Exception e2) {
                Logger.LogE("获取渠道ID出错2:" + e2.getMessage());
            }
        }

        return channelId;
    }


    /**
     * Returns -1 unless isInstallVersion is true; otherwise it reads the saved 0/1 draw with the
     * same text fallback as getAppChannelId.
     */
    public int getAdChannelId() {
        if (!BaseActivityHelper.isInstallVersion(context)) {
            return -1;
        }
        int channelId = -1;
        try {
            channelId = SharedPreferencesUtil.getInstance().getInt(context, CHANNEL_AD_ID_KEY, -1);
        } catch (Exception e) {
            Logger.LogE("获取渠道ID出错:" + e.getMessage());
            try {
                channelId = TypeUtil.ObjectToIntDef(SharedPreferencesUtil.getInstance().getString(context, CHANNEL_AD_ID_KEY, "-1"), -1);
            } catch (Exception e2) {
                Logger.LogE("获取渠道ID出错2:" + e2.getMessage());
            }
        }
        return channelId;
    }

    /**
     * Does nothing until init has stored a context.
     */
    public void setAppChannelIdStatic(int chId) {
        if (context != null) {
            SharedPreferencesUtil.getInstance().setInt(context, CHANNEL_ID_KEY, chId);
            Logger.LogD("外部设置渠道ID为:" + chId);
        }
    }

    /**
     * Exceptions, for example from a missing meta-data bundle, are printed and leave the cached
     * value as it was, so the next call retries.
     */
    public String getMetaDataChannel() {
        if (TextUtils.isEmpty(mMetaDataChannel)) {
            try {
                mMetaDataChannel = TypeUtil.ObjectToString(UserAppHelper.curApp().getPackageManager().getApplicationInfo(UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA).metaData.get(CHANNEL_KEY));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mMetaDataChannel;
    }


    public String getMetaDataChannel2() {
        if (TextUtils.isEmpty(mMetaDataChannel2)) {
            try {
                mMetaDataChannel2 = TypeUtil.ObjectToString(UserAppHelper.curApp().getPackageManager().getApplicationInfo(UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA).metaData.get(CHANNEL2_KEY));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mMetaDataChannel2;
    }


    public String getMetaDataPublishLocal() {
        if (TextUtils.isEmpty(mMetaDataPublishLocal)) {
            try {
                mMetaDataPublishLocal = TypeUtil.ObjectToString(UserAppHelper.curApp().getPackageManager().getApplicationInfo(UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA).metaData.get(PUBLISH_LOCAL_KEY));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mMetaDataPublishLocal;
    }


    /**
     * A channel counts as non-free if it contains any listed tag as a substring, or if it exactly
     * equals one of the tags checked by isHuaWeiMarket or isSamsungMarket.
     */
    public boolean isNotFreeMarket() {
        String channel = getUmengChannel();
        for (String tag : Constant.NOT_FREE_MARKET_EXHUAWEI_TAGS) {
            if (channel.contains(tag)) {
                return true;
            }
        }

        return isHuaWeiMarket() || isSamsungMarket();
    }

    /**
     * Unlike isNotFreeMarket, this needs an exact match with one of the tags.
     */
    public boolean isHuaWeiMarket() {
        String channel = getUmengChannel();
        for (String tag : Constant.HUAWEI_MARKET_TAGS) {
            if (channel.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    public boolean isHuaWeiForeign() {
        String channel = getUmengChannel();

        return Channel.HUAWEI_FOREIGN.equals(channel);
    }

    public boolean isMiGuKyMarket() {
        String channel = getUmengChannel();
        return Channel.MIGUKY.equals(channel);
    }

    /**
     * google、三星、亚马逊渠道
     */
    public boolean isForeignChannel() {
        String channel = getUmengChannel();
        return Channel.GOOGLE.equals(channel) || Channel.SAMSUNG.equals(channel) || Channel.AMAZON.equals(channel);
    }

    public boolean isSamsungMarket() {
        String channel = getUmengChannel();
        return Channel.SAMSUNG.equals(channel);
    }

    /**
     * 友盟渠道
     */
    public String getUmengChannel() {
        String channel = "";
        try {
            String metaDataChannel = getMetaDataChannel();
            if (metaDataChannel != null && !metaDataChannel.isEmpty()) {
                channel = metaDataChannel.split("\\|")[0];
                if (channel.contains(":")) {
                    channel = channel.substring(0, channel.indexOf(":"));
                }

                boolean channelEndWithLocal = ConstantReader.getAdsContantValueBool("channelEndWithLocal", false);
                if (channel.contains("google") || channelEndWithLocal) {
                    channel += "-" + getChannelLocal();
                }
            } else {
                Logger.LogD(TAG, "友盟渠道为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Reports whether the meta-data lists more than one channel, that is, whether it contains "|".
     */
    public boolean isSpliteChannelMode() {
        String channel = getMetaDataChannel();
        if (channel != null) {
            return channel.contains("|");
        } else {
            return false;
        }
    }

    /**
     * 友盟渠道标识
     */
    public String getChannelFlag() {
        String flag = "";
        try {
            String metaDataChannel = instance().getMetaDataChannel();
            if (metaDataChannel != null && !metaDataChannel.isEmpty()) {
                String[] channels = metaDataChannel.split("\\|");
                flag = channels[0];
                if (flag.contains(":")) {
                    flag = flag.substring(0, flag.indexOf(":"));
                }
                Logger.LogD("渠道标识:" + flag);
            } else {
                Logger.LogD("渠道标识为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 渠道组
     */
    public String getChannelGroup() {
        if (mChannelGroup == null) {
            try {
                // A failed read leaves the field null, and the check below replaces it with "".
                mChannelGroup = TypeUtil.ObjectToString(UserAppHelper.curApp().getPackageManager().getApplicationInfo(UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA).metaData.get(CHANNEL_GROUP_KEY));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mChannelGroup == null) {
                mChannelGroup = "";
            }
        }

        return mChannelGroup;
    }

    /**
     * 渠道本地地区
     */
    public String getChannelLocal() {
        if (!TextUtils.isEmpty(appToolPublishLocal)) {
            return appToolPublishLocal;
        }

        String local = SharedPreferencesUtil.getInstance().getString(context, "APPLocal", "");
        if (!TextUtils.isEmpty(local)) {
            Logger.LogD(TAG, "SP地区:" + local);
            return local;
        }

        String areaShort = DevicesUtils.getOsCountryCode(context);
        String language = LocaleUtils.getInstance().getLocaleLanguageString(context);
        // Language and time zone are only logged; only the country code decides the result.
        String timeZoneId = DevicesUtils.getOsTimeZone(context);
        String localSetup = "cn:cn,jp:ja,us:us,hk:tw,tw:tw,mo:tw";
        // The remote setting replaces the built-in list only when it is non-empty and contains a
        // colon.
        String localSetupOnline = ConstantReader.getAdsContantValueString("PublishLocal", localSetup);
        if (localSetupOnline != null && localSetupOnline.length() != 0 && localSetupOnline.contains(":")) {
            localSetup = localSetupOnline;
        }
        Logger.LogD(TAG, "语言:" + language + ",时区:" + timeZoneId + ",当前地区:" + areaShort + ", 所有地区:" + localSetup);
        String[] sts = localSetup.split(",");
        if (null != sts && sts.length > 0) {
            String ot = "ot";
            // Every entry is checked and a later match overwrites an earlier one, so the last pair
            // whose key ends the country code wins. With the built-in list, "hk" gives "tw", and
            // an unmatched code gives "ot".
            for (String area : sts) {
                String[] as = area.split(":");
                if (as.length == 2) {
                    if (areaShort.endsWith(as[0])) {
                        ot = as[1];
                    }
                }
            }
            local = ot;
        }
        Logger.LogD(TAG, "首次获取地区:" + local);
        SharedPreferencesUtil.getInstance().setString(context, "APPLocal", local);
        return local;
    }

    /**
     * Each cache is null until first use; after that the getters return it without touching
     * SharedPreferences.
     */
    private String cachedCHNL_AB;
    private String cachedCHNL_AZB;
    private String cachedCHNL_GROUP;
    private String cachedCHNL_FLAG;
    private String cachedCHNL_COUNTRY;

    /**
     * If no ad id is stored yet, getAppChannel is called to make and save the pick, and both ids
     * are read again.
     */
    private void getCachedChannelAB() {
        int cachedCHANNEL_AB = instance().getAppChannelId();
        int adsChannel = instance().getAdChannelId();

        if (adsChannel == -1) {
           instance().getAppChannel();

            cachedCHANNEL_AB = instance().getAppChannelId();
            adsChannel = instance().getAdChannelId();
        }

        // 渠道ID无效时按广告渠道取 9 或 0
        int cachedCHANNEL_AZB = cachedCHANNEL_AB;
        if (cachedCHANNEL_AB == 0 || cachedCHANNEL_AB == -1) {
            cachedCHANNEL_AZB = adsChannel == 1 ?  (0 + 9) : 0;
        }

        cachedCHNL_AZB = "" + cachedCHANNEL_AZB;
        cachedCHNL_AB = "" + cachedCHANNEL_AB;
        // Saved under ND_CHNL_ keys so later processes read the frozen values instead of deriving
        // them again.
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "ND_CHNL_" + "AZB", cachedCHANNEL_AZB);
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "ND_CHNL_" + "AB", cachedCHANNEL_AB);
    }

    public String getCachedCHNL_AB() {
        if (cachedCHNL_AB == null) {
            // -9999 marks a value that was never saved, and in that case both AB and AZB are
            // derived together.
            int ND_CHNL_AB = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "ND_CHNL_" + "AB", -9999);
            if (-9999 == ND_CHNL_AB) {
                getCachedChannelAB();
            } else {
                cachedCHNL_AB = ND_CHNL_AB + "";
            }
        }

        return cachedCHNL_AB;
    }

    public String getCachedCHNL_AZB() {
        if (cachedCHNL_AZB == null) {
            int ND_CHNL_AZB = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "ND_CHNL_" + "AZB", -9999);
            if (-9999 == ND_CHNL_AZB) {
                getCachedChannelAB();
            } else {
                cachedCHNL_AZB = ND_CHNL_AZB + "";
            }
        }

        return cachedCHNL_AZB;
    }

    /**
     * The first value computed is saved and reused from then on, even if getChannelLocal would
     * later return something else. The group and flag getters below work the same way.
     */
    public String getCachedCHNL_COUNTRY() {
        if (cachedCHNL_COUNTRY == null) {
            String ND_CHNL_COUNTRY = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "ND_" + "CHNL_COUNTRY", null);
            if (ND_CHNL_COUNTRY == null) {
                ND_CHNL_COUNTRY = instance().getChannelLocal();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "ND_" + "CHNL_COUNTRY", ND_CHNL_COUNTRY);
            }
            cachedCHNL_COUNTRY = ND_CHNL_COUNTRY;
        }

        return cachedCHNL_COUNTRY;
    }

    public String getCachedCHNL_GROUP() {
        if (cachedCHNL_GROUP == null) {
            String ND_CHNL_GROUP = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "ND_" + "CHNL_GROUP", null);
            if (ND_CHNL_GROUP == null) {
                ND_CHNL_GROUP = instance().getChannelGroup();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "ND_" + "CHNL_GROUP", ND_CHNL_GROUP);
            }
            cachedCHNL_GROUP = ND_CHNL_GROUP;
        }

        return cachedCHNL_GROUP;
    }

    public String getCachedCHNL_FLAG() {
        if (cachedCHNL_FLAG == null) {
            String ND_CHNL_FLAG = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "ND_" + "CHNL_FLAG", null);
            if (ND_CHNL_FLAG == null) {
                ND_CHNL_FLAG = instance().getChannelFlag();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "ND_" + "CHNL_FLAG", ND_CHNL_FLAG);
            }
            cachedCHNL_FLAG = ND_CHNL_FLAG;
        }

        return cachedCHNL_FLAG;
    }

    private static Map sdCardParamMap;

    /**
     * @Description 读取文件内容
     */
    private String readSDCardParamFile(String filePath, String fileName) {
        File file = new File(filePath, fileName);
        String content = "";
        if (!file.exists()) {
            return content;
        } else if (file.length() != 0L) {
            FileInputStream isr = null;
            InputStreamReader isr1 = null;
            BufferedReader br = null;
            StringBuilder sb = null;

            try {
                isr = new FileInputStream(file);
                isr1 = new InputStreamReader(isr, "utf-8");
                br = new BufferedReader(isr1);
                sb = new StringBuilder();
                String line = "";

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }

                    if (isr1 != null) {
                        isr1.close();
                    }

                    if (isr != null) {
                        isr.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return String.valueOf(sb);
        } else {
            return content;
        }
    }

    /**
     * @Description 获取参数文件存储路径
     */
    public String getSDCardParamPath(Context context) {
        String cacheDir = "";
        if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null) {
                cacheDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        }

        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = context.getFilesDir().getAbsolutePath();
        }

        return cacheDir;
    }

    /**
     * 写字节
     */
    public void writeBytes(byte[] b, String localPath, String fileName) throws IOException {
        OutputStream output = null;
        FileOutputStream outputStream = null;

        try {
            File file = new File(localPath);
            if (!file.exists()) {
                file.mkdir();
            }

            file = new File(localPath, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            outputStream = new FileOutputStream(file);
            output = new BufferedOutputStream(outputStream);
            output.write(b);
        } finally {
            if (output != null) {
                output.close();
            }

            if (outputStream != null) {
                outputStream.close();
            }

        }
    }

    /**
     * 写json文件
     */
    public boolean writeJsonToFile(String localPath, String fileName, String content) {
        try {
            writeBytes(content.getBytes("utf-8"), localPath, fileName);
            return true;
        } catch (IOException e) {
            Logger.LogE("写数据writeJsonToFile异常：" + e.getMessage());
            return false;
        }
    }
}
