/*
 * Reads public static fields by reflection from two classes loaded by name, one holding ads
 * settings and one holding pay settings. A caller-supplied default is returned when the class or
 * field is missing or the field holds another type. Each loaded Class is cached in a static field
 * after the first successful lookup. A failed lookup leaves the cache null, so the next call tries
 * again.
 */
package com.common.common;

import com.common.common.utils.ToastUtils;

import java.util.Locale;

public class ConstantReader {
    static String AdsConstantClass = "com.renralin.core.AdsConstant";
    static String PayConstantClass = "com.pay.PayConstant";
    static Class<?> adsConstantClass;
    static Class<?> payConstantClass;

    public static boolean getAdsContantValueBool(String valueName, boolean valueDef) {
        boolean retV = valueDef;
        try {
            if (adsConstantClass == null)
                adsConstantClass = Class.forName(AdsConstantClass);
            // The Class object is passed as the receiver, which reflection ignores for static
            // fields. An instance field or a value of another type throws, is caught, and leaves
            // the default in place.
            retV = (boolean) adsConstantClass.getField(valueName).get(adsConstantClass);
        } catch (Exception ex) {
            UserAppHelper.LogD(ConstantReader.class.getName(), String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", valueName));
        }
        return retV;
    }

    public static int getAdsContantValueInt(String valueName, int valueDef) {
        int retV = valueDef;
        try {
            if (adsConstantClass == null)
                adsConstantClass = Class.forName(AdsConstantClass);
            retV = (int) adsConstantClass.getField(valueName).get(adsConstantClass);
        } catch (Exception ex) {
            UserAppHelper.LogD(ConstantReader.class.getName(), String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", valueName));
        }
        return retV;
    }

    public static String getAdsContantValueString(String valueName, String valueDef) {
        String retV = valueDef;
        try {
            if (adsConstantClass == null)
                adsConstantClass = Class.forName(AdsConstantClass);
            retV = (String) adsConstantClass.getField(valueName).get(adsConstantClass);
        } catch (Exception ex) {
            UserAppHelper.LogD(ConstantReader.class.getName(), String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", valueName));
        }
        return retV;
    }

    /**
     * valueName1 names the field to read; valueName3 is both the fallback return value and the
     * name shown in the warning text.
     */
    public static String getPayConstantValueString(String valueName1, String valueName2, String valueName3) {
        String retV = valueName3;
        try {
            if (payConstantClass == null)
                payConstantClass = Class.forName(PayConstantClass);
            retV = (String) payConstantClass.getField(valueName1).get(payConstantClass);
        } catch (Exception ex) {
            // A missing pay field raises a visible toast warning that this build must not be
            // released, as well as the log line.
            ToastUtils.getInstances().showToast(String.format(Locale.ENGLISH, "警告，PayConstant不存在%s变量，此包不能发布！！！", valueName3));
            UserAppHelper.LogD(ConstantReader.class.getName(), String.format(Locale.ENGLISH, "PayConstant不存在%s变量", valueName3));
        }
        return retV;
    }
}
