/*
 * The game screen exposes its activity and a way to finish it.
 */
package com.common.common.act.v2.itf;

import android.app.Activity;

/**
 * What the rest of the SDK may ask of the game screen.
 */
public interface GamePublicInterface {
    Activity getAct();

    void finishAct();
}
