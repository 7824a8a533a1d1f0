/*
 * Defines the share adapter contract: one-time setup, a type check, and the call that performs a
 * share.
 */
package com.common.share;

import com.fendarel.service.IProvider;

/**
 * 分享
 */
public interface ShareAdapterProvider extends IProvider {

    void init();

    boolean matchShareType(int type);

    void shareApp(int type, String title, String content, String shareImgUrl, String[] args);
    
}
