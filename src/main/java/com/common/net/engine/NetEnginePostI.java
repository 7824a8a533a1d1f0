/*
 * Package-private contract for an engine that sends a POST request and reports the result through
 * a response callback.
 */
package com.common.net.engine;

import com.common.net.NetworkResponse;
import com.common.net.RequestPostConfiguration;

interface NetEnginePostI {

    void handlePostRequest(RequestPostConfiguration configuration, NetworkResponse.NetWorkResponseInterface responseInterface);

}
