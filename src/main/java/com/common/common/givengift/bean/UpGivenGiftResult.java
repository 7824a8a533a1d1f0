/*
 * Carries only the id of the gift order being reported as delivered.
 */
package com.common.common.givengift.bean;

import androidx.annotation.Keep;

/**
 * 上报已发放的赠送礼包订单
 */
@Keep
public class UpGivenGiftResult {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
