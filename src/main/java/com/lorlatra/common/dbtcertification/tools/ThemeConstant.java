/*
 * Reports which certification theme the app uses. The value comes from an optional integer
 * resource named dbtcertification_theme_type and is cached in a static field after the first call.
 * When the resource is absent the result is -1, which lies outside the listed theme constants 0 to
 * 7.
 */
package com.lorlatra.common.dbtcertification.tools;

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
     * null means not yet resolved. The cache is never reset, so later calls reuse the first value
     * whatever context they pass.
     */
    private static Integer currentTheme;

    public static int getCurrentTheme(Context context) {
        if(currentTheme == null){
            ResourceUtils.ResourceBean themeType =  new ResourceUtils.ResourceBean("dbtcertification_theme_type", "integer");
            // Checked before reading because getInteger on a missing id throws.
            if(ResourceUtils.checkResourceIdExisted(context, themeType)){
                currentTheme = ResourceUtils.getResourceIntegerValue(context, themeType);
            }else{
                currentTheme = -1;
            }
        }
        return currentTheme;
    }
}
