/*
 * Router contract with an asynchronous query answered through GetGivenGiftCallback, and a report
 * of delivered order numbers passed as one String.
 */
package com.common.route.givengift;

import com.common.route.givengift.callback.GetGivenGiftCallback;
import com.fendarel.service.IProvider;

/**
 * Contract for the given-gift module (query gifts granted by partners, report delivered orders),
 * reached through the router.
 */
public interface GivenGiftProvider extends IProvider {
    void getQryGivenGift(GetGivenGiftCallback call);

    void upSendGivenGiftResult(String orderNos);
}
