/*
 * A plain mutable holder of one order's fields, filled by the pay manager and the ledger; quantity
 * defaults to 1, and toString leaves out the description, sign and receipt.
 */
package com.common.pay;

/**
 * One order of the ledger (a row of PaySqliteHelper's table PayInfo).
 */
public class PayData {
    /**
     * orderNum comes from the pay server's new-order reply; pltOrderNum and receiptId stay empty
     * until the store purchase returns its order id and token.
     */
    public String orderNum;
    public String pltOrderNum;
    public String productId;
    public float productPrice;
    public String productDesc;
    /** Client status: 0 open, 1 finished (item given), 2 pay failed. */
    public int status;
    /** Server status: 0 not verified, 1 verified, 2 failed, 3 verifying. */
    public int serverStatus;
    public String createTime;
    public String statusMsg;
    public int quantity = 1;
    public String orderSign;
    public String receiptId;

    @Override
    public String toString() {
        return "PayData{orderNum=" + orderNum + ", pltOrderNum=" + pltOrderNum + ", productId=" + productId
                + ", productPrice=" + productPrice + ", status=" + status + ", serverStatus=" + serverStatus
                + ", quantity=" + quantity + ", createTime=" + createTime + ", statusMsg=" + statusMsg + "}";
    }
}
