/*
 * Shows an app-update prompt and moves it between three states: a normal state, a downloading
 * state with a progress bar, and a finished state that offers install. The click handlers read
 * isDownloadingState and isForceUpdate to choose between exiting the app, dismissing, cancelling
 * or starting a download. The download itself is requested through OnUpdateEventListener, and the
 * progress, error and finish callbacks update the views. A static isStopByUser flag carries a user
 * cancellation from the left button through to onError.
 */
package com.common.appupdate.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.appupdate.data.UpdateAppBean;
import com.common.appupdate.listener.NoFastClickListener;
import com.common.appupdate.utils.UpdateCommonUtils;
import com.common.appupdate.utils.UpdateStatisticUtil;
import com.common.appupdate.view.UpdateContentAdapter;
import com.common.appupdate.view.UpdateProgressBar;
import com.common.common.UserAppHelper;
import com.common.common.utils.Logger;
import com.common.common.utils.ToastUtils;
import com.common.update.R;

import java.io.File;

/**
 * app升级对话框
 */
public class UpdateDialog extends BaseDialog {

    private String TAG = "Update-UpdateDialog";
    private TextView mTitleTv;//标题
    private TextView mVersionTv;//版本号
    private TextView mJournalTv;//更新日志
    private RecyclerView mUpdateContentRv;//更新日志内容
    private Button mCancelBtn;//左侧按钮
    private Button mConfirmBtn;//右侧按钮
    private TextView mUpdateTipsTv;//更新提示消息
    private TextView mUpdateStatusTitleTv;//更新状态 正在下载
    private TextView mUpdateStatusFinishTv;//更新完成
    private UpdateProgressBar mUpdateProgress;//更新进度条
    private TextView mUpdateApkSizeTv;//更新包大小
    private TextView mUpdateTimeTv;//更新时间

    /**
     * isDownloadingState decides what both buttons do. isForceUpdate is read from updateApp in
     * initData. isNormalStyle is set in getLayout and selects both the layout and whether the left
     * button gets recolored.
     */
    private boolean isDownloadingState, isForceUpdate, isNormalStyle;
    private boolean isInstallDialog;//标识Dialog是否为安装弹框
    /**
     * Static, so every UpdateDialog shares one value, and it survives across instances until
     * onError resets it.
     */
    public static boolean isStopByUser;//标识是否是用户主动取消
    private final int DELAY_DISMISS_TIME = 2000;//延迟消失
    /**
     * Bound to the main looper, so the view updates posted by onError and onFinish run on the main
     * thread whichever thread calls them.
     */
    private Handler mainHandler;

