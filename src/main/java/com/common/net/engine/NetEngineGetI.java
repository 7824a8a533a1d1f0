/*
 * Package-private contract for an engine that sends a GET request and reports the result through a
 * response callback.
 */
package com.common.net.engine;

import com.common.net.NetworkResponse;
import com.common.net.RequestGetConfiguration;

interface NetEngineGetI {


    void handleGetRequest(RequestGetConfiguration configuration, NetworkResponse.NetWorkResponseInterface responseInterface);

}
