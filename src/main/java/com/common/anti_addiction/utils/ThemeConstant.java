/*
 * Theme ids and a lazily cached lookup of the app's chosen theme. getCurrentTheme reads the
 * integer resource dbtcertification_theme_type once and keeps it in a static field for every later
 * call. If the resource is absent, it caches -1, which matches none of the listed ids.
 */
package com.common.anti_addiction.utils;

import android.content.Context;

public class ThemeConstant {
    public static final int CERTIFICATION_THEME_DEFAULT = 0;
    public static final int CERTIFICATION_THEME_zhiyu = 1;
    public static final int CERTIFICATION_THEME_huiduo = 2;
    public static final int CERTIFICATION_THEME_youliang = 3;
    public static final int CERTIFICATION_THEME_hlpp = 4;
    public static final int CERTIFICATION_THEME_junlu = 5;
    public static final int CERTIFICATION_THEME_niansi = 6;
    public static final int CERTIFICATION_THEME_weiyi = 7;
    /**
     * Null until the first getCurrentTheme call, then set once and never reset, so the value holds
     * for the rest of the process.
     */
    private static Integer currentTheme;

    public static int getCurrentTheme(Context context){
        if(currentTheme == null){
            ResourceUtils.ResourceBean doubleBtnBg  = new ResourceUtils.ResourceBean("dbtcertification_theme_type", "integer");
            if(ResourceUtils.checkResourceIdExisted(context, doubleBtnBg)){
                currentTheme = ResourceUtils.getResourceIntegerValue(context, doubleBtnBg);
            }else{
                currentTheme = -1;
            }
        }
        return currentTheme;
    }
}
