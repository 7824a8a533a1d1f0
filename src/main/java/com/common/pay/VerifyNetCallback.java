/*
 * Reports an order check's final result, or its failure code and message.
 */
package com.common.pay;

public interface VerifyNetCallback<T>
{
    public void onOrderSuccess(T s);

    public void onOrderFailed(final String code, final String errorMsg);
}
