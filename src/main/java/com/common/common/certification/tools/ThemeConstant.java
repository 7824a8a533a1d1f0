/*
 * Lists the certification theme ids and caches the configured id, which is read from the integer
 * resource dbtcertification_theme_type.
 */
package com.common.common.certification.tools;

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
	 * Filled on the first call and kept for the rest of the process; later calls ignore their
	 * context.
	 */
	private static Integer currentTheme;

	public static int getCurrentTheme(Context context){
		if(currentTheme==null){
			ResourceUtils.ResourceBean resourceBean=new ResourceUtils.ResourceBean("dbtcertification_theme_type","integer");
			if(ResourceUtils.checkResourceIdExisted(context,resourceBean)){
				currentTheme=ResourceUtils.getResourceIntegerValue(context,resourceBean);
			}else {
				// -1 marks a missing resource and matches none of the theme constants.
				currentTheme=-1;
			}
		}
		return currentTheme;
	}
}
