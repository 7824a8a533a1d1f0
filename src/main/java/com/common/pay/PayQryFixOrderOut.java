/*
 * Holds the orders to fix as PayData items. The list starts empty, so getOrders returns an empty
 * list until the reply fills it.
 */
package com.common.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the pay server's query of orders to fix: the orders it holds for the game to deliver.
 */
public class PayQryFixOrderOut extends NetResultBean {
    private List<PayData> orders = new ArrayList<>();

    public List<PayData> getOrders() {
        return orders;
    }
}
