/*
 * Holds the update response in three parts: top-level flags, an InfoBean describing the new
 * package and its dialog, and a ControlBean of delivery rules. The UpdateApp getters answer by
 * reading those parts, so info and control must be filled in before most of them are called.
 * Integer codes pass through unchanged, except in isForceUpdate and isOnlyWifi, which turn codes
 * into booleans. @Keep stops code shrinking from removing or renaming these classes and their
 * members.
 */
package com.tallara.appupdate.data;

import androidx.annotation.Keep;

/**
 * Bean that implements UpdateApp, holding the update data from the back end.
 */
@Keep
public class UpdateAppBean extends UpdateApp {

    /**
     * Returned by isUpdate; it stays false unless it is set.
     */
    private boolean has_update;
    private InfoBean info;
    private ControlBean control;
    private String strategy_id;
    /**
     * Returned unchanged by getUpdateStore; UPConstant.UPDATE_FROM_STORE is 1.
     */
    private int isUpdateStore;

    public boolean isHas_update() {
        return has_update;
    }

    public void setHas_update(boolean has_update) {
        this.has_update = has_update;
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


    public String getStrategy_id() {
        return strategy_id;
    }

    public void setStrategy_id(String strategy_id) {
        this.strategy_id = strategy_id;
    }


    @Override
    public boolean isUpdate() {
        return has_update;
    }

    @Override
    public boolean isForceUpdate() {
        // force_update uses 0 for a forced update, matching UPConstant.FORCE_UPDATE, so the
        // non-forced codes 1 and 2 both give false.
        return control.isForce_update() == 0;
    }

    @Override
    public void setApkFileUrl(String url) {
        if(info==null){
            info = new InfoBean();
            info.setFile_url(url);
        }
    }

    @Override
    public String getApkFileUrl() {
        // Reads through info, which must already be set; setApkFileUrl creates info only when none
        // exists.
        return info.getFile_url();
    }

    @Override
    public String getTargetSize() {
        return info.getFile_size();
    }

    @Override
    public String getNewMd5() {
        return info.getFile_md5();
    }

    @Override
    public String getUpdate() {
        return "YES";
    }

    @Override
    public int getIsSilentDownload() {
        // Returns the raw code; UPConstant.DOWNLOAD_UN_SILENT is 0.
        return control.isSilent_download();
    }

    @Override
    public boolean getIsSilentDisplay() {
        return control.isSilent_display();
    }

    @Override
    public int isConstraint() {
        // Unlike isForceUpdate, this returns the raw code, so 0 here means forced.
        return control.isForce_update();
    }


    @Override
    public int getAlertStyle() {
        return info.getAlert_style();
    }

    @Override
    public int getAlertType() {
        return info.getAlert_type();
    }

    @Override
    public boolean isDismissNotificationProgress() {
        // Answers with the same silent_display flag that getIsSilentDisplay returns.
        return getIsSilentDisplay();
    }

    @Override
    public int getShowCountLimit() {
        return control.getCount_limit();
    }

    @Override
    public int getShowFrequencyLimit() {
        // Maps the frequency limit straight to the control's show_interval value, with no
        // conversion.
        return control.getShow_interval();
    }

    @Override
    public int getUpdateStore() {

        return getIsUpdateStore();
    }

    public int getIsUpdateStore() {
        return isUpdateStore;
    }

    public void setIsUpdateStore(int isUpdateStore) {
        this.isUpdateStore = isUpdateStore;
    }

    /**
     * Declared apart from the other fields but read in the same way, through isResident.
     */
    private int isResident;

    public int getIsResident() {
        return isResident;
    }

    @Override
    public String getStrategyID() {
        return getStrategy_id();
    }

    @Override
    public int isResident() {
        return getIsResident();
    }

    public void setIsResident(int isResident) {
        this.isResident = isResident;
    }

    @Override
    public String getUpdateLog() {
        return "1234";
    }

    @Override
    public String getNewVersion() {
        return info.getApp_version();
    }

    @Override
    public boolean isOnlyWifi() {
        // Overrides the stored UpdateApp flag: only update_internet_state 1 yields true, so
        // setOnlyWifi has no effect on what this object returns.
        return control.getUpdate_internet_state() == 1;
    }

    /**
     * Describes the new package (version, size, MD5, download URL) and the dialog's text, title,
     * background image and alert codes; alert_type 1 matches UPConstant.ALERT_TYPE_NO_PIC.
     */
    @Keep
    public static class InfoBean{
        private String app_version;
        private int alert_style;
        private int alert_type;
        private String app_update_time;
        /**
         * The size is kept as text and passed through getTargetSize without parsing.
         */
        private String file_size;
        private String file_md5;
        private String app_update_info;
        private String app_update_title;
        private String app_update_bg_url;
        private String file_url;

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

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

        public String getApp_update_time() {
            return app_update_time;
        }

        public void setApp_update_time(String app_update_time) {
            this.app_update_time = app_update_time;
        }

        public String getFile_size() {
            return file_size;
        }

        public void setFile_size(String file_size) {
            this.file_size = file_size;
        }

        public String getFile_md5() {
            return file_md5;
        }

        public void setFile_md5(String file_md5) {
            this.file_md5 = file_md5;
        }

        public String getApp_update_info() {
            return app_update_info;
        }

        public void setApp_update_info(String app_update_info) {
            this.app_update_info = app_update_info;
        }

        public String getApp_update_title() {
            return app_update_title;
        }

        public void setApp_update_title(String app_update_title) {
            this.app_update_title = app_update_title;
        }

        public String getApp_update_bg_url() {
            return app_update_bg_url;
        }

        public void setApp_update_bg_url(String app_update_bg_url) {
            this.app_update_bg_url = app_update_bg_url;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

    }
    /**
     * Delivery rules for the update; the int getters whose names begin with "is" return codes, not
     * booleans, and UpdateAppBean never reads is_test_mode.
     */
    @Keep
    public static class ControlBean{
        private int force_update;
        private int silent_download;
        private boolean silent_display;
        /**
         * Returned by getShowCountLimit as the show count limit.
         */
        private int count_limit;
        private int show_interval;
        private boolean is_test_mode;
        /**
         * A value of 1 restricts the update to Wi-Fi through UpdateAppBean.isOnlyWifi; any other
         * value allows all networks.
         */
        private int update_internet_state;

        public int getUpdate_internet_state() {
            return update_internet_state;
        }

        public void setUpdate_internet_state(int update_internet_state) {
            this.update_internet_state = update_internet_state;
        }

        public int isForce_update() {
            return force_update;
        }

        public void setForce_update(int force_update) {
            this.force_update = force_update;
        }

        public int isSilent_download() {
            return silent_download;
        }

        public void setSilent_download(int silent_download) {
            this.silent_download = silent_download;
        }

        public boolean isSilent_display() {
            return silent_display;
        }

        public void setSilent_display(boolean silent_display) {
            this.silent_display = silent_display;
        }

        public int getCount_limit() {
            return count_limit;
        }

        public void setCount_limit(int count_limit) {
            this.count_limit = count_limit;
        }

        public int getShow_interval() {
            return show_interval;
        }

        public void setShow_interval(int show_interval) {
            this.show_interval = show_interval;
        }

        public boolean isIs_test_mode() {
            return is_test_mode;
        }

        public void setIs_test_mode(boolean is_test_mode) {
            this.is_test_mode = is_test_mode;
        }
    }
}
