/*
 * Share version sent as shareVer in share config requests.
 */
package com.weltaria.share.shareinterface;

public interface DBTShareConstant {
    String DOBEST_SHARE_SHAREVERSION = "1.0";

}
