/*
 * Holds shared integer codes that update config fields are compared against, for force update,
 * alert style and download source, plus the remote host and the request path of the update
 * strategy service.
 */
package com.common.appupdate.data;

public class UPConstant {

    /**
     * 强制更新
     */
    public static final int FORCE_UPDATE = 0;

    /**
     * 弹框样式：弹框样式。
     */
    public static final int ALERT_STYLE_ONE = 1;

    /**
     * 更新应用来源  应用市场
     */
    public static final int UPDATE_FROM_STORE = 1;

    /**
     * 更新应用来源  浏览器
     */
    public static final int UPDATE_FROM_BROWSER = 2;

    public static final String REMOTE_HOST_KEY = "https://announcement.update-service.example:8529";

    public static final String DEFAULT_DOWNLOAD_URL = "/AnnouncementServ/appUpgrade/getStrategyInfo";
}
