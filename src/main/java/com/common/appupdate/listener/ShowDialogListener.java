package com.common.appupdate.listener;

/**
 * @desc 弹框展示结果
 */
public interface ShowDialogListener {
    /*
    * 弹框关闭后回调
    * */
    void showDialogResult();
}
