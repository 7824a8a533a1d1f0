/*
 * Holds the order numbers and the package name, and turns them into JSON by Gson reflection.
 */
package com.common.ad;

import com.google.gson.Gson;

/**
 * Request of the order status query: the own order numbers asked about.
 */
public class PaymentQueryIn {
    private String orderNos;
    private String pkg;

    public PaymentQueryIn(String orderNos, String pkg) {
        this.orderNos = orderNos;
        this.pkg = pkg;
    }

    public String getOrderNos() {
        return orderNos;
    }

    /** The request as sent (encrypted) in ENCODE_DATA. */
    public String toStringForQry() {
        // Both private fields become JSON keys, for example {"orderNos":"A1","pkg":"p"}, so
        // renaming a field changes the request.
        return new Gson().toJson(this);
    }
}
