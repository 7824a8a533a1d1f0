/*
 * Failure-only callback: there is no success method, so this interface tells callers only of
 * failures.
 */
package com.common.route.pay.callback;

/**
 * Callback for the real-name certification started through PayProvider.startCertification;
 * PayManagerHelper reports onFailed(0, "") when no pay provider is registered.
 */
public interface CertificationDelegate {
    void onFailed(int code, String msg);
}
