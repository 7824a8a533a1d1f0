/*
 * Declares an age-prompt contract: showAge reports through ShowAgeCallBack, and a separate
 * AgeOptionListener can be set.
 */
package com.common.route.age;

import android.app.Activity;

import com.fendarel.service.IProvider;

public interface AgeProvider  extends IProvider {
    public static final String TAG = "AgeProvider";
    void showAge(Activity act,String proxy,ShowAgeCallBack showAgeCallBack);

    void setAgeOptionListener(AgeOptionListener ageOptionListener);
    String getAgeValue();
}
