/*
 * Implements the mediator by owning one instance of each colleague and forwarding every call to
 * the one that handles it. Each colleague is given this mediator, so it reaches the others only
 * through it. The shared state is mUpdateApp, the current update config. getUpdateConfig fills it
 * from a fresh fetch or, on failure, from the cached copy, and the later dialog, download and
 * install calls read it. getUpdateConfig must therefore have reported back before showUpdateDialog
 * is useful.
 */
package com.tallara.appupdate.mediator;

import androidx.annotation.NonNull;

import com.tallara.appupdate.colleague.AnalysisColleague;
import com.tallara.appupdate.colleague.ConfigColleague;
import com.tallara.appupdate.colleague.DownloadColleague;
import com.tallara.appupdate.colleague.HttpColleague;
import com.tallara.appupdate.colleague.InstallColleague;
import com.tallara.appupdate.colleague.UpdateDialogColleague;
import com.tallara.appupdate.data.UpdateApp;
import com.tallara.appupdate.dialogs.UpdateBaseDialog;
import com.tallara.appupdate.listener.ConfigDialogListener;
import com.tallara.appupdate.listener.ConfigListener;
import com.tallara.appupdate.listener.HttpManager;
import com.tallara.appupdate.listener.ShowDialogListener;
import com.tallara.appupdate.utils.UpdateCommonUtils;
import com.tallara.appupdate.utils.UpdateSpUtil;

import java.io.File;
import java.util.Map;

public class UpdateMediator implements IMediator {
    private String TAG = "Update-UpdateMediator";
    //网络请求
    private HttpColleague mHttpColleague;
    //更新配置
    private ConfigColleague mConfigColleague;
    //APK安装
    private InstallColleague mInstallColleague;
    //配置数据检查
    private AnalysisColleague mAnalysisColleague;
    //开始APK下载
    private DownloadColleague mDownloadColleague;
    //更新界面展示
    private UpdateDialogColleague mUpdateDialogColleague;

    /**
     * Null until getUpdateConfig reports back. On the error path it can stay null when nothing was
     * cached, since getUserAppJsonBean returns null for a missing entry.
     */
    private UpdateApp mUpdateApp;

    /**
     * Colleagues are created eagerly and never replaced, so every forwarding method below assumes
     * they are non-null.
     */
    public UpdateMediator() {
        mHttpColleague = new HttpColleague(this);
        mConfigColleague = new ConfigColleague(this);
        mInstallColleague = new InstallColleague(this);
        mAnalysisColleague = new AnalysisColleague(this);
        mDownloadColleague = new DownloadColleague(this);
        mUpdateDialogColleague = new UpdateDialogColleague(this);
    }

    @Override
    public void analysisShowUpdateDialog(boolean isError, ConfigDialogListener configDialogListener) {
        // In getUpdateConfig the error flag is set only when mUpdateApp came from the cache rather
        // than from a fresh response.
        if (isError) {
            mAnalysisColleague.analysisErrorData(mUpdateApp, configDialogListener);
        } else {
            mAnalysisColleague.analysisSuccessData(mUpdateApp, configDialogListener);
        }
    }

    @Override
    public void asyncGet(@NonNull String path, @NonNull Map<String, String> params, @NonNull HttpManager.Callback callback) {
        mHttpColleague.asyncGet(path, params, callback);
    }

    @Override
    public void cancelDownloadApk() {
        mHttpColleague.cancelDownload();
    }

    @Override
    public void downloadApk(String domainUrl, String apkUrl, String apkName, HttpManager.FileCallback callback) {
        mHttpColleague.download(domainUrl, apkUrl, apkName, callback);
    }

    @Override
    public void getUpdateConfig(ConfigDialogListener configDialogListener) {
        // Both outcomes store the config first and then run the analysis, because
        // analysisShowUpdateDialog reads mUpdateApp rather than taking it as an argument.
        mConfigColleague.getUpdateConfig(new ConfigListener() {
            @Override
            public void onSuccess(UpdateApp updateApp) {
                mUpdateApp = updateApp;
                analysisShowUpdateDialog(false, configDialogListener);
            }

            @Override
            public void onError(String msg) {
                // Falls back to the config saved by UpdateSpUtil, which may be null.
                mUpdateApp = UpdateSpUtil.getUserAppJsonBean();
                analysisShowUpdateDialog(true, configDialogListener);
            }
        });
    }

    @Override
    public boolean isDialogShowing() {
        return mUpdateDialogColleague.hasDialogShowing();
    }

    @Override
    public void onDownloadProgress(float progress, long total) {
        mUpdateDialogColleague.onDownloadProgress(progress, total);
    }

    @Override
    public void onDownloadStart() {
        mUpdateDialogColleague.onDownloadStart();
    }

    @Override
    public void onError(String msg) {
        mUpdateDialogColleague.onError(msg);
    }

    @Override
    public void onFinish(File apkFile) {
        // Installation is started before the dialog colleague is told about the finished file.
        mInstallColleague.installApk(apkFile);
        mUpdateDialogColleague.onFinish(apkFile);
    }

    @Override
    public void showUpdateDialog(ShowDialogListener showDialogListener) {
        // The dismiss listener routes dialog button events to the matching colleague.
        // onStartDownloadApk reads mUpdateApp when the button fires, not when the dialog was
        // built, while onInstallApk uses the config the dialog passes in.
        mUpdateDialogColleague.showUpdateOrInstallDialog(mUpdateApp, new UpdateBaseDialog.OnUpdateDismissListener() {
            @Override
            public void onUpdateDismiss() {
                // The caller's listener is optional.
                if (null != showDialogListener) {
                    showDialogListener.showDialogResult();
                }
            }

            @Override
            public void onStartDownloadApk() {
                mDownloadColleague.startDownload(mUpdateApp);
            }

            @Override
            public void onInstallApk(UpdateApp updateApp) {
                mInstallColleague.installApk(UpdateCommonUtils.getAppFile(updateApp));
            }

            @Override
            public void onCancelDownloadApk() {
                // Performs the same cancellation as cancelDownloadApk.
                mHttpColleague.cancelDownload();
            }
        });
    }

    @Override
    public void startDownload(UpdateApp updateApp) {
        mDownloadColleague.startDownload(updateApp);
    }

}
