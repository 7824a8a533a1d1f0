package com.weltaria.third.manager;

import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.announcement.AnnouncementUtil;
import com.weltaria.common.managers.AnnouncementManager;
import com.weltaria.common.utils.DBTLogger;

@Keep
public class AnnouncementManagerImp implements AnnouncementManager {

  private void log(String message) {
    DBTLogger.LogD("COM-AnnouncementManager", "Imp-" + message);
  }

  @Override
  public void initInGameFirstSceneLoadEnd(Context context) {
    log("initInGameFirstSceneLoadEnd");
    // Only logs and forwards to the AnnouncementUtil singleton.
    AnnouncementUtil.getInstance().initInGameFirstSceneLoadEnd(context);
  }
}
