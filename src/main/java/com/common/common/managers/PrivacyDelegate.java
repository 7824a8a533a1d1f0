/*
 * A single call carries the consent outcome as a status and a message.
 */
package com.common.common.managers;

/**
 * Callback with the outcome of the privacy-consent dialog or confirm page: a status code (0 is a
 * refusal) and a message.
 */
public interface PrivacyDelegate {
    void onComplete(int status, String msg);
}
