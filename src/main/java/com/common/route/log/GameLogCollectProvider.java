/*
 * Router contract that receives a named game log path along with the feedback and log-upload
 * outcomes.
 */
package com.common.route.log;

import com.fendarel.service.IProvider;

/**
 * Contract for the game-log collection module, reached through the router.
 */
public interface GameLogCollectProvider extends IProvider {
    void gameLogPathStatic(String logName, String logPath);

    void feedbackOverCallback(String result);

    void gameLogUploadSusCallback();
}
