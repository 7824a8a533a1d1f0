/*
 * AnnouncementNetUtil calls exactly one of these per request; "-1" marks local, parse or network
 * failures.
 */
package com.common.common.announcement.net;

/** The answer of an announcement request: the parsed result, or a code and message. */
public interface NetCallback<T> {
    void onFailed(String code, String errorMsg);

    void onSuccess(T result);
}
