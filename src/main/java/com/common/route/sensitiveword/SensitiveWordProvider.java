/*
 * Declares a text-check contract whose check returns nothing and hands its result to a
 * ComCallbackOne<String>.
 */
package com.common.route.sensitiveword;

import com.common.common.utils.ComCallbackOne;
import com.fendarel.service.IProvider;

public interface SensitiveWordProvider  extends IProvider{

    void init();
    void checkThirdSensitiveInfo(int type, String txt, String businessMsg, ComCallbackOne<String> callback);
}
