/*
 * Offers each output form twice: a plain variant and one adding inner text, bottom text and an
 * optional custom image; Create2DCode returns a Bitmap, getPathQRCode a file path string.
 */
package com.common.route.qrcode;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.fendarel.service.IProvider;

/**
 * Contract for the QR-code module (bitmap or saved-file path), reached through the router.
 */
public interface QRCodeProvider extends IProvider {
    Bitmap Create2DCode(String content, int qr_code_width);

    String getPathQRCode(String content, int screenWidth, int QR_WIDTH);

    Bitmap Create2DCode(String uri, int size, String innnerText, String bottomText, @Nullable Bitmap customImg);

    String getPathQRCode(String url, int screenWidth, int QR_WIDTH, String innnerText, String bottomText, @Nullable Bitmap customImg);
}
