/*
 * Router contract that either shows licence information or returns it as strings;
 * getBanhaoByPrivacy returns it as a list of lines instead.
 */
package com.common.route.banhao;

import android.app.Activity;
import android.content.Context;

import com.fendarel.service.IProvider;

import java.util.List;

/**
 * Contract for the game-licence (banhao) and app-filing information module, reached through the
 * router.
 */
public interface BanhaoProvider extends IProvider {
    void showBanhao(Context context);

    String getBanhaoString();

    String getAppFilingsString();

    String getBanhaoCode();

    List<String> getBanhaoByPrivacy(Activity context);

    String getBanhaoInGame(Activity context);
}
