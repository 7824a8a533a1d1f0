/*
 * Sends one POST per call over HttpURLConnection, writing the body as UTF-8 JSON and reading the
 * whole reply as a UTF-8 string. Any status other than 200 becomes ServiceUnavailableException,
 * and the finally block disconnects even when writing or reading throws.
 */
package com.common.newstatistic.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Plain transport: posts the body as JSON to the URL as given and returns the reply of a 200.
 */
public class HttpService implements RemoteService {
    private static final int TIMEOUT_MS = 15000;

    @Override
    public String performRequest(String serverURL, String postBody, boolean compress, SSLSocketFactory socketFactory, String bizName)
            throws IOException, ServiceUnavailableException {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverURL).openConnection();
        try {
            // The given factory applies only to HTTPS connections; a null factory keeps the
            // connection's default.
            if (conn instanceof HttpsURLConnection && socketFactory != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
            }
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(postBody.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode blocks until the status line arrives, bounded by the 15-second read
            // timeout.
            int status = conn.getResponseCode();
            // Only exactly 200 counts, so even 201 or 204 raise ServiceUnavailableException.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ServiceUnavailableException("Service unavailable with response code: " + status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // Bytes are gathered in 4096-byte chunks until end of stream and decoded only once
                // at the end, so a multibyte character split across two chunks still decodes
                // intact.
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }
}
