/*
 * Queries the pay server for gifts granted to this device and reports back which gift orders were
 * handed out. getQryGivenGift sends a request only when the online parameter "given_gift" is 1 and
 * no successful query has reached a callback yet. It posts the app and device IDs, flattens the
 * gift list into maps with keys orderNo, prodId and quantity, records statistics and calls back.
 * upSendGivenGiftResult splits a comma-separated string of order numbers into result entries and
 * posts them. Both methods build the URL from getPayHostBasedOnConfig plus a path and send through
 * NetHelper with netRetry 1.
 */
package com.common.third.manager;

import static com.common.common.UserAppHelper.curApp;

import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.ConstantReader;
import com.common.common.HostConstants;
import com.common.common.UserAppHelper;
import com.common.common.givengift.bean.ComResponseBean;
import com.common.common.givengift.bean.GivenGift;
import com.common.common.givengift.bean.GivenGiftData;
import com.common.common.givengift.bean.PayQryGivenGiftOut;
import com.common.common.givengift.bean.UpGivenGiftResult;
import com.common.common.givengift.net.NetCallback;
import com.common.common.givengift.net.NetHelper;
import com.common.common.givengift.statistic.GivenGiftStatisticUtils;
import com.common.common.utils.Logger;
import com.common.common.utils.TypeUtil;
import com.common.common.utils.UnionIdUtils;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.givengift.callback.GetGivenGiftCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GivenGiftProviderImp implements GivenGiftProvider {
    private String TAG = "GivenGiftProviderImp";
    private static String GIVEN_GIFT_KEY = "given_gift";
    private static String QRY_GIVEN_GIFT_PATH = "/PayServer/givenGift/qryGivenGift";
    private static String UP_SEND_GIVEN_GIFT_RESULT_PATH = "/PayServer/givenGift/upSendGivenGiftResult";

    /**
     * Set only after a successful response that had a callback. From then on every call on this
     * instance answers with an empty list and sends no request.
     */
    private boolean queryGivenGift = false;// 查询赠品一次生命周期只调用一次

    /**
     * Reads the online parameter "enable_remove_new_order", with the local constant
     * "enableRemoveNewOrder" (default 0) as the fallback. The value 1 returns
     * HostConstants.PAY3.name(), and any other value returns the fixed URL.
     */
    private String getPayHostBasedOnConfig() {

        String newOrderText = "enable_remove_new_order";
        String newOrderLocal = "enableRemoveNewOrder";

        int onlineConfigInt3 = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams(newOrderText), ConstantReader.getAdsContantValueInt(newOrderLocal, 0));
        if (onlineConfigInt3 == 1) {
            return HostConstants.PAY3.name();
        } else {
            return "https://orders.example:8509";
        }
    }

    /**
     * 查询合作方是否有赠品
     * 结果回调中list 中的map都包含key：orderNo, prodId, quantity
     *
     */
    @Override
    public void getQryGivenGift(GetGivenGiftCallback call) {

        int onlineConfigInt = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams(GIVEN_GIFT_KEY), 0);   // 读取在线参数 为1才能走查询结果下发流程
        boolean hasGivenGift = onlineConfigInt == 1;
        Logger.LogD(TAG, "getQryGivenGift: haveGivenGift = " + hasGivenGift + ", queryGivenGift = " + queryGivenGift);
        // The disabled case and the already-queried case both still call back, with an empty list,
        // so the caller is always answered.
        if (queryGivenGift || !hasGivenGift) {
            if (call != null) {
                call.onGivenGiftCallback(new ArrayList<Map<String, String>>());
            }
            return;
        }

        Map<String, Object> paramMap = new HashMap<String, Object>();
        // SDK-type apps send UnionIdUtils.getDbtId. Other apps send UserAppHelper.getUmengAppKey
        // under the same "dbtId" field.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            paramMap.put("dbtId", UnionIdUtils.getDbtId(curApp()));
        } else {
            paramMap.put("dbtId", UserAppHelper.getUmengAppKey());
        }
        paramMap.put("deviceId", UserAppHelper.getDeviceId(false));


        String urlStr = getPayHostBasedOnConfig() + QRY_GIVEN_GIFT_PATH;
        int netRetry = 1;

        // The anonymous TypeToken subclass keeps the generic type at runtime, so the response can
        // be parsed into PayQryGivenGiftOut.
        Type objectType = new TypeToken<PayQryGivenGiftOut>() {
        }.getType();
        NetCallback<PayQryGivenGiftOut> netCallback = new NetCallback<PayQryGivenGiftOut>() {
            @Override
            public void onFailed(String code, String errorMsg) {
                Logger.LogD(TAG, "getQryGivenGift---onFailed---code:" + code + ",errorMsg:" + errorMsg);
                if (call != null) {
                    call.onGivenGiftCallback(new ArrayList<Map<String, String>>());
                }
            }

            @Override
            public void onSuccess(PayQryGivenGiftOut resp) {
                Logger.LogD(TAG, "getQryGivenGift---onSuccess---code:" + resp.getCode() + ",msg:" + resp.getMsg());
                List<GivenGift> givenGiftList;
                List<Map<String, String>> result = new ArrayList<Map<String, String>>();
                GivenGiftData data = resp.getData();
                // A missing data object or gift list gives an empty result, which is still passed
                // to statistics and the callback as a success.
                if (data != null && data.getGiftList() != null) {
                    givenGiftList = data.getGiftList();
                    for (GivenGift givenGift : givenGiftList) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("orderNo", givenGift.getId());
                        map.put("prodId", givenGift.getProdId());
                        // Quantity becomes a string, so prodNum 3 gives "3".
                        map.put("quantity", "" + givenGift.getProdNum());
                        result.add(map);
                    }
                }
                GivenGiftStatisticUtils.queryGivenGiftStatistic(result);
                if (call != null) {
                    // The flag is set only when a callback exists, so a query made without one
                    // does not block later queries.
                    queryGivenGift = true;
                    Logger.LogD(TAG, "getQryGivenGift result = " + result);
                    call.onGivenGiftCallback(result);
                }
            }
        };

        NetHelper.requestData(paramMap, urlStr, netRetry, objectType, netCallback);

    }


    @Override
    public void upSendGivenGiftResult(String orderNos) {
        Logger.LogD(TAG, "upSendGivenGiftResult: orderNO:" + orderNos);

        // A null or empty input is logged and returns before any statistics call or request.
        if (TextUtils.isEmpty(orderNos)) {
            Logger.LogE(TAG, "upSendGivenGiftResult: empty orderNo !");
            return;
        }
        GivenGiftStatisticUtils.sendGivenGiftResultStatistic(orderNos);

        Map<String, Object> paramMap = new HashMap<String, Object>();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            paramMap.put("dbtId", UnionIdUtils.getDbtId(curApp()));
        } else {
            paramMap.put("dbtId", UserAppHelper.getUmengAppKey());
        }
        paramMap.put("deviceId", UserAppHelper.getDeviceId(false));

        List<UpGivenGiftResult> resultList = new ArrayList<UpGivenGiftResult>();
        // 批量赠品时解析多个orderNO
        String[] orderNoArr = orderNos.split(",");
        for (String orderNo : orderNoArr) {
            UpGivenGiftResult result = new UpGivenGiftResult();
            result.setId(orderNo);
            resultList.add(result);
        }
        paramMap.put("upSendGiftResList", resultList);

        String urlStr = getPayHostBasedOnConfig() + UP_SEND_GIVEN_GIFT_RESULT_PATH;
        int netRetry = 1;

        Type objectType = new TypeToken<ComResponseBean>() {
        }.getType();
        // The server answer is only logged. Nothing is reported back to the caller.
        NetCallback<ComResponseBean> netCallback = new NetCallback<ComResponseBean>() {
            @Override
            public void onFailed(String code, String errorMsg) {
                Logger.LogD(TAG, "upSendGivenGiftResult---onFailed---code:" + code + ",errorMsg:" + errorMsg);
            }

            @Override
            public void onSuccess(ComResponseBean resp) {
                Logger.LogD(TAG, "upSendGivenGiftResult---onSuccess---code:" + resp.getCode() + ",msg:" + resp.getMsg());
            }
        };

        NetHelper.requestData(paramMap, urlStr, netRetry, objectType, netCallback);


    }


}
