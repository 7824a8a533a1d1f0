/*
 * Static wrappers that look up a QRCodeProvider through Router on every call and pass QR-code
 * generation to it. When no provider is found, the bitmap methods return null and the path methods
 * return "", so callers must check both results.
 */
package com.common.common.helper;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.common.route.qrcode.QRCodeProvider;
import com.fendarel.Router;

public class QRCodeHelper {
    /**
     * Looks the provider up on each call rather than caching it, so a provider registered later is
     * still found.
     */
    public static Bitmap Create2DCode(String content,int qr_code_width) {
        QRCodeProvider provider = Router.getInstance().getSingleProvider(QRCodeProvider.class);
        if (provider != null) {
            return provider.Create2DCode(content,qr_code_width);
        }
        return null;
    }

    /**
     * Returns "" when there is no provider, and callers should treat that as "no file path".
     */
    public static String getPathQRCode(String content, int screenWidth, int QR_WIDTH){
        QRCodeProvider provider = Router.getInstance().getSingleProvider(QRCodeProvider.class);
        if (provider != null) {
            return provider.getPathQRCode(content,screenWidth,QR_WIDTH);
        }
        return "";
    }

    /**
     * The decorated variant; customImg may be null and is passed to the provider as is.
     */
    public static Bitmap Create2DCode(String uri,int size, String innnerText, String bottomText, @Nullable Bitmap customImg) {
        QRCodeProvider provider = Router.getInstance().getSingleProvider(QRCodeProvider.class);
        if (provider != null) {
            return provider.Create2DCode(uri,size, innnerText, bottomText, customImg);
        }
        return null;
    }


    /**
     * Same "" fallback as the three-argument getPathQRCode.
     */
    public static String getPathQRCode(String url, int screenWidth, int QR_WIDTH, String innnerText, String bottomText, @Nullable Bitmap customImg){
        QRCodeProvider provider = Router.getInstance().getSingleProvider(QRCodeProvider.class);
        if (provider != null) {
            return provider.getPathQRCode(url,screenWidth,QR_WIDTH, innnerText, bottomText, customImg);
        }
        return "";
    }

}
