/*
 * Logs the name of the game being entered and passes it on to the AdsManagerTemplate singleton's
 * onEnterGame.
 */
package com.weltaria.common.managers;

import androidx.annotation.Keep;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.common.utils.DBTLogger;

@Keep
public class DBTEnterGameManagerImp implements DBTEnterGameManager {
    @Override
    public void onEnterGame(String gameName) {
        DBTLogger.LogD("COM-EnterGameManager","COMEnterGameManagerImp---onEnterGame---gameName:" + gameName);
        AdsManagerTemplate.getInstance().onEnterGame(gameName);
    }
}
