/*
 * Builds request beans for the payment server and sends them: creating an order, reporting payment
 * and delivery results, querying order status and unfinished orders, verifying a platform order,
 * and registering a test device. Most builders first set a dbtId chosen by app type, then add
 * device, app and channel fields from shared helpers. Order creation and queries go out once
 * through DBTNetUtil, while result reports and verification go to retrying senders, started on the
 * main activity's UI thread. The user ID comes from an encrypted shared-preferences entry, and a
 * tourist user is created and saved there when none can be read.
 */
package com.weltaria.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.AdvertisingId;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.LocaleUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;

public class DBTPayUtil {
    /**
     * AES key for the cached user info. getUserInfo and setLocalUserInfo must use the same value,
     * or saved entries stop decrypting and a new tourist replaces them.
     */
    private static final String PASSWORD = "2019we0719dobest";
    private static final String VERIFY_HUAWEI = "huawei";

    /**
     * Stored reversed and base64 encoded, and read only through getTestBaseUrl, which undoes both
     * steps.
     */
    private static final String TestUrl = "1YDN4ojbj5SbvNmL0NXZi9GZldnL5F2dlRXYn9yL6MHc0RHa";

    /**
     * 获取url base
     *
     * @return
     */
    public static String getBaseUrl() {
        // The host is looked up on every call under the "pay" key, so each request path below is
        // appended to whatever DBTNetHost holds at send time.
        String payUrl = DBTNetHost.getInstance().getBizHost("pay");
        DBTLogger.LogD("COM-PayManagerCom", "COMPayUtil---getBaseUrl:" + payUrl);
        return payUrl;
    }

    public static String getTestBaseUrl() {
        // A decoding failure returns null here, and reportTestDevice passes that null on as its
        // base URL.
        String urlBase64 = getBase64Decode(TestUrl);
        DBTLogger.LogD("COM-PayManagerCom", "COMPayUtil---getTestBaseUrl:" + urlBase64);
        return urlBase64;
    }

