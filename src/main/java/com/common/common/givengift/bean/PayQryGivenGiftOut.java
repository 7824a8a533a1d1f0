/*
 * Response bean for the pay-side given-gift query: the GivenGiftData payload plus the code and
 * message inherited from ComResponseBean.
 */
package com.common.common.givengift.bean;

import androidx.annotation.Keep;

/**
 * 支付获取赠送礼包接口返回
 */
@Keep
public class PayQryGivenGiftOut extends ComResponseBean {
    private GivenGiftData data;

    public GivenGiftData getData() {
        return data;
    }

    public void setData(GivenGiftData data) {
        this.data = data;
    }
}
