/*
 * Holds the integer share type codes that callers pass to ShareAdapterProvider.matchShareType and
 * shareApp to pick how content is shared.
 */
package com.common.share;

public class ShareConstants {

    // 分享给朋友
    public static final int TYPE_SHARE_SYSTEM_FRIEND = 1;
    // app介绍
    public static final int TYPE_SHARE_SYSTEM_TEXT = 0;
    // 分享图片
    public static final int TYPE_SHARE_SYSTEM_PICTURE = 2;
    // 分享视频文件
    public static final int TYPE_SHARE_SYSTEM_VIDEO = 4;
    // 分享微信
    public static final int TYPE_SHARE_WECHAT = 3;
}
