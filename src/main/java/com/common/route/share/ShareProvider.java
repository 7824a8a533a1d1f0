/*
 * The two shareApp overloads differ only by the trailing int from; images are passed as an array
 * of URL strings.
 */
package com.common.route.share;

import com.fendarel.service.IProvider;

/**
 * Contract for the share module, reached through the router; it hands each share to the
 * ShareAdapterProvider registered for the type.
 */
public interface ShareProvider extends IProvider {
    void init();

    void shareApp(int type, String title, String text, String targetUrl, String[] imgUrl, int from);

    void shareApp(int type, String title, String text, String targetUrl, String[] imgUrl);
}
