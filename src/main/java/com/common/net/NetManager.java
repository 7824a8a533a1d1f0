/*
 * Process-wide entry point of the network library: a lazily created singleton that is initialised
 * with a context and a NetConfiguration, then forwards requests to a NetRequestHelper. init must
 * run before sendRequest, because the helper reads the configuration's debug flag and timeout from
 * this singleton when it builds an engine or retries. stop cancels pending work in whichever
 * engines have been created.
 */
package com.common.net;

import android.content.Context;

import com.common.net.common.NetEngineType;
import com.common.net.filedownload.DownloadManager;
import com.common.net.utils.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NetManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile NetManager instance;

    public static NetManager getInstance() {
        if(null == instance) {
            synchronized (NetManager.class) {
                if(null == instance) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    private NetConfiguration configuration;

    private Context mContext;

    NetConfiguration getConfiguration() {
        return configuration;
    }

    public Context getContext() {
        return mContext;
    }

    NetEngineType getNetEngineType() {
        return configuration.getNetEngineType();
    }

    public void init(final Context context, final NetConfiguration configuration) {
        this.mContext = context;
        this.configuration = configuration;
        // Logging is switched from the debug flag before the version message below is logged.
        NLog.setEnableLog(this.configuration.isDebug());
        DownloadManager.init(context);
        NLog.i("Com-NetLib", "NetLib already initialized\uff0ccurrent lib version is 1.0.0.");
        // In debug mode the configuration is dumped as JSON indented by 4 spaces, with headers and
        // params each flattened into name=value segments, e.g. two headers give "[a=1][b=2]".
        if(this.configuration.isDebug()) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(NetConfiguration.Constant.CONFIG_DEBUG, this.configuration.isDebug());

                if(this.configuration.getCommonHeaders() != null) {
                    final StringBuilder stringBuilder = new StringBuilder();
                    for(Header header : this.configuration.getCommonHeaders()) {
                        stringBuilder.append("[").append(header.getName()).append("=").append(header.getValue()).append("]");
                    }
                    jsonObject.put(NetConfiguration.Constant.CONFIG_COMMON_HEADERS, stringBuilder.toString());
                }

                if(this.configuration.getCommonParams() != null) {
                    final StringBuilder stringBuilder = new StringBuilder();
                    for(Param param : this.configuration.getCommonParams()) {
                        stringBuilder.append("[").append(param.getKey()).append("=").append(param.getValue()).append("]");
                    }
                    jsonObject.put(NetConfiguration.Constant.CONFIG_COMMON_PARAM, stringBuilder.toString());
                }

                jsonObject.put(NetConfiguration.Constant.CONFIG_TIMEOUT, this.configuration.getTimeout());

                NLog.i("Com-NetLib", "Configuration shows as follow : \n " + jsonObject.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private final NetRequestHelper mRequestHelper = new NetRequestHelper();

    /**
     * Returns the same request object so callers keep a handle to it; results arrive through the
     * request's own delivery methods.
     */
    public <T> Request<T> sendRequest(Request<T> request) {
        mRequestHelper.handleRequest(request);
        return request;
    }

    public void stop() {
        mRequestHelper.stop();
    }
}
