package com.common.stub.server;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's feedback server (host biz "feedback"): GET /FeedbackServer/feedback/new.do
 * answers the feedback page, a plain form with the query's app and device fields (hidden) and the
 * message fields (content, contact) that its button hands to the app's submit as JSON; POST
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
        if (path.endsWith("/new.do")) {
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Feedback</title></head><body><form>");
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                page.append("<input type=\"hidden\" name=\"").append(kv[0]).append("\" value=\"")
                        .append(value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\">");
            }
            return page.append("<textarea name=\"content\"></textarea><input name=\"contact\">")
                    .append("<button type=\"button\" onclick=\"var d={};for(var e of this.form.elements){if(e.name)d[e.name]=e.value;}FeedBackAct.jsCallMobileCommit(JSON.stringify(d));\">Submit</button>")
                    .append("</form><script>function feedbackCompleted(r){document.body.append(r);}</script></body></html>").toString();
        }
        if (body == null || body.isEmpty()) {
            return "{\"code\":\"1\",\"msg\":\"empty\"}";
        }
        synchronized (FeedbackService.class) {
            submitted.add(URLDecoder.decode(body, "UTF-8"));
        }
        return "{\"code\":\"0\",\"msg\":\"success\"}";
    }
}
