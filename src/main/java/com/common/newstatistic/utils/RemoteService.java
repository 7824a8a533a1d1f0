/*
 * Defines the transport contract of the statistics uploads: one blocking call that posts a body
 * and returns the reply text. A refused upload is reported as the nested checked
 * ServiceUnavailableException, kept apart from I/O and JSON errors.
 */
package com.common.newstatistic.utils;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;

/**
 * Sends one upload to the statistics server and gives back its reply, a JSON object with a
 * "code". bizName names the host the request goes to (see HostConstants).
 */
public interface RemoteService {
    String performRequest(String serverURL, String postBody, boolean compress, SSLSocketFactory socketFactory, String bizName)
            throws IOException, ServiceUnavailableException, JSONException;

    /** The server did not take the upload; the data stays stored for a later try. */
    class ServiceUnavailableException extends Exception {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
