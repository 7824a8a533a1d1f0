/*
 * Shows a two-button update confirmation, taking its layout and texts from the update data's alert
 * style and force value. The right button starts an install or a download through the base class.
 * The left button, depending on the constraint value, either hides the prompt for today or exits
 * the app; both cases report the click and dismiss.
 */
package com.tallara.appupdate.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltaria.common.UserAppHelper;
import com.tallara.appupdate.data.UpdateApp;
import com.tallara.appupdate.data.UpdateAppBean;
import com.tallara.appupdate.utils.UpdateSpUtil;
import com.tallara.appupdate.utils.UpdateStatisticUtil;
import com.tallara.update.R;

public class UpdateDoubleCheckDlg extends UpdateBaseDialog {

    /**
     * Assigned by initView during BaseAlert's constructor; these fields have no initializers, so
     * the assignments survive and initData can use them.
     */
    private Button mUpdateOkButton, mCancelButton;

    private TextView mTitleTextView, mContentTextView;

    public UpdateDoubleCheckDlg(Activity activity, UpdateApp updateApp) {
        super(activity, updateApp);
    }

    @Override
    protected int getMainLayoutId(UpdateApp mUpdateApp) {
        UpdateAppBean updateAppBean = (UpdateAppBean) mUpdateApp;
        // This method runs inside BaseAlert's constructor and uses the parameter, because the
        // mUpdateApp inherited from UpdateBaseDialog is still null at that point; missing data or
        // info gives the default layout.
        if (updateAppBean == null || updateAppBean.getInfo() == null) {
            return R.layout.do_config_double_check_style_default;
        }
        // Only style 1 gets the alternate layout; 0 or any other value uses the default.
        if (1 == updateAppBean.getInfo().getAlert_style()) {
            return R.layout.do_config_double_check_style_one;
        } else {
            return R.layout.do_config_double_check_style_default;
        }
    }

    @Override
    protected void initData() {
        if (mUpdateApp != null && mUpdateApp.getInfo() != null) {
            int alert_style = mUpdateApp.getInfo().getAlert_style();
            int is_force_update = mUpdateApp.getControl().isForce_update();
            // Style 0 with force value 0 is the only case that restyles the left button red; every
            // case labels the right button install_update.
            if (alert_style == 0) {
                if (is_force_update == 0) {
                    mTitleTextView.setText(R.string.update_dialog_title_text_old);
                    mContentTextView.setText(R.string.update_dialog_content_brief_02);
                    mCancelButton.setBackgroundResource(R.drawable.do_config_app_update_bt_red);
                    mCancelButton.setText(R.string.exit_game);
                    mCancelButton.setTextColor(mContext.get().getResources().getColor(R.color.update_app_update_bt_color_red));
                    mUpdateOkButton.setText(R.string.install_update);
                } else {
                    mTitleTextView.setText(R.string.update_dialog_title_text_force);
                    mContentTextView.setText(R.string.update_dialog_content_brief_01);
                    mCancelButton.setText(R.string.not_remind_today);
                    mUpdateOkButton.setText(R.string.install_update);
                }
            } else {
                // Any style other than 0 lands here; force value 0 differs from style 0 only by
                // using the force title and no red restyling, and the nonzero branch matches style
                // 0 exactly.
                if (is_force_update == 0) {
                    mTitleTextView.setText(R.string.update_dialog_title_text_force);
                    mContentTextView.setText(R.string.update_dialog_content_brief_02);
                    mCancelButton.setText(R.string.exit_game);
                    mUpdateOkButton.setText(R.string.install_update);
                } else {
                    mTitleTextView.setText(R.string.update_dialog_title_text_force);
                    mContentTextView.setText(R.string.update_dialog_content_brief_01);
                    mCancelButton.setText(R.string.not_remind_today);
                    mUpdateOkButton.setText(R.string.install_update);
                }
            }
        }
        // Runs even when the data or info is missing, which leaves the layout's own texts in
        // place.
        bindClickWithViews(mUpdateOkButton, mCancelButton);
    }

    @Override
    protected void initView(View view) {
        mContentTextView = (TextView) view.findViewById(R.id.tv_update_dialog_content_brief);
        mTitleTextView = (TextView) view.findViewById(R.id.tv_update_dialog_title);
        mUpdateOkButton = (Button) view.findViewById(R.id.bt_right);
        mCancelButton = (Button) view.findViewById(R.id.bt_left);
    }



    /**
     * Empty, so a download click here ends after the listener notification and the optional report
     * in doDownloadApk.
     */
    @Override
    void onForceDownloadClick() {

    }


    @Override
    protected void initTheme(Bundle bundle) {
        super.initTheme(bundle);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_right) {
            //点击安装
            checkInstallOrDownloadApp(true);
        } else if (id == R.id.bt_left) {
            // Left-button clicks are ignored once the Activity has been collected.
            if (mContext.get() == null) {
                return;
            }
            int constraint = mUpdateApp.isConstraint();
            // Constraint 1 or 2 saves today's opt-out and closes the dialog; 0 exits the app; any
            // other value leaves the dialog open and reports nothing.
            if (constraint == 1 || constraint == 2) {
                UpdateSpUtil.saveTodayIsNotNeedShow();
                UpdateStatisticUtil.reportClickNotRemindToday();
                dismiss();
            } else if (constraint == 0) {
                UserAppHelper.getInstance().doAppExit();
                UpdateStatisticUtil.reportClickExitGame();
                dismiss();
            }

        }

    }


}
