/*
 * Declares a revenue-reporting contract with an init call and two report methods that take float
 * amounts.
 */
package com.common.route.report;

import com.fendarel.service.IProvider;

public interface ReportAppPurchaseProvider extends IProvider {

    public void init();


    void reportAdsAndPayRevenue(float revenue);

    void reportAdsRevenue(float price , int priceSource,String adsType,String adsNetwork,int adsSource);
}
