/*
 * Declares the account-login contract as an IProvider subtype, so callers depend only on these
 * signatures and not on an implementation. Lifecycle hooks take an Application, Context or Intent,
 * while the remaining calls exchange plain Strings and ints. init receives the Application, while
 * initInGameFirstSceneLoadEnd receives a Context, so the two can be wired at different stages of
 * startup.
 */
package com.common.route.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.fendarel.service.IProvider;

public interface AccountLoginProvider extends IProvider {

    void init(Application application);
    /**
     * Takes the same three parameters as Activity.onActivityResult, so a host activity can forward
     * its arguments unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void initInGameFirstSceneLoadEnd(Context context);
    void removeInterruptView();
    void forceLogin();
    int serverLoginState();
    void loginComStatic(int loginType,String account);
    void serverTouristBindThridLogin();
    void serverLoginExit();
    void doAccountLoginOff();
    void serverLoginThirdSDK();
    void serverNoUiLoginApp(String loginToken,String uid,String sid);
    void serverLoginUploadData(String ckey,String cvalue);
   void serverLoginUploadData1_5(String key,String cvalue);
    void serverLoginApp();
    void  serverLoginAppOtherType(int type);
    void serverLoginShowUserCenter();
    String serverLoginGetUserInfo(boolean isCn);
    void serverLoginGetData(String mapStr);
    void serverLoginGetData1_5(String mapStr) ;
    void serverLoginClearInfoStatic();
    String serverLoginSupportItemInfo();
    /**
     * The callback is named by two Strings, a class name and a method name, rather than passed as
     * a Java callback object.
     */
    void serverLoginGetUnionCode(String callBackClassName,String callBackMethodName);
    void serverChangeLoginAccount();
    void serverClearUserData();
}
