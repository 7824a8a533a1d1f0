/*
 * Reads the IsBuildTest constant through ConstantReader, defaulting to false, and logs both the
 * call and its result under TAG.
 */
package com.weltaria.common.utils;

import com.weltaria.common.ConstantReader;

public class TestUtil {

    private static String TAG = "TestUtil";



    public static boolean isTestBuild(){
        log("isTestBuild");
        boolean result = ConstantReader.getAdsContantValueBool("IsBuildTest", false);
        log("isTestBuild---result:"+result);
        return result;
    }

    private static void log(String msg){
        DBTLogger.LogD(TAG, msg);
    }



}
