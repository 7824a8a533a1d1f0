package com.tallara.appupdate.colleague;

import com.weltaria.common.utils.DBTLogger;
import com.tallara.appupdate.mediator.IMediator;
import com.tallara.appupdate.utils.UpdateCommonUtils;

import java.io.File;

public class InstallColleague extends AbColleague {
    private final String TAG = "Update-InstallColleague";

    public InstallColleague(IMediator mediator) {
        super(mediator);
    }

    public void installApk(File apkFile) {
        if (mediator.isDialogShowing()) {
            DBTLogger.LogD(TAG, "去安装");
            UpdateCommonUtils.installApp(apkFile);
        }
        DBTLogger.LogD(TAG, "去安装完成");
    }
}
