package com.common.stub.server;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's feedback server (host biz "feedback"): POST
 * /FeedbackServer/feedback/submit with the page's form fields. It keeps each submitted form
 * (decoded, "k=v&..." as sent) and answers {"code":"0","msg":"success"}, or code "1" for an empty form.
 */
public class FeedbackService implements LocalServer.Service {
    private static final List<String> submitted = new ArrayList<>();

    public static synchronized List<String> getSubmitted() {
        return new ArrayList<>(submitted);
    }

    @Override
    public String answer(String path, String query, String body) throws Exception {
        if (body == null || body.isEmpty()) {
            return "{\"code\":\"1\",\"msg\":\"empty\"}";
        }
        synchronized (FeedbackService.class) {
            submitted.add(URLDecoder.decode(body, "UTF-8"));
        }
        return "{\"code\":\"0\",\"msg\":\"success\"}";
    }
}
