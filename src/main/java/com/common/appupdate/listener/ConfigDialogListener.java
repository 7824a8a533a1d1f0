/*
 * Callback that tells the caller whether the update dialog should be shown.
 */
package com.common.appupdate.listener;

public interface ConfigDialogListener {
    /*
     * 显示弹框
     * */
    void onShowUpdateDialog(boolean isShowDialog);
}
