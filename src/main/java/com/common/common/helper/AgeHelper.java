/*
 * Static helpers that look up an AgeProvider through Router on every call and forward to it.
 * Without a provider, showAge still answers its callback with age "0" and false, getAgeValue
 * returns "0", and setAgeOptionListener does nothing.
 */
package com.common.common.helper;

import android.app.Activity;

import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;
import com.fendarel.Router;

/**
 * 年龄sdk帮助类
 */
public class AgeHelper {

    /**
     * The callback is null-checked only on the no-provider path; with a provider it is handed over
     * as is.
     */
    public static void showAge(Activity activity, String gameName, ShowAgeCallBack showAgeCallBack) {
        AgeProvider provider = Router.getInstance().getSingleProvider(AgeProvider.class);
        if (provider != null) {
            provider.showAge(activity, gameName, showAgeCallBack);
        }else{
            if(showAgeCallBack!=null){
                showAgeCallBack.ageFinish("0",false);
            }
        }
    }

    /**
     * "0" is the same age value that showAge reports when no provider is found.
     */
    public static String getAgeValue() {
        AgeProvider provider = Router.getInstance().getSingleProvider(AgeProvider.class);
        if (provider != null) {
            return provider.getAgeValue();
        }
        return "0";
    }

    public static void setAgeOptionListener(AgeOptionListener listener) {
        AgeProvider provider = Router.getInstance().getSingleProvider(AgeProvider.class);
        if (provider != null) {
            provider.setAgeOptionListener(listener);
        }
    }
}
