package com.tallara.appupdate.listener;

import com.tallara.appupdate.data.UpdateApp;

/**
 * @desc 配置更新返回
 */
public interface ConfigListener {
    /*
     * 配置更新成功
     * */
    void onSuccess(UpdateApp updateApp);

    /*
     * 配置更新失败
     * */
    void onError(String msg);
}
