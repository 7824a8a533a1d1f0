/*
 * Holds the update config saying whether a new version exists, where to get it and how to present
 * it. The top-level bean carries the update flag, the download source and the strategy id, and
 * nests InfoBean for presentation and file details and ControlBean for the force-update flag. The
 * derived getters cover a missing InfoBean or ControlBean by returning "" or false, so callers can
 * read them without null checks on the nested beans.
 */
package com.common.appupdate.data;

import androidx.annotation.Keep;

@Keep
public class UpdateAppBean {
    private boolean has_update;   //true/false
    /**
     * Compared with UPConstant codes: 1 means app market and 2 means browser; the default 0
     * matches neither, so isDownloadFormMarket and isDownloadFromBrowser both return false.
     */
    private int isUpdateStore; //1 应用市场, 2 浏览器
    private InfoBean info;
    private ControlBean control;

    private String strategy_id;

    public boolean isDownloadFormMarket() {
        return isUpdateStore == UPConstant.UPDATE_FROM_STORE;
    }

    public boolean isDownloadFromBrowser() {
        return isUpdateStore == UPConstant.UPDATE_FROM_BROWSER;
    }

    public String getStrategy_id() {
        return strategy_id;
    }

    public void setStrategy_id(String strategy_id) {
        this.strategy_id = strategy_id;
    }

    public boolean isHas_update() {
        return has_update;
    }

    public void setHas_update(boolean has_update) {
        this.has_update = has_update;
    }

    /**
     * Returns the same flag as isHas_update.
     */
    public boolean isUpdate() {
        return has_update;
    }

    public int getIsUpdateStore() {
        return isUpdateStore;
    }

    public void setIsUpdateStore(int isUpdateStore) {
        this.isUpdateStore = isUpdateStore;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public ControlBean getControl() {
        return control;
    }

    public void setControl(ControlBean control) {
        this.control = control;
    }

    public boolean isForceUpdate() {
        // Forced when force_update equals FORCE_UPDATE, which is 0; with no ControlBean the update
        // is optional, but a ControlBean whose force_update was never set also holds 0 and so
        // counts as forced.
        return control != null && control.isForce_update() == UPConstant.FORCE_UPDATE;
    }


    public boolean isNormalAlertStyle() {
        // Any style other than ALERT_STYLE_ONE counts as normal, including the default 0 and a
        // missing InfoBean; only alert_style 1 returns false.
        return info == null || info.alert_style != UPConstant.ALERT_STYLE_ONE;
    }

    public String getNewUpdateTitle() {
        // In this and the following getters the "" fallback covers only a missing InfoBean; if
        // InfoBean exists but its field was never set, the nested getter's null is returned.
        if (info != null) {
            return info.getApp_update_title();
        }
        return "";
    }

    public String getNewUpdateInfo() {
        if (info != null) {
            return info.getApp_update_info();
        }
        return "";
    }

    public String getNewUpdateTime() {
        if (info != null) {
            return info.getApp_update_time();
        }
        return "";
    }

    public String getNewUpdateFileSize() {
        if (info != null) {
            return info.getFile_size();
        }
        return "";
    }

    public String getNewMd5() {
        if (info != null) {
            return info.getFile_md5();
        }
        return "";
    }

    public String getNewVersion() {
        if (info != null) {
            return info.getApp_version();
        }
        return "";
    }

    public String getApkFileUrl() {
        if (info != null) {
            return info.getFile_url();
        }
        return "";
    }

    @Keep
    public static class InfoBean {
        @Keep
        private int alert_style;
        @Keep
        private int alert_type;
        @Keep
        private String app_update_title;
        @Keep
        private String app_version;
        @Keep
        private String app_update_time;
        @Keep
        private String app_update_info;
        @Keep
        private String file_md5;
        @Keep
        private String file_size;
        @Keep
        private String file_url;
        @Keep
        private String app_update_bg_url;

        public int getAlert_style() {
            return alert_style;
        }

        public void setAlert_style(int alert_style) {
            this.alert_style = alert_style;
        }

        public int getAlert_type() {
            return alert_type;
        }

        public void setAlert_type(int alert_type) {
            this.alert_type = alert_type;
        }

        public String getApp_update_title() {
            return app_update_title;
        }

        public void setApp_update_title(String app_update_title) {
            this.app_update_title = app_update_title;
        }

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public String getApp_update_time() {
            return app_update_time;
        }

        public void setApp_update_time(String app_update_time) {
            this.app_update_time = app_update_time;
        }

        public String getApp_update_info() {
            return app_update_info;
        }

        public void setApp_update_info(String app_update_info) {
            this.app_update_info = app_update_info;
        }

        public String getFile_md5() {
            return file_md5;
        }

        public void setFile_md5(String file_md5) {
            this.file_md5 = file_md5;
        }

        public String getFile_size() {
            return file_size;
        }

        public void setFile_size(String file_size) {
            this.file_size = file_size;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public String getApp_update_bg_url() {
            return app_update_bg_url;
        }

        public void setApp_update_bg_url(String app_update_bg_url) {
            this.app_update_bg_url = app_update_bg_url;
        }
    }

    @Keep
    public static class ControlBean {

        /**
         * force_update : 1
         * is_test_mode : true
         */

        private int force_update;
        private boolean is_test_mode;

        /**
         * Despite the "is" prefix this returns the raw int, which isForceUpdate compares against
         * FORCE_UPDATE.
         */
        public int isForce_update() {
            return force_update;
        }

        public void setForce_update(int force_update) {
            this.force_update = force_update;
        }

        public boolean isIs_test_mode() {
            return is_test_mode;
        }

        public void setIs_test_mode(boolean is_test_mode) {
            this.is_test_mode = is_test_mode;
        }
    }
}
