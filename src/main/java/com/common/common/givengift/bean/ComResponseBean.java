package com.common.common.givengift.bean;

import androidx.annotation.Keep;

/**
 * 支付服务接口返回的公共部分：code 与 msg
 */
@Keep
public class ComResponseBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
