package com.common.pay.bean;

import com.common.pay.NetResultBean;

/**
 * Reply of the pay server's query of pending orders (pay API v3).
 */
public class PayQryPendingOrderOutV3 extends NetResultBean {
}
