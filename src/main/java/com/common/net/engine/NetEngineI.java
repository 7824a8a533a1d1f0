/*
 * Public contract each network engine implements: it merges the GET and POST contracts and adds
 * cancelling all requests and receiving a default settings map.
 */
package com.common.net.engine;

import com.common.net.NetworkResponse;
import com.common.net.RequestGetConfiguration;
import com.common.net.RequestPostConfiguration;

import java.util.Map;

public interface NetEngineI extends NetEngineGetI, NetEnginePostI {

    void cancelAllRequest();

    @Override
    void handleGetRequest(RequestGetConfiguration configuration, NetworkResponse.NetWorkResponseInterface responseInterface);

    @Override
    void handlePostRequest(RequestPostConfiguration configuration, NetworkResponse.NetWorkResponseInterface responseInterface);

    /**
     * Both engines read "CONFIG_DEBUG" from the map; the OkHttp engine also builds its client
     * here, so it must be called before any request or cancel.
     */
    void onDefaultConfigurationSet(Map<String, Object> map);
}
