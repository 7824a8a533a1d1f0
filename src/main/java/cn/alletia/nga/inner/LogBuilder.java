/*
 * Collects log fields into a string map and ships them as a JSON object through a static Reporter.
 * Callers chain the setters, which store values through the inherited putParam, then call send,
 * which runs prepare, starts the reporter if needed and hands it build(). The static infoProvider
 * supplies default fields when fillDefaultParams runs, and buildContent turns the collected params
 * into JSON text.
 */
package cn.alletia.nga.inner;

import java.util.Map;

import org.json.JSONObject;

public class LogBuilder extends AbstractBuilder<LogBuilder> {

    public static final String KEY_CLASS = "claz";
    public static final String KEY_METHOD = "method";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_FROM = "from";

    public static final String KEY_EXT_INFO = "ext_ifo";
    public static final String KEY_CATEGORY = "category";
    /**
     * Shared by all builders; while null, fillDefaultParams adds nothing.
     */
    public static ParamProvider infoProvider;
    public static Reporter sender;

    /**
     * Passes the sender set at construction time; send rereads the static field, so a later
     * setSender also affects builders already created.
     */
    public LogBuilder() {
        super(sender);
    }

    @Override
    public void fillDefaultParams() {
        ParamProvider provider = LogBuilder.infoProvider;
        if (provider != null) {
            putAll(provider.getParams());
        }
    }

    @Override
    public String buildContent() {

        // Empty params yield an empty string rather than "{}".
        if (params.isEmpty()) {
            return "";
        }
        JSONObject root = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A failing put is printed and only that field is left out; the other fields still go
            // into the JSON.
            try {
                root.put(entry.getKey(), entry.getValue());
            } catch (Throwable tw) {
                tw.printStackTrace();
            }
        }

        return root.toString();
    }

    public static void setSender(Reporter sender) {

        LogBuilder.sender = sender;
    }

    public static void setInfoProvider(ParamProvider infoProvider) {
        LogBuilder.infoProvider = infoProvider;
    }

    public static Reporter getSender() {
        return sender;
    }

    public LogBuilder setClassName(String className) {
        // Null is stored as an empty string so the field still appears; setContent, by contrast,
        // passes its value through unchanged.
        putParam(LogBuilder.KEY_CLASS, className == null ? "" : className);
        return this;
    }

    public LogBuilder setMethod(String method) {
        putParam(LogBuilder.KEY_METHOD, method == null ? "" : method);
        return this;
    }

    public LogBuilder setLevel(int level) {
        putParam(LogBuilder.KEY_LEVEL, String.valueOf(level));
        return this;
    }

    public LogBuilder setContent(String content) {
        putParam(LogBuilder.KEY_CONTENT, content);
        return this;
    }

    public LogBuilder setFrom(String from) {
        putParam(LogBuilder.KEY_FROM, from == null ? "" : from);
        return this;
    }

    public LogBuilder setExtInfo(String extInfo) {
        putParam(LogBuilder.KEY_EXT_INFO, extInfo == null ? "" : extInfo);
        return this;
    }

    public LogBuilder setCategory(String category) {
        putParam(LogBuilder.KEY_CATEGORY, category == null ? "" : category);
        return this;
    }

    /**
     * Skips a null map; each entry goes through putParam, the same path the named setters use.
     */
    public LogBuilder putAll(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                putParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }


    /**
     * prepare runs even without a sender; then nothing is built or reported.
     */
    public void send() {
        prepare();
        Reporter theSender = LogBuilder.sender;
        if (theSender != null) {
            theSender.ensureStarted();
            theSender.report(build());
        }
    }

    // Extra params are ignored for log entries
    @Override
    public LogBuilder addParam(String key, String value) {
        return this;
    }
}