    public UpdateDialog(@NonNull Context context, UpdateAppBean updateApp, boolean isInstallDialog) {
        super(context, updateApp);
        this.isInstallDialog = isInstallDialog;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    //样式一：普通模式 样式二：改版模式
    @Override
    protected int getLayout() {
        // Stored here because onCreate calls getLayout before initData, and initData reads
        // isNormalStyle for the adapter and for changeLeftButtonStyle.
        isNormalStyle = updateApp.isNormalAlertStyle();
        return isNormalStyle ? R.layout.do_config_normal_style_default : R.layout.do_config_normal_style_one;
    }

    @Override
    protected void initView() {
        mTitleTv = findViewById(R.id.tv_update_dialog_title);
        mVersionTv = findViewById(R.id.tv_version_name);
        mJournalTv = findViewById(R.id.tv_update_journal);
        mUpdateContentRv = findViewById(R.id.tv_update_dialog_rv);
        mUpdateTipsTv = findViewById(R.id.tv_force_update_tips);
        mUpdateApkSizeTv = findViewById(R.id.tv_package_size);
        mUpdateTimeTv = findViewById(R.id.tv_package_update_time);
        mCancelBtn = findViewById(R.id.bt_left);
        mConfirmBtn = findViewById(R.id.bt_right);
        mUpdateStatusTitleTv = findViewById(R.id.tv_update_progress_title);
        mUpdateProgress = findViewById(R.id.npb_update_progress);
        mUpdateStatusFinishTv = findViewById(R.id.tv_update_finish);
        // Clicks that NoFastClickListener classes as fast are only logged, so only onSingleClick
        // reaches the real handler.
        mCancelBtn.setOnClickListener(new NoFastClickListener() {
            @Override
            protected void onSingleClick(View v) {
                handleLeftClick();
            }

            @Override
            protected void onFastClick(View v) {
                Logger.LogD(TAG, "cancel button fast click!");
            }
        });
        mConfirmBtn.setOnClickListener(new NoFastClickListener() {
            @Override
            protected void onSingleClick(View v) {
                handleRightClick();
            }

            @Override
            protected void onFastClick(View v) {
                Logger.LogD(TAG, "confirm button fast click!");
            }
        });
    }

    /**
     * 左侧按钮点击
     * 1、下载时：结束下载
     * 2、默认：将在下次启动时更新/退出游戏
     */
    private void handleLeftClick() {
        if (isDownloadingState) {
            // Set before the listener is notified, so if the cancellation surfaces as onError, the
            // toast reports a cancel rather than a failure.
            isStopByUser = true;//赋值用户主动结束下载
            if (mOnUpdateEventListener != null)
                mOnUpdateEventListener.onCancelDownloadApk();
            switchToNormalState();//停止下载，刷新状态行
        } else {
            // In the normal state the left button exits the app for a forced update and just gives
            // up for an optional one; both paths report a statistic and then dismiss.
            if (isForceUpdate) {
                //退出游戏
                UpdateStatisticUtil.reportClickExitGame();
                UserAppHelper.getInstance().doAppExit();
            } else {
                UpdateStatisticUtil.reportClickGiveUpUpdate();
            }

            dismiss();
        }
    }

    /**
     * 右侧按钮点击
     * 1、下载时：提示文字
     * 2、默认：下载更新文件
     */
    private void handleRightClick() {
        if (isDownloadingState) {
            // While downloading, a forced update keeps the dialog open and shows a toast, whereas
            // an optional one closes the dialog without calling onCancelDownloadApk.
            if (isForceUpdate) {
                Logger.LogD(TAG, "\u65b0\u7248\u672c\u6b63\u5728\u4e0b\u8f7d\u4e2d~");
                ToastUtils.getInstances().showToast(getContext().getString(R.string.is_downloading));
            } else {
                Logger.LogD(TAG, "\u975e\u5f3a\u5236\u66f4\u65b0\u65f6\u7ee7\u7eed\u6e38\u620f");
                UpdateStatisticUtil.reportEnterGame();
                dismiss();
            }
        } else {
            downloadOption();
        }
    }

    /**
     * 下载选项
     */
    private void downloadOption() {

        //判断是否需要跳转浏览器下载
        if (updateApp != null && updateApp.isDownloadFromBrowser()) {

            // This branch returns whether or not the browser opened, so it never falls through to
            // the market or in-app download.
            if (UpdateCommonUtils.gotoBrowserDownload(updateApp.getApkFileUrl())) {
                UpdateStatisticUtil.reportGotoBrowser();
            }
            return;
        }

        //强制更新、跳转应用市场下载
        if ((isForceUpdate || updateApp.isDownloadFormMarket()) && UpdateCommonUtils.gotoMarketDownload()) {
            UpdateStatisticUtil.reportGotoMarket();
            return;
        }

        //APP安装文件下载
        if (UpdateCommonUtils.appIsDownloaded(updateApp)) {
            Logger.LogD(TAG, "\u65b0\u7248\u672c\u5df2\u4e0b\u8f7d\uff0c\u6267\u884c\u5b89\u88c5\u6d41\u7a0b~");
            if (mOnUpdateEventListener != null)
                mOnUpdateEventListener.onInstallApk();
            UpdateStatisticUtil.reportClickInstall();
        } else {
            // Checked only before a new download; the network is not checked before installing an
            // existing file.
            if (!UpdateCommonUtils.isNetConnected()) {
                ToastUtils.getInstances().showToast(getContext().getString(R.string.please_check_network));
                return;//网络异常不下载
            }
            if (mOnUpdateEventListener != null)
                mOnUpdateEventListener.onStartDownloadApk();
            UpdateStatisticUtil.reportClickDownload();
            // Runs after onStartDownloadApk, so the left button now cancels and the right button
            // shows downloading or continue-game.
            switchToDownloadState();//下载状态
        }
    }

    /**
     * 进入下载状态
     */
    private void switchToDownloadState() {
        mUpdateStatusTitleTv.setVisibility(View.VISIBLE);
        mUpdateProgress.setVisibility(View.VISIBLE);
        mJournalTv.setVisibility(View.GONE);
        mUpdateContentRv.setVisibility(View.GONE);
        mUpdateStatusFinishTv.setVisibility(View.GONE);
        mCancelBtn.setText(R.string.stop_updating);
        // Only the optional-update text offers to continue, matching the dismiss path in
        // handleRightClick.
        mConfirmBtn.setText(isForceUpdate ? R.string.downloading : R.string.continue_game);
        isDownloadingState = true;
        changeLeftButtonStyle(true);
        invalidate();
    }

    /**
     * 进入普通状态
     */
    private void switchToNormalState() {
        mUpdateStatusTitleTv.setVisibility(View.GONE);
        mUpdateProgress.setVisibility(View.GONE);
        // Reset so that a later download starts from an empty bar.
        mUpdateProgress.setProgress(0);
        mJournalTv.setVisibility(View.VISIBLE);
        mUpdateContentRv.setVisibility(View.VISIBLE);
        mUpdateStatusFinishTv.setVisibility(View.GONE);
        mCancelBtn.setText(isForceUpdate ? R.string.exit_game : R.string.will_next_time);
        mConfirmBtn.setText(isForceUpdate ? R.string.immediately_update : R.string.download_update);
        // Forced updates get the red left button for exit and optional ones the blue one; in the
        // other layout style this call changes nothing.
        changeLeftButtonStyle(!isForceUpdate);
        isDownloadingState = false;
        invalidate();
    }

    @Override
    protected void initData() {
        isForceUpdate = updateApp.isForceUpdate();
        String title = updateApp.getNewUpdateTitle();
        // Falls back to a default string when the bean's title is null or empty.
        mTitleTv.setText(TextUtils.isEmpty(title) ? getContext().getString(R.string.ask_to_update_new_version) : title);
        mVersionTv.setText("V" + updateApp.getNewVersion());
        mUpdateContentRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mUpdateContentRv.setAdapter(new UpdateContentAdapter(updateApp.getNewUpdateInfo(), isNormalStyle));
        mUpdateApkSizeTv.setText(getContext().getString(R.string.package_size) + updateApp.getNewUpdateFileSize());
        mUpdateTimeTv.setText(getContext().getString(R.string.package_update_time) + updateApp.getNewUpdateTime());
        if (isForceUpdate) {
            mCancelBtn.setText(R.string.exit_game);
            changeLeftButtonStyle(false);
        } else {
            // The tip is hidden with INVISIBLE rather than GONE, so its space stays in the layout.
            mUpdateTipsTv.setVisibility(View.INVISIBLE);
        }
        if (isInstallDialog) {
            // Runs last so its title, tip and button text override the values set above.
            changeInstallDialogUI();
        }
    }

    private void changeInstallDialogUI() {
        mTitleTv.setText(isNormalStyle ? R.string.update_dialog_title_text_ready : R.string.update_dialog_title_text_tow);
        mUpdateTipsTv.setVisibility(View.VISIBLE);
        mUpdateTipsTv.setText(R.string.package_ready);
        mConfirmBtn.setText(R.string.install_update);
    }

    /**
     * 改变左侧按钮样式
     *
     * @param isNormalStyle true：蓝色样式 false：红色样式
     */
    private void changeLeftButtonStyle(boolean isNormalStyle) {
        // The parameter shadows the field. The field limits recoloring to the default layout, and
        // the parameter picks blue (true) or red (false).
        if (this.isNormalStyle) {
            if (isNormalStyle) {
                mCancelBtn.setBackgroundResource(R.drawable.do_config_app_update_bt_blue);
                mCancelBtn.setTextColor(getContext().getResources().getColor(R.color.update_app_update_bt_color_blue));
            } else {
                mCancelBtn.setBackgroundResource(R.drawable.do_config_app_update_bt_red);
                mCancelBtn.setTextColor(getContext().getResources().getColor(R.color.update_app_update_bt_color_red));
            }
        }
    }

    @Override
    public boolean isUserCancelDownload() {
        return isStopByUser;
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloadProgress(float progress, long downloadSize) {
        // The float is truncated, so a progress of 99.9 shows as 99.
        mUpdateProgress.setProgress((int) progress);
    }

    @Override
    public void onError(String msg) {
        Logger.LogE(TAG, msg);
        Logger.LogD(TAG, "\u53d6\u6d88\u4e0b\u8f7d....");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // isStopByUser is read before it is cleared, so a cancel from handleLeftClick
                // yields the cancel message once, and the next failure is reported as a failure.
                ToastUtils.getInstances().showToast(getContext().getString(isStopByUser ?
                        R.string.download_is_cancel : R.string.download_failed));
                isStopByUser = false;
                switchToNormalState();
            }
        });
    }

    @Override
    public void onFinish(File apkFile) {

        // Cleared at once, so a click after finishing takes the normal-state paths. The left
        // button exits or dismisses, and the right button goes through downloadOption, which calls
        // onInstallApk when appIsDownloaded returns true.
        isDownloadingState = false;
        mUpdateProgress.setProgress(100);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike switchToNormalState, this leaves the progress bar and status title
                // visible alongside the finished message.
                mUpdateStatusFinishTv.setVisibility(View.VISIBLE);
                mCancelBtn.setText(isForceUpdate ? R.string.exit_game : R.string.will_next_time);
                changeLeftButtonStyle(!isForceUpdate);
                mConfirmBtn.setText(R.string.install_update);
            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires for every dismissal, whether from the left button, the continue-game path or
        // elsewhere, because BaseDialog registers this dialog as its own dismiss listener.
        if (mOnUpdateEventListener != null)
            mOnUpdateEventListener.onUpdateDismiss();
    }


    private void delayDismiss() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, DELAY_DISMISS_TIME);
    }
}
