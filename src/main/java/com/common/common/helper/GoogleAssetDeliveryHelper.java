/*
 * Queries and downloads Google assets by name through a GoogleAssetDeliveryProvider that is looked
 * up on every call. When no provider exists, the size queries fall back to 0, the path falls back
 * to an empty string, and a download is reported as failed.
 */
package com.common.common.helper;

import com.common.route.other.GoogleAssetDeliveryProvider;
import com.common.route.other.GoogleAssetDownloadCallBack;
import com.fendarel.Router;

public class GoogleAssetDeliveryHelper {
    public static long getGoogleAssetTotalSize(String name) {
        GoogleAssetDeliveryProvider provider = Router.getInstance().getSingleProvider(GoogleAssetDeliveryProvider.class);
        if (provider != null) {
            return provider.getGoogleAssetTotalSize(name);
        }
        // Both the total size and the downloaded size are 0 here. A caller computing progress as
        // downloaded divided by total would therefore divide by zero.
        return 0;
    }

    public static long getGoogleAssetDownloadSize(String name)  {
        GoogleAssetDeliveryProvider provider = Router.getInstance().getSingleProvider(GoogleAssetDeliveryProvider.class);
        if (provider != null) {
            return provider.getGoogleAssetDownloadSize(name);
        }
        return 0;
    }

    public static String getGoogleAssetPath(String name)  {
        GoogleAssetDeliveryProvider provider = Router.getInstance().getSingleProvider(GoogleAssetDeliveryProvider.class);
        if (provider != null) {
            return provider.getGoogleAssetPath(name);
        }
        return "";
    }

    public static void downloadGoogleAsset(String assetName, GoogleAssetDownloadCallBack callBack) {
        GoogleAssetDeliveryProvider provider = Router.getInstance().getSingleProvider(GoogleAssetDeliveryProvider.class);
        if (provider != null) {
            provider.downloadGoogleAsset(assetName, callBack);
        } else if (callBack != null){
            callBack.downloadFailCallBack(assetName, -100);
        }
    }
}
