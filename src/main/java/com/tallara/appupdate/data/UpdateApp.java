package com.tallara.appupdate.data;

import java.io.Serializable;

/** The abstract class provided to user to set the parameters. */
public abstract class UpdateApp implements Serializable {

  /**
   * Changing this breaks deserializing instances that were written with the old class.
   */
  private static final long serialVersionUID = 1L;

  // The control param to decide whether to show the open ignoreVersion checkingBox.
  private boolean mShowIgnoreVersion;
  // The control param to decide whether to update by WIFI only.
  private boolean mOnlyWifi;
  // The control param to decide whether to hide the dialog.
  private boolean mHideDialog;
  // the origin resource id.
  private String origin_res;
  // the title of the default update dialog.
  private String update_def_dialog_title;
  // to decide whether delta or not
  private boolean delta;
  // ask for ExternalStorage Permission
  private boolean isAskExternalStoragePermission = true;

  public abstract boolean isUpdate();

  public abstract boolean isForceUpdate();

  public abstract void setApkFileUrl(String url);

  public abstract String getUpdateLog();

  public abstract String getNewVersion();

  public abstract String getApkFileUrl();

  public abstract String getTargetSize();

  public abstract String getNewMd5();

  public abstract String getUpdate();

  public abstract int getIsSilentDownload();
  public abstract boolean getIsSilentDisplay();
  public abstract int isConstraint();
  public abstract int isResident();
  public abstract int getAlertStyle();
  public abstract int getAlertType();
  public abstract boolean isDismissNotificationProgress();
  public abstract int getShowCountLimit();
  public abstract int getShowFrequencyLimit();
  public abstract int getUpdateStore();
  public abstract String getStrategyID();


  public boolean isShowIgnoreVersion() {
    return mShowIgnoreVersion;
  }

  public void showIgnoreVersion(boolean show) {
    mShowIgnoreVersion = show;
  }

  public boolean isOnlyWifi() {
    return mOnlyWifi;
  }

  public void setOnlyWifi(boolean onlyWifi) {
    mOnlyWifi = onlyWifi;
  }

  public boolean isHideDialog() {
    return mHideDialog;
  }

  public void setHideDialog(boolean hideDialog) {
    this.mHideDialog = hideDialog;
  }

  public String getOriginRes() {
    return origin_res;
  }

  /**
   * Returns this so calls can be chained; the boolean setters return void.
   */
  public UpdateApp setOriginRes(String originRes) {
    origin_res = originRes;
    return this;
  }

  public String getUpdateDefDialogTitle() {
    return update_def_dialog_title;
  }

  public UpdateApp setUpdateDefDialogTitle(String updateDefDialogTitle) {
    this.update_def_dialog_title = updateDefDialogTitle;
    return this;
  }

  public boolean isDelta() {
    return delta;
  }

  public void setDelta(boolean delta) {
    this.delta = delta;
  }

  public boolean isAskExternalStoragePermission() {
    return isAskExternalStoragePermission;
  }

  public void setAskExternalStoragePermission(boolean askExternalStoragePermission) {
    isAskExternalStoragePermission = askExternalStoragePermission;
  }


}
