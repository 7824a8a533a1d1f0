/*
 * Declares one method, so a lambda fits; code and status are separate ints, with a text message.
 */
package com.common.route.privacy;

/**
 * Callback with the outcome of a GDPR dialog: a code, a status (0 failed, 1 not in EEA, 2/12
 * agreed, 3/13 refused, 4 closed) and a message.
 */
public interface NewGDPRDelegate {
    void onComplete(int code, int status, String errorMsg);
}
