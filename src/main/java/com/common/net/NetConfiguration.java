/*
 * Holds library-wide network settings (common headers, common parameters, timeout, debug flag and
 * engine type), filled through Builder and fixed by build(). The private constructor copies the
 * builder fields and keeps its own defaults where the builder left zero or null. NetManager.init
 * stores the result, and request handling later reads it from there.
 */
package com.common.net;

import androidx.annotation.Nullable;

import com.common.net.common.NConstants;
import com.common.net.common.NetEngineType;

import java.util.List;

public class NetConfiguration {

    /**
     * Keys shared by the debug JSON dump in NetManager and the default configuration map handed to
     * each network engine.
     */
    public interface Constant {
        String CONFIG_COMMON_HEADERS = "CONFIG_COMMON_HEADERS";

        String CONFIG_COMMON_PARAM = "CONFIG_COMMON_PARAM";

        String CONFIG_TIMEOUT = "CONFIG_TIMEOUT";

        String CONFIG_DEBUG = "CONFIG_DEBUG";

        String CONFIG_VERSION = "CONFIG_VERSION";
    }

    public static class Builder {

        private List<Header> headers;

        private List<Param> commonParams;

        private long timeout;

        private boolean debug;

        private NetEngineType netEngineType = null;

        /**
         * Each call creates a new NetConfiguration from the builder's current values; the header
         * and parameter lists are kept by reference, not copied.
         */
        public NetConfiguration build() {
            return new NetConfiguration(this);
        }

        public Builder setCommonHeaders(@Nullable List<Header> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setCommonParams(@Nullable List<Param> commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setEngineType(NetEngineType type) {
            this.netEngineType = type;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }
    }

    private final List<Header> headers;

    private final List<Param> commonParams;

    /**
     * Default kept when the builder's timeout is 0: a builder value of 5000 replaces it, while 0
     * leaves 10000.
     */
    private long timeout = 10000L;

    private final boolean debug;

    private NetEngineType netEngineType = NConstants.DEFAULT_ENGINE_TYPE;

    public List<Header> getCommonHeaders() {
        return headers;
    }

    public List<Param> getCommonParams() {
        return commonParams;
    }

    public NetEngineType getNetEngineType() {
        return netEngineType;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isDebug() {
        return debug;
    }

    private NetConfiguration(final Builder builder) {
        this.commonParams = builder.commonParams;
        this.headers = builder.headers;
        if (builder.timeout != 0L) {
            this.timeout = builder.timeout;
        }
        this.debug = builder.debug;
        // A null engine type, which is the builder's initial value, keeps
        // NConstants.DEFAULT_ENGINE_TYPE.
        if(builder.netEngineType != null) {
            this.netEngineType = builder.netEngineType;
        }
    }
}
