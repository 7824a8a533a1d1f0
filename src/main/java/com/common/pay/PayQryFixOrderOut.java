package com.common.pay;

/**
 * Reply of the pay server's query of orders to fix.
 */
public class PayQryFixOrderOut extends NetResultBean {
}
