/*
 * One-method callback; the age arrives as a String, together with a selection flag.
 */
package com.common.route.age;

/**
 * Callback for the age prompt; AgeHelper reports ("0", false) when no AgeProvider is registered.
 */
public interface ShowAgeCallBack {
    void ageFinish(String age, boolean isSelect);
}
