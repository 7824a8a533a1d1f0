/*
 * Callbacks that Config forwards to: log lines tagged "cmwm-" and data maps to upload.
 */
package com.common.common.workmanager.init;

import java.util.HashMap;

public interface InitListener {

    void printLog(String tag, String msg);

    void upload(HashMap<String, Object> data);
}
