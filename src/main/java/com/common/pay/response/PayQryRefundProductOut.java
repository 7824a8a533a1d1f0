package com.common.pay.response;

import com.common.pay.NetResultBean;

/**
 * Reply of the pay server's query of refunded products.
 */
public class PayQryRefundProductOut extends NetResultBean {
}
