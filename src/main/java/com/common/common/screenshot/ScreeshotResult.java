/*
 * success carries the path of the saved PNG; failed carries nothing.
 */
package com.common.common.screenshot;

/**
 * Told how a screenshot ended: the PNG's path, or that it failed.
 */
public interface ScreeshotResult {
    void success(String path);

    void failed();
}
