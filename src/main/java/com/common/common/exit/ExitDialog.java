/*
 * Shows a centered exit-confirmation dialog whose "yes" button runs a listener supplied by the
 * caller and whose "no" button cancels the dialog. The buttons are wired in onCreate, which
 * Android runs once, when the dialog is first shown. So setPositiveListener must be called before
 * the first show. An optional ExitDialogListener is told when the dialog starts and when it stops.
 */
package com.common.common.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.common.R;
import com.common.common.utils.CommonUtil;

public class ExitDialog extends Dialog {

    /**
     * Read only inside init, so it must be set before the first show; a later change never reaches
     * the button.
     */
    private View.OnClickListener onPositiveClickListener;
    /**
     * Read on every onStart and onStop, so it can be set or replaced at any time.
     */
    private ExitDialogListener dialogListener;

    public ExitDialog(Context context) {
        super(context);
    }

    public ExitDialog(Context context, int theme) {
        super(context, theme);
    }

    public ExitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }

    private void init(final Context context) {
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.com_exit_dialog);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The 280 by 200 sizes go through CommonUtil.dip2px before being written to the window
        // attributes, which are applied only after the layout has been set.
        lp.width = CommonUtil.dip2px(context, 280);
        lp.height = CommonUtil.dip2px(context, 200);
        // A dim of 0.8 on the 0 to 1 scale darkens what lies behind the dialog heavily; 0 would
        // leave it undimmed.
        lp.dimAmount = 0.8f;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);

        // When no positive listener has been set, the yes button gets no click handler and tapping
        // it does nothing.
        if (onPositiveClickListener != null) {
            findViewById(R.id.com_exit_submityes_btn).setOnClickListener(onPositiveClickListener);
        }
        findViewById(R.id.com_exit_submitno_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling runs any cancel listener passed to the three-argument constructor and
                // then dismisses the dialog.
                cancel();
            }
        });
    }

    @Override
    protected void onStart() {
        // The listener is notified only after the framework start has finished, and in the same
        // way after the framework stop.
        super.onStart();
        if (dialogListener != null) {
            dialogListener.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialogListener != null) {
            dialogListener.onStop();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void setPositiveListener(View.OnClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public void setDialogListener(ExitDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}
