/*
 * Provides the shared base for the update dialogs: a dialog that cannot be cancelled, sized to 80%
 * of the screen width with wrapped height on a transparent background. onCreate fixes the setup
 * order. Subclasses supply the layout through getLayout, then the window is sized, then initView
 * and initData run, so views exist before data is bound. Subclasses report user choices outward
 * through OnUpdateEventListener and receive download progress through the abstract callbacks.
 */
package com.common.appupdate.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.common.appupdate.data.UpdateAppBean;
import com.common.appupdate.utils.UpdateCommonUtils;
import com.common.update.R;

import java.io.File;

public abstract class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {
    protected UpdateAppBean updateApp;
    /**
     * Width in pixels, computed once in initWindow and reused by invalidate; it stays 0 until
     * onCreate has run.
     */
    protected int defaultWidth;

    public BaseDialog(@NonNull Context context, UpdateAppBean updateApp) {
        super(context, R.style.config_dialog_style);
        this.updateApp = updateApp;
    }

    private void initWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics metrics = UpdateCommonUtils.getDisplayMetrics(getContext());
        // For a display 1080 pixels wide this gives (int)(1080 * 0.8) = 864 pixels, which is kept
        // in defaultWidth as well.
        params.width = defaultWidth = (int) (metrics.widthPixels * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Sends every dismissal, including dismiss() calls made by subclasses, to the subclass's
        // onDismiss implementation.
        setOnDismissListener(this);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 刷新dialog显示，resize下dialog高度
     */
    protected void invalidate() {
        // Relies on defaultWidth from initWindow, so it is only meaningful after onCreate;
        // re-applying WRAP_CONTENT makes the window re-measure after views are shown or hidden.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = defaultWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    protected OnUpdateEventListener mOnUpdateEventListener;

    public interface OnUpdateEventListener {
        void onInstallApk();

        void onStartDownloadApk();

        void onCancelDownloadApk();

        void onUpdateDismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        initWindow();
        initView();
        initData();
    }

    public void setOnUpdateEventListener(OnUpdateEventListener onUpdateEventListener) {
        this.mOnUpdateEventListener = onUpdateEventListener;
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initData();

    public abstract boolean isUserCancelDownload();

    public abstract void onDownloadStart();

    public abstract void onDownloadProgress(float progress, long downloadSize);

    public abstract void onError(String msg);

    public abstract void onFinish(File apkFile);
}
