/*
 * Holds the refunded orders as PayData items. The list starts empty until the reply fills it, so
 * getProducts does not start out null.
 */
package com.common.pay.response;

import com.common.pay.NetResultBean;
import com.common.pay.PayData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the pay server's query of refunded products: the orders whose products were refunded.
 */
public class PayQryRefundProductOut extends NetResultBean {
    private List<PayData> products = new ArrayList<>();

    public List<PayData> getProducts() {
        return products;
    }
}
