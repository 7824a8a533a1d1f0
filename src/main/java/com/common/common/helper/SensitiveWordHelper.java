/*
 * Static wrappers that look up a SensitiveWordProvider through Router on each call and forward
 * initialization and content checks to it.
 */
package com.common.common.helper;

import com.common.common.utils.ComCallbackOne;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.fendarel.Router;

public class SensitiveWordHelper {
    /**
     * When no provider exists, nothing happens and the callback is never invoked, so a caller
     * waiting on it gets no answer.
     */
    public static void checkThirdSensitiveInfo(int content_type, String token, String content,ComCallbackOne<String> callback){
        SensitiveWordProvider sensitiveWordProvider = Router.getInstance().getSingleProvider(SensitiveWordProvider.class);
        if (sensitiveWordProvider != null) {
            sensitiveWordProvider.checkThirdSensitiveInfo(content_type,token,content,callback);
        }
    }

    public static void init(){
        SensitiveWordProvider sensitiveWordProvider = Router.getInstance().getSingleProvider(SensitiveWordProvider.class);
        if (sensitiveWordProvider != null) {
            sensitiveWordProvider.init();
        }
    }
}
