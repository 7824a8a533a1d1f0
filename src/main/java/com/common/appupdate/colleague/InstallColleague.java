/*
 * Hands a downloaded APK to the system installer, but only while the mediator reports that an
 * update dialog is on screen.
 */
package com.common.appupdate.colleague;

import com.common.common.utils.Logger;
import com.common.appupdate.mediator.IMediator;
import com.common.appupdate.utils.UpdateCommonUtils;

import java.io.File;

public class InstallColleague extends AbColleague {
    private final String TAG = "Update-InstallColleague";

    public InstallColleague(IMediator mediator) {
        super(mediator);
    }

    public void installApk(File apkFile) {
        // The completion log below runs even when no dialog is showing and nothing is installed.
        if (mediator.isDialogShowing()) {
            Logger.LogD(TAG, "去安装");
            UpdateCommonUtils.installApp(apkFile);
        }
        Logger.LogD(TAG, "去安装完成");
    }
}