    /**
     * base 64 解码（先反转字符串）
     *
     * @return 解码结果，失败时为null
     */
    public static String getBase64Decode(String baseString) {
        // The string is reversed before base64 decoding, so any '=' padding sits at the start of
        // the stored form. Any exception, malformed base64 included, is swallowed and yields null.
        try {
            String base64 = CommonUtil.getReverseString(baseString);
            byte[] result = AESCrypt.base64Decode(base64);
            return new String(result, "UTF-8");
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 请求订单号
     *
     * @param prodId   商品Id
     * @param prodName 商品名称
     * @param body     商品描述
     * @param amount   商品价格
     * @param payChnl  渠道编号
     * @param ext2     扩展字段2
     * @param callback 网络回调
     */
    public static void newOrder(Context context, String prodId, String prodName, String body,
                                float amount, String payChnl, String ext2, DBTNetCallback<DBTPayNewOrderOut> callback) {
        DBTLogger.LogD("COM-PayManagerCom", "COMPayUtil---newOrder");
        DBTPayNewOrderIn in = new DBTPayNewOrderIn();

        // SDK builds identify the install by the union dbtId, and all other app types send the app
        // key. The same branch opens most builders here, so a change to it must be repeated in
        // each.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }

        in.setGameId(UserAppHelper.getGameId());
        //获取apk包的版本号
        in.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        in.setPkg(UserAppHelper.curApp().getPackageName());

        in.setChnl(UserAppHelper.getAppChannel());
        in.setModel(UserAppHelper.getMode());
        in.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        in.setDeviceId(UserAppHelper.getDeviceId(false));
        // The Context is cast to Activity, so a non-Activity Context throws ClassCastException.
        // When no user is cached, this call also creates and stores a tourist user.
        UserInfo userInfo = getUserInfo((Activity) context);
        in.setUserId(userInfo.userId);
        in.setLang(LocaleUtils.getInstance().getLocaleLanguageString(UserAppHelper.curApp()));

        in.setProdId(prodId);
        in.setProdName(prodName);
        in.setBody(body);
        in.setAmount(amount);
        in.setPayChnl(payChnl);

        in.setInstVer(BaseActivityHelper.getInstallVersion(UserAppHelper.curApp()));
        in.setAndroidId(UserAppHelper.getAndroidId());
        in.setExt1(PayManagerCom.getPlatKeyStatic());
        in.setExt2(ext2);

        in.setChnlFlag(ChannelUtil.instance().getCachedCHNL_FLAG());
        in.setChnlCountry(ChannelUtil.instance().getCachedCHNL_COUNTRY());
        in.setChnlAb(ChannelUtil.instance().getCachedCHNL_AB());
        in.setChnlAzb(ChannelUtil.instance().getCachedCHNL_AZB());
        in.setGaid(AdvertisingId.getIntance().getGAID());
        in.setAfid(UnionIdUtils.getAppsflyerId(context));
        in.setAfsource(UnionIdUtils.getAppsflyerMedia(context));
        in.setAfcampaign(UnionIdUtils.getAppsflyerCamp(context));
        in.setAfsite(UnionIdUtils.getAppsflyerSetid(context));
        in.setOaid(DevicesUtils.getOAID());
        in.setAdid(CommonUtil.getAdzConfigAppId());
        in.setChnl2Flag(ChannelUtil.instance().getAppChannel2());

        // Sent once with no retry, with API version "2.2" under the "apiVer" key.
        DBTNetUtil.postEcode(in, getBaseUrl(), "/PayServer/pay/v2/newOrder.do", new TypeToken<DBTPayNewOrderOut>() {
        }.getType(), "2.2", "apiVer", callback);
    }

    /**
     * 客户端上报支付结果
     *
     * @param orderNo
     * @param payStatus
     * @param platOrderNo
     * @param resMsg
     * @param receipt
     * @param amount
     * @param currency
     * @param orderType
     * @param prodNum
     * @param callback
     */
    public static void upPayStatus(String orderNo, String payStatus, String platOrderNo, String resMsg, String
            receipt, float amount, String currency, String orderType, final int prodNum,
                                   DBTNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("COM-PayManagerCom", "COMPayUtil---upPayStatus");
        DBTPayUpResultIn in = new DBTPayUpResultIn();

        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }

        in.setOrderNo(orderNo);
        in.setPayStatus(payStatus);
        // payDate is the client clock as a decimal string of epoch milliseconds, not a formatted
        // date.
        in.setPayDate(System.currentTimeMillis() + "");
        in.setPlatOrderNo(platOrderNo);
        in.setResMsg(resMsg);
        in.setReceipt(receipt);

        in.setAmount(amount);
        in.setCurrency(currency);
        in.setProdNum(prodNum);
        in.setOrderType(orderType);

        // Starting the send on the UI thread makes DBTRetryNetUtil build its Handler there on
        // first use, so retries run on the main Looper. getMainAct must return a live Activity or
        // this line throws.
        Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a failure the report is re-sent up to RETRY_TIMES more times, one minute
                // apart.
                DBTRetryNetUtil.getInstance().postDelay(in, getBaseUrl(), "/PayServer/pay/upPayResultNew.do", new
                        TypeToken<DBTNetResultBean>() {
                        }.getType(), DBTRetryNetUtil.RETRY_TIMES, callback);
            }
        });
    }

    /**
     * 客户端上报充值给用户结果
     *
     * @param orderNo   服务器订单号
     * @param status    状态
     * @param failCause 结果信息
     * @param callback
     */
    public static void upSendStatus(String orderNo, String status, String platOrderNo, String failCause, String receipt,
                                    DBTNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("COM-PayManagerCom", "COMPayUtil---upSendStatus");
        DBTPaySendResultIn in = new DBTPaySendResultIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setAppId(UserAppHelper.getGameId());
        in.setOrderNo(orderNo);
        in.setStatus(status);
        in.setPlatOrderNo(platOrderNo);
        // finishDate uses the same epoch-millisecond string form as payDate in upPayStatus.
        in.setFinishDate(System.currentTimeMillis() + "");
        in.setResMsg(failCause);
        in.setReceipt(receipt);

        Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DBTRetryNetUtil.getInstance().postDelay(in, getBaseUrl(), "/PayServer/pay/upSendResultNew.do", new
                        TypeToken<DBTNetResultBean>() {
                        }.getType(), DBTRetryNetUtil.RETRY_TIMES, callback);
            }
        });
    }

    /**
     * 查询订单状态
     *
     * @param orderNos 订单号
     * @param callback
     */
    public static void qryPayStatus(String orderNos, DBTNetCallback<DBTPayQryStatusOut> callback) {

        DBTLogger.LogD("COM-PayManagerCom", "COMPayUtil---qryPayStatus");
        DBTPayQryStatusIn in = new DBTPayQryStatusIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setAppId(UserAppHelper.getGameId());
        in.setOrderNos(orderNos);

        // A single attempt using the postEcode overload without version arguments; a failure goes
        // straight to the callback.
        DBTNetUtil.postEcode(in, getBaseUrl(), "/PayServer/pay/qryOrderStatus.do", new TypeToken<DBTPayQryStatusOut>() {
        }.getType(), callback);
    }

    /**
     * 查询未完成订单
     *
     * @param callback
     */
    public static void queryFixOrder(Context context, DBTNetCallback<DBTPayQryFixOrderOut> callback) {
        DBTLogger.LogD("COM-PayManagerCom", "COMPayUtil---queryFixOrder");

        DBTPayQueryFixOrderIn in = new DBTPayQueryFixOrderIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setAppId(UserAppHelper.getGameId());
        in.setChnl(UserAppHelper.getAppChannel());
        in.setPkg(UserAppHelper.curApp().getPackageName());
        //获取apk包的版本号
        in.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        in.setDeviceId(UserAppHelper.getDeviceId(false));

        // This sends the same userId as newOrder, as long as the cached entry is not replaced in
        // between.
        UserInfo userInfo = getUserInfo((Activity) context);
        in.setUserId(userInfo.userId);
        DBTNetUtil.postEcode(in, getBaseUrl(), "/PayServer/pay/qryFixOrder.do", new
                TypeToken<DBTPayQryFixOrderOut>() {
                }.getType(), callback);

    }

    // 获取local用户信息或者游客信息
    private static UserInfo getUserInfo(Activity activity) {
        UserInfo userInfo;
        // The empty default means no cached user. A stored value is the AES-encrypted Gson JSON of
        // a UserInfo.
        String userInfoStr = SharedPreferencesUtil.getInstance().getString(activity, "login_user_info", "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            try {
                userInfoStr = AESCrypt.decrypt(userInfoStr, PASSWORD, "0000000000000000");
                userInfo = new Gson().fromJson(userInfoStr, UserInfo.class);
            } catch (Exception e) {
                userInfo = generateTourist(activity);
            }
        } else {
            userInfo = generateTourist(activity);
        }
        return userInfo;
    }

    private static UserInfo generateTourist(Activity activity) {
        // 由设备ID加随机数生成游客用户ID
        UserInfo userCenterInfo = new UserInfo();
        // The suffix is a double, not an integer. Math.random() of 0.5 gives (0.5 * 9 + 1) *
        // 100000 = 550000.0, so the ID ends in "-550000.0". The range runs from 100000.0 up to,
        // but not including, 1000000.0.
        userCenterInfo.userId = UserAppHelper.getDeviceId(false) + "-" + (Math.random() * 9 + 1) * 100000;
        userCenterInfo.nickName = "游客";
        userCenterInfo.userName = "游客";
        userCenterInfo.type = UserInfo.UserType.TOURIST;
        // 缓存用户信息
        setLocalUserInfo(activity, userCenterInfo);
        return userCenterInfo;
    }

    private static void setLocalUserInfo(Activity activity, UserInfo userInfo) {
        String userInfoStr = "";
        // A null user is stored as the encryption of an empty string rather than being removed.
        if (userInfo != null) {
            userInfoStr = new Gson().toJson(userInfo);
        }

        userInfoStr = AESCrypt.encrypt(userInfoStr, PASSWORD, "0000000000000000");
        SharedPreferencesUtil.getInstance().setString(activity, "login_user_info", userInfoStr);
    }

    /************************************************支付验证****************************************************/

    /**
     * 验证支付订单
     */
    public static void verifyOrder(String chnl, String orderNo, String platOrderNo, String prodId, int
            orderType, String credentialsInfo, int quantity, DBTVerifyNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("COM-PayManagerCom", "COMPayUtil---verifyOrder");
        DBTVerifyOrderIn in = new DBTVerifyOrderIn();
        in.setChnl(chnl);

        in.setOrderNo(orderNo);
        in.setPlatOrderNo(platOrderNo);
        in.setQuantity(quantity);
        in.setProductId(prodId);
        in.setOrderType(orderType);
        in.setCredentials(credentialsInfo);

        in.setPkgName(UserAppHelper.curApp().getPackageName());
        in.setGroup(DBTNetHost.getInstance().getNetGroup());

        // 处理华为支付需要的参数
        if (VERIFY_HUAWEI.equals(chnl)) {
            // Client ID and secret are set only for the VERIFY_HUAWEI channel; other channels
            // leave them unset.
            String clientId = ConstantReader.getPayConstantValueString("HUAWEI_APP_ID", "huawei_app_id", "HUAWEI_APP_ID");
            String clientSecret = ConstantReader.getPayConstantValueString("HUAWEI_APP_SECRET", "huawei_pay_rsa_private", "HUAWEI_APP_SECRET");
            in.setClientId(clientId);
            in.setClientSecret(clientSecret);
        }

        Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Retried through DBTVerifyRetryNetUtil with a literal count of 10, using the same
                // UI-thread start as the other retried reports.
                DBTVerifyRetryNetUtil.getInstance().postDelay(in, getBaseUrl(), "/PayServer/payAuth/OrderToVerify", new
                        TypeToken<DBTNetResultBean>() {
                        }.getType(), 10, callback);

            }
        });
    }

    // -------------------------------------------- 设置测试设备 ------------------------------------

    public static void reportTestDevice(DBTNetCallback<DBTNetResultBean> callback) {
        // Unlike the payment calls, this goes to the decoded test base URL through plain
        // DBTNetUtil.post and sends no user or channel fields.
        DBTTestDeviceRequest in = new DBTTestDeviceRequest();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setDeviceId(UserAppHelper.getDeviceId(false));
        in.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        in.setPkg(UserAppHelper.curApp().getPackageName());
        in.setOaid(DevicesUtils.getOAID());

        DBTNetUtil.post(in, getTestBaseUrl(), "/DbtEventStatServ/testDeviceConf/reportAddTestDeviceNew", new
                TypeToken<DBTPayQryStatusOut>() {
                }.getType(), callback);
    }


}
