/*
 * Decides what age notice to show and shows it as a single EligibleAgeAlert held in a static
 * field. The text comes from the online parameter underage_limit_tips when that is set. Otherwise
 * it comes from the EligibleAgeContent.txt asset, with each _age_ replaced by the limit from
 * getUnderAgeLimitLevelStatic. The alert is built on the UI thread, and the stored dismiss
 * listener is cleared right after it fires, whether the window closes itself or
 * dismissEligibleAgeAlert closes it. Only one alert and one listener are held at a time, and a new
 * show call replaces both.
 */
package com.weltaria.common.eligibleage;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.newstatistic.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class EligibleAgeHelper {

    private static EligibleAgeAlert eligibleAgeAlert = null;
    private static EligibleAgeAlert.OnEligibleDismissListener eligibleDismissListener;

    /**
     * Does nothing unless an alert exists and is showing. Otherwise it dismisses the alert, fires
     * the listener once and drops both references.
     */
    public static void dismissEligibleAgeAlert() {
        if(eligibleAgeAlert!=null && eligibleAgeAlert.isShowing()) {
            eligibleAgeAlert.dismiss();
            if (eligibleDismissListener != null) {
                eligibleDismissListener.onEligibleDismiss();
                eligibleDismissListener = null;
            }
            eligibleAgeAlert = null;
        }
    }

    /**
     * Reads the stream as UTF-8 line by line and appends "\n" after every line, so non-empty text
     * always ends with a newline and an empty stream gives "". Returns null on an encoding or read
     * error, and closes the stream and reader after a full read.
     */
    private static String getEligibleAgeString(InputStream is) {
        String rtn;
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        BufferedReader reader = new BufferedReader(inputStreamReader); //放入缓存
        StringBuffer sb = new StringBuffer();
        String tempStr;
        try {
            while ((tempStr = reader.readLine()) != null) {
                sb.append(tempStr).append("\n");
            }
            is.close();
            inputStreamReader.close();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        rtn = sb.toString();
        return rtn;
    }

    /**
     * Returns text only when the limit is nonzero and the file contains _age_, so with limit 12
     * "under _age_" becomes "under 12". A limit of 0, a file without the placeholder or an IO
     * error gives null.
     */
    private static String getEligibleAgeStringFromAsset(final Activity ctx) {
        String assertPath = "EligibleAgeContent.txt";
        try {
            int limit = getUnderAgeLimitLevelStatic();
            InputStream is = ctx.getAssets().open(assertPath);
            if (is != null) {
                String dataStr = getEligibleAgeString(is);
                if(limit != 0 && dataStr!=null && dataStr.contains("_age_")) {
                    return dataStr.replaceAll("_age_", String.valueOf(limit));
                }
                is.close();
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An online value is used only if it parses to 0, 8, 12 or 16. For example "12" returns 12,
     * while "10" or an unset value falls back to ConstantReader's UnderageLimitLevel, read with 8
     * as its default.
     */
    public static int getUnderAgeLimitLevelStatic() {
        int underageLimitLevel = ConstantReader.getAdsContantValueInt("UnderageLimitLevel", 8);
        String str = "underage_limit_level";
        String limitLevelStr = BaseActivityHelper.getOnlineConfigParams(str);
        int onlineLimitLevel = TypeUtil.ObjectToIntDef(limitLevelStr, -1);
        if (onlineLimitLevel != -1 &&
                (onlineLimitLevel == 0 || onlineLimitLevel == 8 || onlineLimitLevel == 12 || onlineLimitLevel ==16 ) ) {
            return onlineLimitLevel;
        } else {
            return underageLimitLevel;
        }
    }

    public static void showEligibleAgeAlert(final Activity ctx) {
        showEligibleAgeAlert(ctx, null);
    }

    /**
     * If both sources are empty, no alert appears and the listener is called at once, so the
     * caller's flow still continues.
     */
    public static void showEligibleAgeAlert(final Activity ctx,@Nullable EligibleAgeAlert.OnEligibleDismissListener listener) {
        String eligibleAgeStr = getEligibleAgeStringFromAsset(ctx);
        String str = "underage_limit_tips";
        String limitTipsStr = BaseActivityHelper.getOnlineConfigParams(str);
        if(!TextUtils.isEmpty(limitTipsStr)) {
            eligibleAgeStr = limitTipsStr;
        }
        if(!TextUtils.isEmpty(eligibleAgeStr)) {
            showEligibleAgeAlert(ctx,null, eligibleAgeStr,listener);
        }else {
            if(listener!=null) {
                listener.onEligibleDismiss();
            }
        }
    }

    /**
     * The listener is stored before the UI-thread post, so it is in place before the alert exists.
     * A second call before dismissal overwrites the listener of the first.
     */
    public static void showEligibleAgeAlert(final Activity ctx, @Nullable final String title, @Nullable final String content, @Nullable EligibleAgeAlert.OnEligibleDismissListener eligibleDismissListener) {
        EligibleAgeHelper.eligibleDismissListener = eligibleDismissListener;
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                eligibleAgeAlert = new EligibleAgeAlert(ctx, title, content, new CustomBPWindow.ItemClickListener() {
                    @Override
                    public void viewDismiss() {
                        if (EligibleAgeHelper.eligibleDismissListener != null) {
                            EligibleAgeHelper.eligibleDismissListener.onEligibleDismiss();
                            EligibleAgeHelper.eligibleDismissListener = null;
                        }
                        eligibleAgeAlert = null;
                    }
                    @Override
                    public boolean itemClick(int position, int type) {
                        return false;
                    }
                });
                eligibleAgeAlert.showPopupWindow();
            }
        });
    }

}
