/*
 * Receives data to report, already in String form.
 */
package com.common.common.workmanager.init;

public interface UploadListener {

    /**
     *
     * @param data 待上报的数据
     */
    void upload(String data);
}
