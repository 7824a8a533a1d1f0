package com.common.common.givengift.bean;

import androidx.annotation.Keep;

import com.common.pay.NetResultBean;

/**
 * 支付服务接口返回的公共部分：code 与 msg（the pay server's common reply part, NetResultBean）
 */
@Keep
public class ComResponseBean extends NetResultBean {
}
