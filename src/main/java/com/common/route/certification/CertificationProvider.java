/*
 * Declares the certification contract as an IProvider subtype. Checks start from a Context and
 * report through CertificationDialogCallback or CertificationResultCallback, and a
 * configuration-change hook lets the host forward rotation or resize events.
 */
package com.common.route.certification;

import android.content.Context;
import android.content.res.Configuration;

import com.fendarel.service.IProvider;

public interface CertificationProvider extends IProvider {
    String TAG = "COM-CertificationProvider";

    void setCertification(int status);

    void startCheck(Context context, CertificationDialogCallback certificationDialogCallback);
    void cancelCertification();

    /**
     * 设置纯人工认证流程的未成年限制信息
     */
    void setManualUnderageLimitInfo(boolean hasShowLimit, boolean needCert, int certStatus);

    void showLimitPayDialog(Context context);
    void startCheckFromPayLimit(Context context);

    void startCheckForResult(Context context, boolean needCert, CertificationResultCallback callback);

    void onConfigurationChanged(Context context, Configuration newConfig);
}
