/*
 * Adds a content type and raw body bytes for POST requests; the OkHttp engine sends an empty body
 * when postBody is null.
 */
package com.common.net;

public class RequestPostConfiguration extends RequestConfiguration {

    private String contentType;
    private byte[] postBody;

    public String getContentType() {
        return contentType;
    }

    public byte[] getPostBody() {
        return postBody;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setPostBody(byte[] postBody) {
        this.postBody = postBody;
    }

}
