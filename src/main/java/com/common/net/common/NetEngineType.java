/*
 * The two engine choices returned by Request.getNetEngineType or its fallback.
 */
package com.common.net.common;

/**
 * The engine a request is sent with.
 */
public enum NetEngineType {
    VOLLEY,
    OKHTTP
}
