/*
 * Holds no state: each call logs its name, then hands the work to a singleton, the first-scene
 * event to AnnouncementUtil and config changes to AnnouncementDialogUtil.
 */
package com.common.third.manager;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.announcement.AnnouncementUtil;
import com.common.common.announcement.dialog.AnnouncementDialogUtil;
import com.common.route.announcement.AnnouncementProvider;
import com.common.common.utils.Logger;

@Keep
public class AnnouncementProviderImp implements AnnouncementProvider {

  /**
   * Every message is prefixed with Imp- under the shared tag COM-AnnouncementManager.
   */
  private void log(String message) {
    Logger.LogD("COM-AnnouncementManager", "Imp-" + message);
  }

  @Override
  public void initInGameFirstSceneLoadEnd(Context context) {
    log("initInGameFirstSceneLoadEnd");
    // Only logs and forwards to the AnnouncementUtil singleton.
    AnnouncementUtil.getInstance().initInGameFirstSceneLoadEnd(context);
  }

  @Override
  public void onConfigChanged() {
    log("onConfigChanged");
    // Config changes go to the dialog utility, not to AnnouncementUtil.
    AnnouncementDialogUtil.getInstance().onConfigChanged();
  }
}
