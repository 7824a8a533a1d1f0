/*
 * Holds integer codes for alert style, alert type, force and silent-download modes and store
 * updates, plus intent keys and a default request path shared by the update module. A forced
 * update is coded as 0, and non-forced updates as 1 or 2.
 */
package com.tallara.appupdate.data;

public class UPConstant {
    public static final int ALERT_STYLE_DEFAULT = 0;
    public static final int ALERT_STYLE_ONE = 1;
    public static final int ALERT_TYPE_NO_PIC = 1;
    public static final int NON_FORCE_UPDATE_NORMAL = 1;
    public static final int NON_FORCE_UPDATE_SPECIAL = 2;
    public static final int FORCE_UPDATE = 0;
    public static final int DOWNLOAD_UN_SILENT = 0;

    public static final int UPDATE_FROM_STORE = 1;

    public static String INTENT_KEY = "update_dialog_values";
    public static String FUNCTION_KEY = "update_dialog_function";

    public static final int AlertType_Wifi = 1;

    public static final String DEFAULT_DOWNLOAD_URL = "/DbtRemoteConfig/appUpgrade/getStrategyInfo";

    public static final String TAG = "Com-DoConfig";
}
