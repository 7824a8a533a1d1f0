/*
 * Library-wide defaults for the log tag, the request timeout and the engine type, which selects
 * Volley.
 */
package com.common.net.common;

public class NConstants {



    public static final String DEFAULT_TAG = "Com-NetLib";
    public static final int REQ_TIMEOUT = 10 * 1000;
    public static final NetEngineType DEFAULT_ENGINE_TYPE = NetEngineType.VOLLEY;



}
