/*
 * Shows the age notice popup through static state. The text comes from an online tip if one is
 * set; otherwise it comes from a bundled asset file whose "_age_" placeholder is filled with the
 * configured age limit. The current alert and its dismiss listener live in static fields. The
 * listener is called once and then cleared, whether the window closes itself or
 * dismissEligibleAgeAlert closes it. When no text is found, no popup is shown and the listener is
 * called at once.
 */
package com.common.common.eligibleage;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.common.common.BaseActivityHelper;
import com.common.common.ConstantReader;
import com.common.common.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class EligibleAgeHelper {

    private final static String DISABLE_PAY_FILE = "EligibleAgeDisablePayContent.txt";
    private final static String ENABLE_PAY_FILE = "EligibleAgeEnablePayContent.txt";

    /**
     * Set on the UI thread when an alert is created, and cleared on dismissal.
     */
    private static EligibleAgeAlert eligibleAgeAlert;

    /**
     * Written on the caller's thread before the alert is posted to the UI thread, so a second show
     * call replaces the pending listener of the first.
     */
    private static EligibleAgeAlert.OnEligibleDismissListener eligibleDismissListener;

    public static void dismissEligibleAgeAlert() {
        if (eligibleAgeAlert != null && eligibleAgeAlert.isShowing()) {
            eligibleAgeAlert.dismiss();
            // The listener is nulled right after it is called, so whichever of this method and
            // viewDismiss runs first notifies it, and the other finds null.
            if (eligibleDismissListener != null) {
                eligibleDismissListener.onEligibleDismiss();
                eligibleDismissListener = null;
            }
            eligibleAgeAlert = null;
        }
    }

    private static String getEligibleAgeString(InputStream is) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuffer buffer = new StringBuffer();
        String line = null;

        try {
            // Each line gets a newline appended, so non-empty input always ends with "\n", and an
            // empty stream yields an empty string. Any read failure returns null.
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
            is.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return buffer.toString();
    }

    private static String getEligibleAgeStringFromAsset(Activity activity) {
        try {
            int age = getUnderAgeLimitLevelStatic();
            // A false or absent flag picks ENABLE_PAY_FILE.
            String filename = ConstantReader.getAdsContantValueBool("eligibleAgeDisablePay", false) ?
                    DISABLE_PAY_FILE : ENABLE_PAY_FILE;
            InputStream in = activity.getAssets().open(filename);
            if (in != null) {
                String context = getEligibleAgeString(in);
                // Text is returned only when the age is nonzero and the placeholder is present;
                // for age 12, every "_age_" becomes "12". Every other case, including a read
                // failure, ends in null.
                if (age != 0 && context != null && context.contains("_age_")) {
                    return context.replaceAll("_age_", String.valueOf(age));
                }
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getUnderAgeLimitLevelStatic() {
        int age = ConstantReader.getAdsContantValueInt("UnderageLimitLevel", 8);
        // 在线配置的年龄只接受0、8、12或16
        String maxVideoDurationStr = BaseActivityHelper.getOnlineConfigParams("underage_limit_level");
        int onlineAge = TypeUtil.ObjectToIntDef(maxVideoDurationStr, -1);


        // The online value wins only if it parses to 0, 8, 12 or 16. "12" gives 12, while "10" or
        // an unparsable value (read as -1) falls back to the constant, which itself defaults to 8.
        return onlineAge != -1 && (onlineAge == 0 || onlineAge == 8
                || onlineAge == 12 || onlineAge == 16) ? onlineAge : age;
    }

    public static void showEligibleAgeAlert(Activity activity) {
        showEligibleAgeAlert(activity, null);
    }

    public static void showEligibleAgeAlert(Activity activity, @Nullable EligibleAgeAlert.OnEligibleDismissListener dismissListener) {
        String content = getEligibleAgeStringFromAsset(activity);
        String tips = BaseActivityHelper.getOnlineConfigParams("underage_limit_tips");
        // A non-empty online tip replaces the asset text entirely, even when the asset text was
        // found.
        if (!TextUtils.isEmpty(tips)) {
            content = tips;
        }
        if (!TextUtils.isEmpty(content)) {
            showEligibleAgeAlert(activity, null, content, dismissListener);
        } else if (dismissListener != null) {
            dismissListener.onEligibleDismiss();
        }
    }

    /**
     * 显示年龄提示框
     *
     * @param title           提示框标题
     * @param content         提示框内容
     * @param dismissListener 提示框关闭监听
     */
    public static void showEligibleAgeAlert(Activity ctx, @Nullable String title, @Nullable String content, @Nullable final EligibleAgeAlert.OnEligibleDismissListener dismissListener) {
        // Stored before posting, so viewDismiss and dismissEligibleAgeAlert both read it from the
        // static field rather than from this parameter.
        eligibleDismissListener = dismissListener;
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Content may be null here; the alert then shows no content text.
                eligibleAgeAlert = new EligibleAgeAlert(ctx, title, content,new CustomBPWindow.ItemClickListener() {
                    @Override
                    public boolean itemClick(int btnId, int groupId) {
                        return false;
                    }

                    @Override
                    public void viewDismiss() {
                        if (eligibleDismissListener != null) {
                            eligibleDismissListener.onEligibleDismiss();
                            eligibleDismissListener = null;
                        }
                        eligibleAgeAlert = null;
                    }
                });
                eligibleAgeAlert.showPopupWindow();
            }
        });
    }
}
