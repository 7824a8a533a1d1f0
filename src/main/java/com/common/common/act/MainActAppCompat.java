/*
 * Main activity that starts the app on create, registers itself with UserAppHelper, loads upgrade
 * config and may show a rating prompt. The prompt is driven by counters in shared preferences:
 * each start increments reputation_req_times, and the dialog shows once enough starts have passed,
 * fewer than Show_Reputation_Times shows are counted and a day has passed since the last show.
 * bCheckAppStart is false by default, so the prompt and the done_comment flag stay off until a
 * subclass sets it before onCreate. finish also triggers the app exit.
 */
package com.common.common.act;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.helper.UpgradeHelper;
import com.common.common.interior.R;
import com.common.common.utils.TypeUtil;

import java.util.Date;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainActAppCompat extends AppCompatActivity {
    protected boolean bCheckAppStart = false;
    protected static final int Check_Start_Times = 3, Show_Reputation_Times=3;
    /**
     * A value of -1 means not yet read from preferences; each counter is loaded once and then kept
     * in memory.
     */
    private int m_ReputationReqTimes = -1, m_ReputationShowTimes = -1;
    private long m_ReputationShowTime = -1;
    private void checkAppStart() {
        if (!bCheckAppStart)
            return;

        if (m_ReputationReqTimes < 0) {
            // Stored values must be numeric, since parseInt throws NumberFormatException
            // otherwise.
            m_ReputationReqTimes = Integer.parseInt(UserApp.curApp().getSharePrefParamValue("reputation_req_times", "0"));
        }
        ++m_ReputationReqTimes;
        UserApp.curApp().setSharePrefParamValue("reputation_req_times", TypeUtil.ObjectToString(m_ReputationReqTimes));

        // From a stored "0", starts one and two return here and the third start (count 3) goes on
        // to the checks below.
        if (m_ReputationReqTimes < Check_Start_Times)
            return;

        if (m_ReputationShowTimes < 0) {
            m_ReputationShowTimes = Integer.parseInt(UserApp.curApp().getSharePrefParamValue("reputation_times", "0"));
        }
        if (m_ReputationShowTimes >= Show_Reputation_Times) {
            return;
        }

        if (m_ReputationShowTime < 0) {
            m_ReputationShowTime = Long.parseLong(UserApp.curApp().getSharePrefParamValue("reputation_time", "0"));
        }
        long ct = new Date().getTime();
        // The window is 86,400,000 ms; with no stored time the default "0" lets the first check
        // pass at once.
        if (ct > m_ReputationShowTime + 24*60*60*1000l) {
            // The dialog is built once and reused for later shows.
            if (qDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = View.inflate(this, R.layout.dialog_reputation, null);
                builder.setIcon(android.R.drawable.ic_dialog_info).setView(view).setCancelable(false);
                qDialog = builder.create();
            }
            qDialog.show();
            m_ReputationShowTime = ct;
            UserApp.curApp().setSharePrefParamValue("reputation_time", TypeUtil.ObjectToString(m_ReputationShowTime));
            // Shows are only counted toward Show_Reputation_Times once done_comment reads "1".
            String bGetComment = UserApp.curApp().getSharePrefParamValue("done_comment", "0");
            if ("1".equals(bGetComment)) {
                ++m_ReputationShowTimes;
                UserApp.curApp().setSharePrefParamValue("reputation_times", TypeUtil.ObjectToString(m_ReputationShowTimes));
            }
            // Resetting the start count means the next prompt needs another three starts as well
            // as the day to pass.
            m_ReputationReqTimes = 0;
            UserApp.curApp().setSharePrefParamValue("reputation_req_times", TypeUtil.ObjectToString(m_ReputationReqTimes));
        }
    }

    private Dialog qDialog = null;


    /**
     * Assumes the dialog has been shown, since qDialog is only created in checkAppStart. The yes
     * button opens the comment flow through BaseActivityHelper; any other view only dismisses.
     */
    public void clickReputation(View v) {
        if (v.getId() == R.id.btn_reputation_yes) {
            qDialog.dismiss();
            BaseActivityHelper.showCommentForResult(this);
        } else {
            qDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        UserApp.curApp().doAppExit();
    }

    protected boolean initMainAct() {
        UserApp.curApp().onAppStart();
        UserAppHelper.getInstance().setMainAct(this);
        UpgradeHelper.doLoadConfig(this);
        checkAppStart();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sets done_comment for request code 119 whatever the resultCode, and only while start
        // checking is on.
        if (bCheckAppStart && 119 == requestCode) {
            UserApp.curApp().setSharePrefParamValue("done_comment", "1");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainAct();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
