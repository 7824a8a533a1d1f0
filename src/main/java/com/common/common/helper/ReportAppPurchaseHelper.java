/*
 * Provides a lazily created singleton that looks up a ReportAppPurchaseProvider once and forwards
 * its init and revenue reports to it. Reports are dropped whenever the provider is missing.
 */
package com.common.common.helper;

import com.common.route.report.ReportAppPurchaseProvider;
import com.fendarel.Router;

public class ReportAppPurchaseHelper {
    private static volatile ReportAppPurchaseHelper mInstance;
    /**
     * A static field, although it is written only by the private constructor.
     */
    private static ReportAppPurchaseProvider reportAppPurchaseHelper;
    private ReportAppPurchaseHelper() {
        reportAppPurchaseHelper = Router.getInstance().getSingleProvider(ReportAppPurchaseProvider.class);
        // Runs during construction, so the first getInstance call already initializes the
        // provider; calling init again forwards a second init.
        init();
    }

    public static ReportAppPurchaseHelper getInstance() {
        if (mInstance == null) {
            synchronized (ReportAppPurchaseHelper.class) {
                if (mInstance == null) {
                    mInstance = new ReportAppPurchaseHelper();
                }
            }
        }
        return mInstance;
    }

    public void init(){
        if (reportAppPurchaseHelper != null) {
            reportAppPurchaseHelper.init();
        }
    }

    /**
     * Silently dropped when no provider was found.
     */
    public void reportAdsAndPayRevenue(float value){
        if (reportAppPurchaseHelper != null) {
            reportAppPurchaseHelper.reportAdsAndPayRevenue(value);
        }
    }

    public void reportAdsRevenue(float adValue, int valueType, String currencyCode, String adType, int adPlat){
        if (reportAppPurchaseHelper != null) {
        reportAppPurchaseHelper.reportAdsRevenue(adValue,valueType,currencyCode,adType,adPlat);
        }
    }
}
