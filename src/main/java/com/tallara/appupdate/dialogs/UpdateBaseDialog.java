/*
 * Turns BaseAlert into an app-update prompt: button clicks lead to installing an already
 * downloaded package or to starting a download. Clicks are reported through UpdateStatisticUtil,
 * and an OnUpdateDismissListener is notified. initView receives the inflated view during
 * BaseAlert's constructor. The constructor here then stores the update data, runs initData,
 * reapplies the cancel flags and installs the dismiss callback, so initData can rely on initView
 * having already run.
 */
package com.tallara.appupdate.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.weltaria.common.utils.ToastUtils;
import com.tallara.appupdate.data.UpdateApp;
import com.tallara.appupdate.data.UpdateAppBean;
import com.tallara.appupdate.utils.UpdateCommonUtils;
import com.tallara.appupdate.utils.UpdateStatisticUtil;
import com.tallara.update.R;

import java.io.File;

public abstract class UpdateBaseDialog extends BaseAlert implements View.OnClickListener {


    public interface OnUpdateDismissListener {
        /**
         * Update APP的Dialog被关闭了。
         */
        void onUpdateDismiss();

        /**
         * 准备开始进行apk的下载下来
         */
        void onStartDownloadApk();

        /**
         * 可以进行apk的安装了
         */
        void onInstallApk(UpdateApp updateApp);

        /**
         * 取消下载APK
         */
        void onCancelDownloadApk();

    }

    protected OnUpdateDismissListener mSplashListener;

    protected boolean curStateIsDownload = false;

    protected boolean shouldIgnore = false;

    /**
     * Shadows BaseAlert's field of the same name and is still null while BaseAlert's constructor
     * runs, so methods called from there see null here.
     */
    protected UpdateAppBean mUpdateApp;

    /**
     * 是否可以关闭Dialog<br>
     */
    private boolean canBeCancel() {
        // Example: during super(...) this field is null, so the dialog starts out cancelable; once
        // the constructor stores non-null data and calls notifyAlertStateChange, back press and
        // outside touch no longer close it.
        return mUpdateApp == null;
    }

    @Override
    protected boolean allowBackPress() {
        return canBeCancel();
    }

    @Override
    protected boolean clickBackgroundDismiss() {
        return canBeCancel();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void cancel() {
        super.cancel();
    }


    public UpdateBaseDialog(Activity activity, UpdateApp updateApp) {
        super(activity, updateApp);
        mUpdateApp = (UpdateAppBean) updateApp;
        initData();
        notifyAlertStateChange();
        // itemClick always returns false, so bindingClickWithView never dismisses; viewDismiss
        // forwards each dismissal to mSplashListener unless shouldIgnore is set.
        setOnItemClick(new ItemClickListener() {

            @Override
            public void viewDismiss() {
                if (mSplashListener != null && !shouldIgnore)
                    mSplashListener.onUpdateDismiss();
            }

            @Override
            public boolean itemClick(int id, int clickNum) {
                return false;
            }
        });
    }

    public UpdateBaseDialog setThemeBundle(Bundle bundle) {
        initTheme(bundle);
        // Returns this so the call can be chained after construction.
        return this;
    }

    /**
     * @param mSplashListener the mSplashListener to set
     */
    public void setUpdateDismissListener(@Nullable OnUpdateDismissListener mSplashListener) {
        this.mSplashListener = mSplashListener;
    }


    protected void initTheme(Bundle bundle) {

    }

    /**
     * 初始化Dialog里面的View的内容<br>
     */
    abstract protected void initView(View view);

    /**
     * 初始化Dialog的变量数据部分<br>
     *
     */
    abstract protected void initData();

    void bindClickWithViews(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    void checkInstallOrDownloadApp(boolean isReport) {
        // Installs when the package is already downloaded and starts a download otherwise;
        // isReport is passed on and decides whether the click is reported.
        if (UpdateCommonUtils.appIsDownloaded(mUpdateApp)) {
            doInstallApk(isReport);
        } else {
            doDownloadApk(isReport);
        }
    }

    public void doDownloadApk(boolean isReport) {
        // With no network only a toast appears: the listener is not notified, nothing is reported
        // and onForceDownloadClick is not reached.
        if (!UpdateCommonUtils.isNetConnected()) {
            ToastUtils.getInstances().showToast(mContext.get().getString(R.string.please_check_network));
            return;
        }

        if (mSplashListener != null) {
            mSplashListener.onStartDownloadApk();
        }
        if (isReport) {
            //点击下载，开始统计
            UpdateStatisticUtil.reportClickDownload();
        }

        onForceDownloadClick();

    }

    public void doInstallApk(boolean isReport) {
        if (mSplashListener != null) {
            mSplashListener.onInstallApk(mUpdateApp);
        }
        if (isReport) {
            UpdateStatisticUtil.reportClickInstall();
        }
        // A forced update keeps the dialog open after the install request; otherwise dismissal
        // also triggers the dismiss callback and onUpdateDismiss.
        if (!mUpdateApp.isForceUpdate()) {
            UpdateBaseDialog.this.dismiss();
        }
    }


    abstract void onForceDownloadClick();

    /**
     * The progress, start, finish and error hooks do nothing here; subclasses override the ones
     * they need.
     */
    public void onDownloadProgress(float progress,
                                   long total_bytes) {

    }

    public void onDownloadStart() {
    }


    public void onFinish(File pFileDest) {
    }

    public void onError(String infoError) {
    }

    @Override
    protected void onCreatingContentView(View view) {
        super.onCreatingContentView(view);
        // Subclasses receive the inflated view here, while BaseAlert's constructor is still
        // running.
        initView(view);
    }

}
