/*
 * Holds shared constants for the app. These include the default app type and debug flags, asset
 * file names and prefixes, and intent action strings under the com.common.app prefix. There are
 * also names of URL request parameters. Finally there are channel lists: one array of store
 * package names, an array of channel tags that lines up with it by position, and two further
 * groups of channel tags, one marked as channels not allowed on the Huawei store and one as Huawei
 * store channels.
 */
package com.common.common;

/**
 * 常用常量
 */
public class Constant {
    /**
     * sAppType and DEBUGMODE are mutable statics that other code can reassign at runtime; DO_DEV
     * is final and fixed at false.
     */
    public static AppType sAppType = AppType.C_GAME_APP;
    public static boolean DEBUGMODE = false;
    public static final boolean DO_DEV = false;

    public final static String APP_SHOW_FILENAME = "app_show.png";

    /**
     * Prefixes used when naming the help and policy files.
     */
    public final static String HELP_FILE_PR = "help";
    public final static String POLICY_FILE_PR = "policy";

    /**
     * Key under which the last used version is stored; the language constants give an empty
     * default plus the simplified and traditional Chinese codes.
     */
    public static final String LAST_USE_VERSION_KEY = "LAST_USE_VERSION";
    public static final String default_LANGUAGE = "";
    public static final String zh_CN_LANGUAGE = "zh_CN";
    public static final String zh_TW_LANGUAGE = "zh_TW";

    /**
     * Action strings, each one naming a screen or operation under the shared com.common.app
     * prefix.
     */
    public static final String WEB_ACTION = "com.common.app.web";
    public static final String LOGIN_ACTION = "com.common.app.login";
    public static final String REG_ACTION = "com.common.app.reg";
    public static final String EXIT_ACTION = "com.common.app.exit";
    public static final String MAIN_ACTION = "com.common.app.main";
    public static final String GUIDE_ACTION = "com.common.app.guide";
    public static final String SETTING_ACTION = "com.common.app.preferences";
    public static final String FEEDBACK_ACTION = "com.common.app.feedback";
    public static final String HELP_ACTION = "com.common.app.help";
    public static final String POLICY_ACTION = "com.common.app.policy";
    public static final String ABOUT_ACTION = "com.common.app.about";

    /**
     * URL请求参数
     */
    public static final String PRARAM_CLIENT_ID = "clientid";                      //	客户端型号
    public static final String PRARAM_CLIENT_TYPE = "clienttype";                  //	客户端类型
    public static final String PRARAM_CLIENT_VER = "clientver";                    //	客户端版本
    public static final String PRARAM_DATA_VER = "dataver";                        //	客户端使用的数据协议版本
    public static final String PRARAM_LASTUSERNAME = "lastUserName";               //	上次的用户名
    public static final String PRARAM_LASTPASSWORD = "lastPassword";               //	上次的用户密码
    public static final String PRARAM_USESSIONID = "usessionid";                   //	用户会话ID
    /**
     * The device parameters (IMEI, IMSI, MAC, CPU, info) follow the same lowercase client-prefixed
     * naming as the commented ones above.
     */
    public static final String PRARAM_CLIENT_IMEI = "clientimei";
    public static final String PRARAM_CLIENT_IMSI = "clientimsi";
    public static final String PRARAM_CLIENT_MAC = "clientmac";
    public static final String PRARAM_CLIENT_CPU = "clientcpu";
    public static final String PRARAM_CLIENT_INFO = "clientinfo";                  //  扩展信息

    /**
     * Request code 0x77, which is 119 in decimal.
     */
    public static final int COMMENT_RQCODE = 0x77;

    /**
     * PUB_CHANNEL_APPS and PUB_CHANNEL_TAGS each hold 32 entries that correspond by position; for
     * example, index 7 pairs com.android.vending with google. Adding, removing or reordering an
     * entry in one array needs the same change in the other, or every later pair will be
     * misaligned.
     */
    public final static String[] PUB_CHANNEL_APPS = {"app.aligame.cn", "cn.goapk.market", "com.baidu.appsearch", "com.aspire.mm", "com.egame", "com.infinit.wostore.ui",
            "com.gionee.aora.market", "com.android.vending", "com.hiapk.marketpho", "com.huawei.appmarket", "com.qiyi.video", "com.lenovo.leos.appstore", "com.letv.app.appstore",
            "com.market2345", "com.qihoo.appstore", "com.m4399.gamecenter", "com.meizu.store", "com.mumayi.market.ui", "cn.ninegame.gamemanager.yz", "com.oppo.market",
            "com.sec.android.app.samsungapps", "com.sogou.androidtool", "com.tencent.android.qqdownloader", "com.bbk.appstore", "com.wandoujia.phoenix2", "com.xiaomi.market",
            "com.yingyonghui.market", "com.joinme.maindaemon", "com.amazon.venezia", "com.xmcy.hykb", "com.taptap", "com.hihonor.appmarket"};

    public final static String[] PUB_CHANNEL_TAGS = {"ali", "anzhi", "baidu", "yidong", "tianyi", "liantong", "jinli", "google", "anzhuo", "huawei", "iqiyi",
            "lianxiang", "letv", "2345", "360", "4399", "meizu", "mumayi", "jiuyou", "oppo", "samsung", "sougou", "tencent", "vivo", "wandoujia", "xiaomi",
            "yingyonghui", "zte", "amazon", "hykb", "tap", "honor"};

    //不让华为上架渠道
    public final static String[] NOT_FREE_MARKET_EXHUAWEI_TAGS = {"oppo", "vivo", "xiaomi", "360", "ali", "9you", "uc", "wandoujia", "youku", "meizu", "4399", "amazon", "bilibili", "honor",
            "tencent", "gdt", "tencent_pay"
    };

    //华为市场渠道
    public final static String[] HUAWEI_MARKET_TAGS = {"huawei", "huaweicar", "huaweicarbm", "huaweicy", "hwt", "hwdt", "hwpps", "huawei_foreign"};
}
