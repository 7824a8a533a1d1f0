/*
 * Hands back a gift request's parsed reply, or a code and a message.
 */
package com.common.common.givengift.net;

/**
 * 赠送礼包请求结果：成功时为解析后的返回，否则为 code 与 msg
 */
public interface NetCallback<T> {
    void onSuccess(T resp);

    void onFailed(String code, String errorMsg);
}
