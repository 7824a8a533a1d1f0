/*
 * Single-call result carrying two flags: whether the check succeeded and whether the user is an
 * adult.
 */
package com.common.route.certification;

/**
 * Callback with the outcome of CertificationProvider.startCheckForResult; CertificationHelper
 * reports (true, true) when no provider is registered.
 */
public interface CertificationResultCallback {
    void onResult(boolean isSuccess, boolean isAdult);
}
