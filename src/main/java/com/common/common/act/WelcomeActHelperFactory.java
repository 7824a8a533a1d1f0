/*
 * Picks which welcome helper variant to build from the local region setting and a page flag. It
 * also keeps one static snapshot of a helper's countdown state, plus an init-ready value, so that
 * a newer helper can pick it up. saveWelcomeActHelperInfo copies five fields into a fresh holder,
 * copyWelcomeActHelperInfo writes them into another helper, and clearWelcomeActHelperInfo drops
 * them. A copy must follow a save with no clear in between, because it reads the snapshot without
 * a null check.
 */
package com.common.common.act;

import com.common.common.UserApp;
import com.common.common.utils.LocationUtils;
import com.common.common.utils.PreVersionHelper;

/**
 * function:create the corresponding welcomeActHelper according to the situation.
 */
public class WelcomeActHelperFactory {
    private static final String TAG = "WelcomeActHelperFactory";
    public static WelcomeActHelper sWelcomeActHelper;

    public static int sBIsInitReady;

    static public void saveWelcomeActHelperInfo(WelcomeActHelper inputWelcomeActHelper, int inputBIsInitReady){
        // A fresh holder is filled field by field, so later changes to the passed helper do not
        // alter the snapshot.
        sWelcomeActHelper = new WelcomeActHelper();
        sWelcomeActHelper.mCompleteInterface = inputWelcomeActHelper.mCompleteInterface;
        sWelcomeActHelper.realCostTime = inputWelcomeActHelper.realCostTime;
        sWelcomeActHelper.arriveShowMinTime = inputWelcomeActHelper.arriveShowMinTime;
        sWelcomeActHelper.isStartCountDown = inputWelcomeActHelper.isStartCountDown;
        sWelcomeActHelper.isActivityTaskInit = inputWelcomeActHelper.isActivityTaskInit;

        sBIsInitReady = inputBIsInitReady;
        UserApp.LogD(TAG, "saveWelcomeActHelperInfo bIsInitReady " + inputBIsInitReady + ", callbackInterface " + sWelcomeActHelper.mCompleteInterface);
    }

    static public void clearWelcomeActHelperInfo(){
        sWelcomeActHelper = null;
        sBIsInitReady = 0;
    }

    static public void copyWelcomeActHelperInfo(WelcomeActHelper outWelcomeActHelper){
        outWelcomeActHelper.mCompleteInterface = sWelcomeActHelper.mCompleteInterface;
        outWelcomeActHelper.realCostTime = sWelcomeActHelper.realCostTime;
        outWelcomeActHelper.arriveShowMinTime = sWelcomeActHelper.arriveShowMinTime;
        outWelcomeActHelper.isStartCountDown = sWelcomeActHelper.isStartCountDown;
        outWelcomeActHelper.isActivityTaskInit = sWelcomeActHelper.isActivityTaskInit;
    }

    static public WelcomeActHelper create(){
        // A China region with the common-info page flag gives V2, a China region without it gives
        // V1, and any other region gives the foreign variant.
        if(LocationUtils.isLocalConfigInChina()){
            if(PreVersionHelper.getUseAppCommonInfoPage()){
                return new WelcomeActHelperInChinaV2();
            }else{
                return new WelcomeActHelperInChinaV1();
            }
        }else{
            return new WelcomeActHelperInForeign();
        }
    }
}
